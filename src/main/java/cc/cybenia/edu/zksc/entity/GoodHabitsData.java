/*
 * Holds one student's habit entries in two lists; map is a List of GoodHabit, the same type as
 * list.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.List;

public class GoodHabitsData implements Serializable {

    public int id;
    public String name;
    public String studentName;
    public int studentId;
    /** 未来一周*/
    public List<GoodHabit>   list;
    /** 当日*/
    public List<GoodHabit>   map;
}
