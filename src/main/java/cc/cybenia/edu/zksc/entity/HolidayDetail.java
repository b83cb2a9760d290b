/*
 * Holds one leave request as public fields. partakes and times also have getters, and these return
 * the same ArrayList instances, so a change made through them alters this object.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 请假详情：/zksc/front/askforleave/view.htm 与 gethisaction.htm 的返回。
 */
public class HolidayDetail implements Serializable {
	public int id;
	public Dict type;
	public String role;
	public String label;
	public String description;
	public String actTime;
	public String confirmTime;
	public String timeType;
	public String endTimeType;
	/**
	 * isleave, notifyparent and notifydorm are Strings, not booleans, so they must be compared as
	 * text.
	 */
	public String isleave;
	public String notifyparent;
	public String notifydorm;
	public String actionFile;
	public String actionFileType;
	public String act_version;
	public String submit_type;
	public String casflag;
	public ArrayList<Student> partakes;
	public ArrayList<Holiday> times;
	public List<Record> records;
	public List<Dict> buttons;
	public List<Data> apts;

	public ArrayList<Student> getPartakes() {
		return partakes;
	}

	public ArrayList<Holiday> getTimes() {
		return times;
	}
}
