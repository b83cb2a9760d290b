/*
 * Extends CommonResult and carries ExamList entries in its list array.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class ExamDetail extends CommonResult implements Serializable {
	public ExamList[] list;

}
