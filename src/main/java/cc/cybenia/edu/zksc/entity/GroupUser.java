package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class GroupUser implements Serializable {
	/**
	 * role below is a String, so compare it as text, e.g. "2".equals(role), not as an int.
	 */
	public int id;
	/**
	 * 群成员类型
	 * <li>0 - 普通成员
	 * <li>1 - 管理员  　
	 * <li>2 - 群主
	 */
	public String role;
	/** 备注 */
	public String c;

	public String name;
	public String pic;
}
