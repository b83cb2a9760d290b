/*
 * Serializable student entry made of public fields for identity, class, dorm, photo, seat and
 * selection state. Several values have more than one field (studentName and stuName, seatNumber
 * and seatNo, portrait and headPhoto), and nothing in the class copies one into the other.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class Stu implements Serializable {
    public int id;
    public String portrait;
    public String code;
    public String studentName;
    public String stuName;
    /*
        班级
     */
    public String clazz;
    /*
        宿舍
     */
    public String dorm;
    /*
        班主任（老师）
     */
    public int classMaster;
    /*
        累积排行榜 变化
     */
    public int rankingChangeV;

    public int status;
    /*
        上课老师
     */
    public String assistant;

    public String createTime;
    public String createTimeStr;
    public String stuCode;
    /**
     * 宿舍名
     */
    public String dormName;
    /**
     *关联班级
     */
    public String name;
    /**
     * 清单名字
     */
    public String activityName;

    public String reportDictName;

    public String headPhoto;

    //班级名称
    public String clazzName;
    // 座位号
    public String seatNumber;

    public String seatNo;
    //是否选中状态(用于已选择范围界面状态)
    public boolean isSelected;

    public int studentId;

    /**
     * Declaring this constructor removes the implicit no-argument one, so Java code creating a Stu
     * must pass id, clazz and dorm; every other field starts at its default of null, 0 or false.
     */
    public Stu(int id, String clazz, String dorm) {
        this.id = id;
        this.clazz = clazz;
        this.dorm = dorm;
    }
}
