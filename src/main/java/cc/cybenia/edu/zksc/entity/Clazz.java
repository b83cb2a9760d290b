/*
 * Serializable class record reused across many results, holding ids, names, course details, counts
 * and selection flags. classId and clazzId are separate fields, as are className and clazzName, so
 * code must read whichever one its source fills. files starts as an empty list, so it is not null
 * unless something reassigns it.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Clazz implements Serializable {
    public int classId;
    public int clazzId;
    public String clazzName;
    public String className;
    public String description;
    public String name;
    public int courseType;
    public String courseName;
    public String classroom;
    public String time;

    public int instId;
    public String push;
    public int amount;
    public int used;
    public int studentCount;
    public boolean isClass;

    public int total;
    public int id;

    public boolean isSelected;

    public String portrait;
    public String phone;
    public int selectedNum;
    public String staying;
    public String notStaying;
    public boolean isRedDot;
    public String code;

    public ArrayList<File> files = new ArrayList<>();

}
