/*
 * Holds one planned exam's ids, subject, name, date string and status, with unset ints reading 0.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * des:考试安排
 */
public class Examplan implements Serializable {
    public int id;
    public int subjectId;
    public String subjectName;
    public String name;
    public String examDate;
    public int status;
    public int infoId;
}
