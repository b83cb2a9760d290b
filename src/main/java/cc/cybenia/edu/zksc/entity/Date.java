/*
 * Pairs an int count with a current string.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class Date implements Serializable {
	public int num;
	public String current;
}
