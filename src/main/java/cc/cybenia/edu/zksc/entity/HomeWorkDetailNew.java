/*
 * Same shape as HomeWorkDetail, except data holds a HomeWorkNew while homework and homeWork stay
 * HomeWork.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class HomeWorkDetailNew extends CommonResult implements Serializable {
	public int status;
	public HomeWork homework;
	public HomeWorkNew data;
	public HomeWorkClazz[] hcs;
	public Dict[]labelFormId;//显示公告
	public Dict[]zhcpFormId;//显示公告
	public HomeWork homeWork;//显示互动
}
