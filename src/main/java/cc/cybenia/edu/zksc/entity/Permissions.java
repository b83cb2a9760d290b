/*
 * Permission response with three Result arrays; status defaults to -2 until assigned.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class Permissions implements Serializable{
	public int status = -2;
	public String reason ;
	public Result[] functions;
	public Result[] otherFunction;
	public Result[] hint;
}
