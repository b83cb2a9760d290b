/*
 * Holds top and silence ints; the fixed serialVersionUID keeps the serialized class version
 * stable.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class Flags implements Serializable {
	private static final long serialVersionUID = 8306034660176306680L;
	public int top;
	public int silence;
}
