/*
 * Lists students by reading and submission state, plus class performance and teacher
 * recommendation groups, as Student arrays.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class ReadClassBehavior extends CommonResult implements Serializable {
	public int id;
	public Student[] classPerformances;//班级表现人数

	public Student[] labelRecommends;//老师推荐人数

	public Student[] unReadList;

	public Student[] submitList;

	public Student[] readsList;

	public Student[] readStstusList;//跳首页
}
