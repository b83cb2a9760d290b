/*
 * Serializable holder for two string arrays of days, oldDays and nowDays.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class SchoolCalendars implements Serializable {
    public String[] oldDays;
    public String[] nowDays;
}
