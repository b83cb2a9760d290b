/*
 * Holds GoodHabit entries with reason, amount and pages; status starts at -2.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class GoodHabitTypes implements Serializable {

	/** 状态*/
	public int status = -2;
	public int amount;
	/** 返回结果*/
	public String reason;
	/** 返回参数*/
	public GoodHabit[] data;
	public int pages;

}
