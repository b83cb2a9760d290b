/*
 * Wraps an ArrayList of Feedback entries in data, which is null until assigned.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Feedbacks implements Serializable {
	public ArrayList<Feedback> data;
}
