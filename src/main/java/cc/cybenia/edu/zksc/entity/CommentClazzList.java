/*
 * Response with a status, a reason and an array of Data entries.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class CommentClazzList implements Serializable  {
    public int status;
    public Data[] data;
    public String reason;
}
