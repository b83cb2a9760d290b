/*
 * Serializable bundle of four Data arrays; only classes has a setter, the others are assigned
 * directly.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class Team implements Serializable {

    public Data[] classes;
    public Data[] course;
    public Data[] data;
    public Data[] dorms;

    public void setClasses(Data[] classes) {
        this.classes = classes;
    }
}
