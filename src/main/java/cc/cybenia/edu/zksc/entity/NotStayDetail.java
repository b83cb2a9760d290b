/*
 * Response with status, reason and one NotStayContent payload in data.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class NotStayDetail implements Serializable{
    public int status;
    public String reason;
    public NotStayContent data;
}
