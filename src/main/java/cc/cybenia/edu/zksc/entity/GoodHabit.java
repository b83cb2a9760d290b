/*
 * Holds one habit entry's ids, type, texts, picture, icon, creator and dates; createTime and
 * habitDate are strings.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * 填报信息
 */
public class GoodHabit implements Serializable {
	public int id;
	public int type;
	/** 考勤类型描述 */
	public String description;
	/** 图片地址*/
	public String picture;
	/** 图标*/
	public String icon;
	public int classifyId;
	/**
	 * habitId is a String, while id, classifyId and creatorId are ints.
	 */
	public String habitId;
	public String creator;
	public int creatorId;
	public String createTime;
	/** 填报信息简称*/
	public String habitName;
	/** 考勤名*/
	public String name;

	/** 1显示所有人的圈子*/
	public int showAllMsg;
	/** 活动日期*/
	public String habitDate;

	public int isDelete;

	public String classifyType;

	/** 名字*/
	public String studentName;
	/** 总分*/
	public int count;
}
