/*
 * Serializable record with from/to strings, a data text array, a status and a reason. index is a
 * nullable Integer, so it stays null until set.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class Detail implements Serializable {
    public int id;
    public String description;
    public int status;
    public String type;
    public String from;
    public String to;
    public String[] data;
    public String reason;
    public Integer index;// 列表中的index
}
