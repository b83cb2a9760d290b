/*
 * Pairs a group's Flags with its Group; the fixed serialVersionUID pins the serialized version.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class GroupResult implements Serializable {
	private static final long serialVersionUID = 2446996035299355988L;
	public Flags flags;
	public Group group;
}
