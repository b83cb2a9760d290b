/*
 * Response carrying PersonAttenDanceBean entries with reason, result and status codes.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class PersonAttenDanceList implements Serializable {
    public PersonAttenDanceBean[] data;
    public String reason;
    public int result;
    public int status;
}
