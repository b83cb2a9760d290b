/*
 * Broad serializable student record: one type holds fields for scanning in and out, dorm and class
 * membership, sign-off state, leave, course submissions, honours and attached files. It refers to
 * itself through class_list and dorm_list and links Dorm, Data, File and GoodHabit for nested
 * parts. Only typestatus, isSelected and files get initial values; every other field starts at the
 * Java default.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Student implements Serializable {
    public boolean isClick;
    public String sort;
    public String dormName;
    public String clazzName;
    public String className;
    public int num;
    // 扫码类型 1进校 2出校
    public int type;
    public int flag;
    public int interfacciami;
    public String bed;
    public String assistant;
    public String codeAssistant;
    public String content;
    public String signature;
    public String portrait;
    public String pic;
    public String icon;
    public String submitTime;
    public String cls;
    public Integer clsId;
    public int isCanCall;
    public int isShow;
    public String dormitoryId;
    public String dormid;
    public String dormname;
    public String clazzId;
    //签收 status -1 == -1 补签 -2 弃签
    public int typestatus = -1;
    public String typeStatusName;
    public String assistDisplay;
    public int id;
    public int stuId;
    public int userId;
    public String seatNumber;
    public String code;
    public String studentCode;
    public String studentName;
    public String name;
    public String sex;
    public String readkey;
    public String label;
    //子女关联 是否为多孩家庭停用里面孩子家长卡
    public boolean hasstay;
    //外出时长
    public String voTime;
    public int stayover;
    public boolean repeat;
    public Dorm dorm;
    /**
     * Nested Student arrays here and in dorm_list let one record carry lists of further records.
     */
    public Student[] class_list;
    public Data clazz;
    public String phoneModel;
    public String mobilePlatform;
    public String hasRole;

    //课程
    public String voteTime;
    public String submitContent;
    public Integer submitCount;
    public Integer stuCount;
    public String title;
    public String reviewsContent;
    public String reviewsTime;

    public String lastOutTime;
    public String readTime;
    public Integer readCount;
    public Integer createUserId;
    public String realationName;
    public String outofLineScore;
    public Student[] dorm_list;
    public Data permission;
    public String studentId;
    public int count;
    public boolean askforleaveflag;
    public boolean isSelected = false;
    public Integer pasteId;
    public String pasteName;
    //校内外荣誉
    public Integer recommendStatus;

    public Integer excellentStatus;

    /**
     * Created empty with each instance so callers can add to it at once; it is null only if some
     * code assigns null.
     */
    public ArrayList<File> files = new ArrayList<>();


    //    #审批-相关参数    附件,图片等
    public String pictureUrl;

    public String isNameDuplication;
    public GoodHabit[] habitList;

    public String student;

    public String askForLeave;//请假时间
    public String readStatus ; //阅读状态
    public int isAskForLeave;//请假 1：请假 2：销假 0:正常
}
