/*
 * Holds one GoodHabitsData in data with reason, and status starting at -2.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class GoodHabits implements Serializable {

	/** 状态*/
	public int status = -2;
	/** 返回结果*/
	public String reason;

	/** 返回参数*/
	public GoodHabitsData  data;
}
