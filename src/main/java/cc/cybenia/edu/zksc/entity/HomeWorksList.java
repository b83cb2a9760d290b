/*
 * List response whose data holds HomeWorkNew records, beside CommonResult's fields.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class HomeWorksList extends CommonResult implements Serializable {
	public int status;
	public HomeWorkNew[] data;

}
