/*
 * Holds one leave record with student, course, teacher and time fields; every time is a string,
 * while status and type are strings, not ints.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * 请假条
 */
public class Holiday implements Serializable {

    public int id;
    public String name;
    public int nameNum;
    public int studentId;
    public String studentName;
    public String pic;
    public String cls;

    /**
     * asktime, starttime and endtime are separate from the camel-case startTime and endTime below,
     * so setting one pair leaves the other null.
     */
    public String asktime;
    public String starttime;
    public String endtime;
    public String classroomNumber;
    public String description;
    public String currentTime;
    public String teacherName;
    public int subtype;
    public String courseName;
    public String status;
    public String courseType;

    public boolean adminable;
    public String endTime;
    public String startTime;
    public String dormName;
    public String lastOutTime;
    public String type;

}
