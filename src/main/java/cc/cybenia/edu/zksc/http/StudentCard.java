package cc.cybenia.edu.zksc.http;

import java.io.Serializable;

import cc.cybenia.edu.zksc.entity.Student;

/**
 * The server's answer to a student card lookup: status 1 with the student, else the reason.
 */
public class StudentCard implements Serializable {
    public int status;
    public String reason;
    public Student data;
}
