/*
 * Carries one homework or notice record in a wider shape than HomeWork: classId is a String here,
 * and it adds fields such as time, picurl, course_id, sms_remind, teacherIds, openTiming, menus
 * and smsAlerts. As in HomeWork, several values exist twice in camelCase and snake_case form as
 * separate fields, and nothing here keeps the pairs equal.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeWorkNew implements Serializable {
	public int id;
	public String name;
	public String content;
	public String createTime;
	public String createTimeStr;
	public String description;
	public int flag;
	public String themeName;
	public int type;
	/**
	 * Unlike HomeWork, the class id is text; class_id on the next line is a second, independent
	 * field.
	 */
	public String classId;
	public String class_id;
	public String class_name;
	public Dict[] items;
	public boolean isgreat;
	public int num;

	public String className;
	public String course_name;
	public String courseName;
	public String create_user_name;
	public String objId;
	public int readCount;
	public int submitCount;
	public ArrayList<HomeWorkClazz> clazzs;

	public boolean isMyself;
	public String activityStatus;
	public String time;
	public String itemName;
	public String voTime;
	public Teacher[] votedList;//浏览/回复
	public int votedNum;
	public int votedTotal;

	//公告
	public int typeId;
	public String typeName;
	public int noticeType;
	public int userId;
	public String userName;
	public int createUserId;
	public String createUserName;
	public int courseId;
	public Transpond transpond;
	public String releaseTime;
	public String release_time;
	public String endTime;
	public boolean isTranspond;
	public String sort;
	public String timeRegion;
	public String portrail;
	public String picture;
	public String picurl;
	//老师详情
	public String teacherName;
	public String teacherPortrait;
	//附件
	public ArrayList<File> files;
	//附件的2个属性
	public String fileName;
	public String file_name;
	public String filePath;
	public String file_path;
	/**
	 * course_id and courseId are separate ints; a reader must check whichever one its source
	 * fills.
	 */
	public int course_id;
	//zhcpFormId
	public String title;
	public String lastopTime;
	public String dataSources;
	public String createType;
	public int activityClass;
	//仅通知家长
	public String sms_remind;
	//多老师
	public String teacherIds;
	//定时
	public String openTiming;
	//菜单布局
	public String menus;
	public String smsAlerts;
}
