/*
 * Describes one class slot on a date, with timing, status, a shown and a hidden Course, and a
 * Holiday array in courseList.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class Schedule implements Serializable {
    public int type = 0;
    public String courseDate;
    public String classId;
    public String weekday;
    public String courseStartTime;
    public String courseEndTime;
    public String courseStatus;
    public String courseNode;
    public Course showCourse;
    public Course hideCourse;
	public Holiday[] courseList;
}
