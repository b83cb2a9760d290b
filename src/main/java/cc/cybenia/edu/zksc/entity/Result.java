package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class Result implements Serializable {

	/**
	 * key 角色key
	 * url app的url
	 * id  app的id
	 * name 角色名字
	 * isShow 常用功能，是为0，否为1
	 * oftenFunction 常用功能的topId，是为0，否;
	 * roles ， key值
	 * status 当修改常用状态置为200，修改成功
	 */
	public String key;
	public String url;
	public int id;
	public String name;
	public String reason;
	/**
	 * status and result both start at -2, so an unassigned code differs from 0. upgradeHint starts
	 * empty rather than null.
	 */
	public int status = -2;
	public int result = -2;
	public String size;
	public String from;
	public String to;
	public User account;
	public String roles;
	public int isShow = 0;
	public String count;
	public String data;
	public String flag;
	public int oftenFunction;
	public String upgradeHint = "";
	public String type;
	public Data []childs;
	public Data []list;
	public String description;
}
