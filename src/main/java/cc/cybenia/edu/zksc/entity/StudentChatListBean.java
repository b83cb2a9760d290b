/*
 * Response shape of an int status, a Data array and a reason string.
 */
package cc.cybenia.edu.zksc.entity;

public class StudentChatListBean {
    public int status;
    public Data[] data;
    public String reason;
}
