/*
 * Scan result with status and result starting at -2 and isShow at 0, plus the account and Data
 * arrays in childs and list.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class ResultScanCode implements Serializable {

	public String key;
	public int id;
	public String name;
	public String reason;
	public int status = -2;
	public int result = -2;
	public User account;
	public String roles;
	public int isShow = 0;
	public String count;
	public String flag;
	public Data []childs;
	public Data []list;
}
