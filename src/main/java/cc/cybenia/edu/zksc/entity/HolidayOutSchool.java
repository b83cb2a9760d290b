/*
 * Pairs one Detail object with an int result, which reads 0 when unset.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * 离校登记
 */
public class HolidayOutSchool implements Serializable {

	public Detail detail;

	public int result;
}
