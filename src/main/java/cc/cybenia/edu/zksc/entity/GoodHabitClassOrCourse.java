/*
 * Holds Clazz entries with reason, amount and pages; status starts at -2, not 0.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * 课程选择
 */

public class GoodHabitClassOrCourse implements Serializable {

	/** 状态*/
	public int status = -2;
	/** 返回结果*/
	public String reason;
	/** 返回参数*/
	public Clazz[] data;

	public int amount;
	public int pages;

}
