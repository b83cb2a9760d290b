/*
 * Serializable course record with ids, names, class, room, teacher and maximum-score fields, plus
 * isSelect and indexValue.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class Course implements Serializable {
	public int id;
	/**
	 * lesson : 4 xueke
	 * x : 2
	 * id : 3818
	 * y : 4
	 * course : 2018-08-27
	 */

	public String lesson;
	/**
	 * x and y are strings. The sample above shows them holding small numbers such as 2 and 4, so
	 * numeric use needs parsing.
	 */
	public String x;
	public String y;
	public String course;
	public String name;
	public int courseId;
	public int examId;
	public String courseName;
	public String courseType;
	public String clazz;
	public String className;
	public String classroomNumber;
	public String teacherId;
	public String teacherName;
	public String courseMaxScore;
	public boolean  isSelect;
	public int  indexValue;
}
