/*
 * Response whose data field is a single boolean permission answer.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class CommentPermission implements Serializable {
    public boolean data;
    public int status;
    public String reason;

}
