/*
 * Reward list response with Reward entries and Dict status options.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class Rewards extends CommonResult implements Serializable{
	public Reward[] data;
	public Dict[] status;
}
