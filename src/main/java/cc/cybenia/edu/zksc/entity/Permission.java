/*
 * Holds four named permission flags as booleans; each is false until set.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class Permission implements Serializable {
	//每个学生老人信息
	public boolean app_student_masterinfo;
	//教师请假审核
	public boolean app_teacher_manager_3;
	public boolean menu_data_student_actiontrace;
	public boolean menu_data_notice_add;
}
