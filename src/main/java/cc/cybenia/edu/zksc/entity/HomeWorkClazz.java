/*
 * Extends Clazz with per-class student, read and submit counts for one homework.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class HomeWorkClazz extends Clazz implements Serializable {
	public int stuCount;
	public int readCount;
	public int submitCount;
}
