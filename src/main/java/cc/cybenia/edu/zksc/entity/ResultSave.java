/*
 * Holds only a reason and an int status; status defaults to zero.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

//用于保存数据，没有data
public class ResultSave implements Serializable {
	public String reason;
	public int status;
}
