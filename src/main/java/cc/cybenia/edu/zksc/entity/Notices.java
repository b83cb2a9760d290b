/*
 * Notice response of Dict entries; status defaults to -2 until assigned.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class Notices implements Serializable {
	public int status = -2;
	public String reason;
	public Dict[] data;
}
