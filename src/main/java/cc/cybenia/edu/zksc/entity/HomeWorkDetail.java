/*
 * Wraps one homework detail response, whose record may sit in homework, data or homeWork.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class HomeWorkDetail extends CommonResult implements Serializable {
	public int status;
	public HomeWork homework;
	public HomeWork data;
	public HomeWorkClazz[] hcs;
	public Dict[]labelFormId;//显示公告
	public Dict[]zhcpFormId;//显示公告
	public HomeWork homeWork;//显示互动
}
