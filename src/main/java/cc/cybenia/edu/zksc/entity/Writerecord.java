/*
 * Serializable record entry with ids for user and creator, student and activity names, report
 * name, status, role, class master id and two creation time strings.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * 记录老师
 */

public class Writerecord implements Serializable {

    public int id;
    public int userId;
    public String portrait;
    public String studentName;
    public String activityName;
    public String createTime;
    public String reportDictName;
    public int status;
    public String role;
    public String createTimeStr;
    public int classMaster;
    public int creator;
}
