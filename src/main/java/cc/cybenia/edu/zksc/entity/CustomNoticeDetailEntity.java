/*
 * Response wrapper holding a status, a reason and one ClassBehavior as data.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class CustomNoticeDetailEntity implements Serializable {

    public int status;
    public ClassBehavior data;
    public String reason;

}
