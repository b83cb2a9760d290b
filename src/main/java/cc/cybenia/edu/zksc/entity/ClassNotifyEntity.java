/*
 * Response with a status, a reason and an array of ClassBehavior records.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class ClassNotifyEntity implements Serializable {
    public String reason;
    public int status;

    public ClassBehavior[] data;
}
