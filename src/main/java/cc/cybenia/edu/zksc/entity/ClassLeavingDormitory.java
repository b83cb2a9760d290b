/*
 * Holds a class's StudentLeavingDormitory entries and three dates, which are kept as text rather
 * than parsed dates.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class ClassLeavingDormitory implements Serializable {
    //所有学生集合
    public StudentLeavingDormitory[] studentInfo;

    //开始时间
    public String beginDate;

    //结束时间
    public String endDate;

    //当前时间
    public String targetDate;
}
