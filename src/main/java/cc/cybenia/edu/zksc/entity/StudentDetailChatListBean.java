/*
 * Same status, data and reason shape as StudentChatListBean, but data holds Student entries.
 */
package cc.cybenia.edu.zksc.entity;

public class StudentDetailChatListBean {

    public int status;
    public Student[] data;
    public String reason;
}
