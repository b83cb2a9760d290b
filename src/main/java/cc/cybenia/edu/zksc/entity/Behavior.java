/*
 * Serializable behavior record with event and content key/value fields, a URL, display flags and
 * ordering data.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class Behavior implements Serializable {
    public int id;
    public int typeId;
    public String eventKey;
    public String eventValue;
    public String contentKey;
    public String reaction;
    public String[] contentValue;
    public String url;
    public int top;
    public String createTime;
    public boolean expand;
    /**
     * Starts at -1 instead of the int default 0, so an untouched value can be told apart from
     * zero.
     */
    public int txtPart = -1;

}
