/*
 * Response with a status, a reason and an array of Student entries.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class CommentResult implements Serializable {
    public int status;
    public String reason;
    public Student[] data;
}
