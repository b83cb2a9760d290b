/*
 * Serializable week entry with start and end times as strings, a week number and an int isactive
 * flag.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * 周对象
 */

public class Week implements Serializable {

    public String starttime;
    public String endtime;
    public int weekno;
    public int isactive;
}
