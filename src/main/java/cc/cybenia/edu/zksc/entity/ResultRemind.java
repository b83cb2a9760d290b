/*
 * Generic response whose status and result start at -2 and whose upgradeHint starts non-null; Data
 * arrays may arrive in list or data.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class ResultRemind implements Serializable {

	public String key;
	public String url;
	public int id;
	public String name;
	public String reason;
	public int status = -2;
	public int result = -2;
	public String from;
	public String to;
	public User account;
	public String roles;
	public String count;
	public String flag;
	public int oftenFunction;
	public String upgradeHint = "";
	public String type;
	public Data []list;
    public Data []data;
	public String description;
}
