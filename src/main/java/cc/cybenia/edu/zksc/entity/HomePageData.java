/*
 * Holds the home page payload as four public arrays; only schedule has both a getter and a setter,
 * while actions has just a setter.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class HomePageData implements Serializable {
	public SchoolIslock[] schoolIsLock;
	public Syllabus[] schedule;
	public Examplan[] examplan;
	public Backlog[] actions;

	public Syllabus[] getSchedule() {
		return schedule;
	}

	public void setSchedule(Syllabus[] schedule) {
		this.schedule = schedule;
	}

	public void setActions(Backlog[] actions) {
		this.actions = actions;
	}

}
