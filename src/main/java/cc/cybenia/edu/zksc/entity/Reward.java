/*
 * Describes one reward record with its type, creator, one or many students, term, status and
 * confirm time.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.List;

public class Reward implements Serializable {
	public int id;
	public Dict type;
	public boolean timeleg;
	public String actTime;
	public String createTime;
	public String description;
	public User creator;
	public Student partake;
	public List<Student> partakes;
	public String term;
	public String status;
	public String confirmTime;
	public boolean adminable;
	public String typeAction;//学习，行为，志愿
}
