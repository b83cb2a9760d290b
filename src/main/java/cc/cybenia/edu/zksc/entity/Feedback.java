/*
 * Holds one feedback message along with a send-state flag taking one of three constants.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class Feedback implements Serializable {
	public static final int FLAG_SENDING = 1;
	public static final int FLAG_SEND = 2;
	public static final int FLAG_SEND_FAILED = 3;

	public int id;
	public String msgType;
	public String description;
	public String pic;
	public String createTime;
	public String creator;
	public String phone;

	/**
	 * New instances start at FLAG_SEND, so only code that assigns flag marks an entry as sending
	 * or failed.
	 */
	public int flag = FLAG_SEND;
}
