/*
 * Serializable transcript entry with ids, name, two time strings, class name, a flag and an
 * isMaster boolean.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class Transcript implements Serializable {

    public int id;
    public String name;
    public String showExamTime;
    public int flag;
    public int rangeId;
    public boolean isMaster;
    public String testTime;
    public String classname;
}
