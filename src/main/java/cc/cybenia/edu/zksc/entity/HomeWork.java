/*
 * Carries one homework, notice or interaction record as public fields, grouped by the headings
 * below. Several values exist twice as separate fields in camelCase and snake_case form, such as
 * className and class_name or fileName and file_name, so a reader must check whichever one its
 * source fills.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeWork implements Serializable {
	public int id;
	public String name;
	public String content;
	public String createTime;
	public String createTimeStr;
	public String description;
	public int flag;
	public String themeName;
	public int type;
	public int classId;
	public Dict[] items;
	public boolean isgreat;
	public int num;

	public String class_name;
	public String course_name;
	public String create_user_name;
	public String objId;
	public int readCount;
	public int submitCount;
	/**
	 * Per-class entries, each adding student, read and submit counts to the Clazz fields.
	 */
	public ArrayList<HomeWorkClazz> clazzs;

	public boolean isMyself;
	public String activityStatus;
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
	public String className;
	public int courseId;
	public String courseName;
	public Transpond transpond;
	/**
	 * releaseTime and release_time are independent fields; nothing here copies one into the other.
	 */
	public String releaseTime;
	public String release_time;
	public String endTime;
	public boolean isTranspond;
	public String sort;
	public String timeRegion;
	public String portrail;
	public String picture;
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

	//zhcpFormId
	public String title;
	public String lastopTime;
	public String dataSources;
	public String createType;
	public int activityClass;
}
