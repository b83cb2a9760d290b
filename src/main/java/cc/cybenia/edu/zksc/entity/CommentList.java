/*
 * Response with a status, a reason and an array of Comment entries.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class CommentList implements Serializable {
    public int status;
    public Comment[] data;
    public String reason;
}
