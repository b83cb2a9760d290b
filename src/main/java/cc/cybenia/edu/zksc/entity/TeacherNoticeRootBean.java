/*
 * Response wrapper with status, reason and a TecherBoBean payload in data.
 */
package cc.cybenia.edu.zksc.entity;

public class TeacherNoticeRootBean {
    public int status;
    public TecherBoBean data;
    public String reason;
}
