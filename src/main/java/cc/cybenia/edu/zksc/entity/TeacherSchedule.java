/*
 * Serializable status and reason wrapper whose payload is one Data object.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class TeacherSchedule implements Serializable {
    public Data data;
    public String reason;
    public int status;
}
