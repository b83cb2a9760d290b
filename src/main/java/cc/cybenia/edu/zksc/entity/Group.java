/*
 * Holds one group's id, picture, name and notice, with members and maxMembers as ints.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * 群
 */
public class Group implements Serializable {
	public int id;
	public String pic;
	public String name;
	public String notice;

	public int members;
	public int maxMembers;
}
