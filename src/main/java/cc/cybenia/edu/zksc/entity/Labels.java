/*
 * Response carrying a list of Dict entries beside CommonResult's fields.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class Labels extends CommonResult implements Serializable {
	public Dict[] list;
}
