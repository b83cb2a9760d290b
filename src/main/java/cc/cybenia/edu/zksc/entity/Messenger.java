/*
 * Holds one campus message with its counts, attachments, class breakdown, vote details, SMS
 * delivery results and paper and electronic submission counts. Counts arrive as Strings in some
 * fields, such as read_count, and as ints in others, such as paperSubmit.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 校园通信(消息)
 */
public class Messenger implements Serializable {

    public int id;
    public int userId;
    public int range_type;
    public String range_name;
    public String read_count;
    public String submit_count;
    /**
     * stu_count and student_count are independent String fields; nothing here keeps them equal.
     */
    public String stu_count;
    public String title;
    public String content;
    public String signature;
    /**
     * Text field, separate from the int electronSubmit further down.
     */
    public String electron_submit;
    public String student_count;
    public String voteStatus;
    //附件
    public ArrayList<File> files;
    //附件的2个属性
    public String fileName;
    public String filePath;
    //班级信息
    public ArrayList<MessengerClass> clazzInfoVos;
    //班级Id
    public String class_id;
    //班级名称
    public String class_name;
    //作者
    public String userName;
    //移动平台
    public String mobilePlatform;
    //手机型号
    public String phoneModel;
    //保存发起人姓名、投票描述、投票开始时间和截止时间
    public String voteName;//可见
    public String publish_time;
    public String voTime;
    public String vote1;
    public String vote2;
    public ArrayList<MessengerStudent> students;//不可见
    public int school;
    //短信
    public String smsRemind;
    public String smsRecordCount;//发送总人数
    public String smsSucceedCount;//成功人数
    public ArrayList<SmsRecords> smsRecords;//单条短信接受者 多条短信接受者单独处理，数据结构较深，详情见SmsRecords
    //纸质文件
    public int paperSubmit;//纸质文件提交人数
    public int electronSubmit;//电子文件提交人数

}
