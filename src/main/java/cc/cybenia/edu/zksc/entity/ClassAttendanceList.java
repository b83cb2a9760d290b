/*
 * Attendance response pairing per-student rows in data with header rows in data2, plus a status
 * and a reason.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class ClassAttendanceList implements Serializable {
    public int status;
    public GetStudentListAttendanceBean[] data;
    public GetStudentListAttendanceHeanderBean[] data2;
    public String reason;
}
