/*
 * Holds one page of GroupUser entries along with the pages and amount ints.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.List;

public class GroupUserPage implements Serializable {
	public List<GroupUser> data;
	public int pages;
	public int amount;
}
