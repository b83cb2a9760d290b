/*
 * Result with two Course arrays: a general list and the user's own courses.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class Courses extends CommonResult implements Serializable {
	public Course[] list;
	public Course[] userSelfCourseList;
}
