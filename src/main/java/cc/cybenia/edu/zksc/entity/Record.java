/*
 * Holds one history record with every value as a String, plus an isExtend flag that starts false.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class Record implements Serializable {
	public String time;
	public String type;
	public String creator;
	public String description;
	public String status;
	public String isleave;
	public String notifyparent;
	public String notifydorm;
	public String hisid;
	public String recordid;
	public String typevalue;
	public String statusvalue;

	public boolean isExtend = false;
}
