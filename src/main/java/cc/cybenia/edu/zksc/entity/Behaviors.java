/*
 * Result wrapper carrying one student and that student's Behavior entries on top of the
 * CommonResult fields.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class Behaviors extends CommonResult implements Serializable {
    public int id;
    public Student student;

    public Behavior[] listAction;
}
