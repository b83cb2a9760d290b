/*
 * Homework list response; records may arrive in data or homeworks, with a long total.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class HomeWorks extends CommonResult implements Serializable {
	public int status;
	public HomeWork[] data;
	public int id;
	public HomeWork[] homeworks;
	public ClassHomeWork[] classHomeworks;
	public long total;
}
