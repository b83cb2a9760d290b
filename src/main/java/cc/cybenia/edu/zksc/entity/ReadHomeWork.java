/*
 * Lists students for one homework in unread, submitted, read and read-status groups.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class ReadHomeWork extends CommonResult implements Serializable {
	public int id;
	public Student[] unReadList;

	public Student[] submitList;

	public Student[] readsList;

	public Student[] readStstusList;//跳首页
}
