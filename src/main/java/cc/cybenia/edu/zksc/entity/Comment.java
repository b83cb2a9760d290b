/*
 * Comment record with an author, text, an update time, and edit, delete and expand flags.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class Comment implements Serializable {
    public int id;
    public String teacherName;
    public String content;
    public String updateTime;
    public boolean canEdit;
    public boolean canDelete;
    public boolean isSpread;

}
