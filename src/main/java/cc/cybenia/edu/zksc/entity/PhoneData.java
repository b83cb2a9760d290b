/*
 * Wraps an array of Teacher entries in data, with no status fields.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class PhoneData implements Serializable {
    public Teacher []data;
}
