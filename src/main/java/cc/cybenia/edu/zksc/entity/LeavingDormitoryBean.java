/*
 * Response with status, reason and one ClassLeavingDormitory payload in data.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class LeavingDormitoryBean implements Serializable {

    public int status;
    public String reason;
    public ClassLeavingDormitory data;

}
