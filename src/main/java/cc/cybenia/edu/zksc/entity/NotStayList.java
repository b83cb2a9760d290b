/*
 * Response with status, reason and a Data array in data.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class NotStayList implements Serializable{
	public int status;
	public String reason;
	public Data[] data;
}
