/*
 * Serializable backlog item holding its creator, participant and action-type dictionary entry. Its
 * timestamps are kept as strings, alongside status and flag fields. It has only public fields,
 * which other code fills in.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class Backlog implements Serializable {
    public Partake partake;
    public int type;
    public String description;
    public boolean adminable;
    public String createTime;
    public boolean timeleg;
    public Dict actionType;
    public String actTime;
    public User creator;
    public int id;
    public String status;
    public String confirmTime;
    public String typeAction;


}
