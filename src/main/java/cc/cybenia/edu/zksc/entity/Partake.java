/*
 * Links one student to a dorm and a class by id and name, with an int num count.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class Partake implements Serializable {
	public int id;
	public String dormId;//主要字段，存储user用户的属性
	public String dormName;
	public String clsId;
	public String cls;
	public String student;
	public String studentId;
	public int num;//在校学分服务时显示学生总人数
}
