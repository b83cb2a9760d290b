/*
 * Base result type whose result field starts at -2. That matches neither RESULTSUCCESS (1) nor
 * RESULTNOUPDATE (9999), so an unset result reads as neither case.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * @title: 返回结果
 **/
public class CommonResult implements Serializable {
	public final int RESULTNOUPDATE = 9999;
	public final int RESULTSUCCESS = 1;

	public String reason;
	public int result = -2;
	public String params;
}
