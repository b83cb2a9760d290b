/*
 * One page of repair reports, with current page, amount, page count and firstRec.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class ReportFixs extends CommonResult implements Serializable {
	public int currentPage;

	public int amount;

	public int pages;
	public int firstRec;

	public ReportFix[] data;
}
