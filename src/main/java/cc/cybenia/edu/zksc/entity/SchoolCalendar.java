package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * 老师安排表
 */
public class SchoolCalendar implements Serializable {
	public int id;
	public int school;//学校编号
	public int flag;//是否被引用
	public String calendarDate;//这一天是属于第几个星期
	public String calendarTheme;//当前事务的主题
	public String updateTime;//更新时间
	public int createUserId;//操作人id
	/**
	 * A long here while updateTime is a String, so the two need different handling.
	 */
	public long createTime;//创建时间
}
