/*
 * Holds one class's attendance summary in private int and String fields, each reached through a
 * getter and setter pair. The accessor names keep the underscores of the fields, for example
 * getClass_id for class_id. The values are stored as given: nothing checks that the counts add up
 * to student_count.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * 班级考勤
 * class_id : 班级id
 * class_name : 班级名称
 * student_count : 班级人数
 * signin_count : 到校
 * askforleave_count : 请假
 * later_count : 迟到
 * nosignin_count : 未签到
 * rate_count : 出勤率
 */

public class GetStudentListAttendanceHeanderBean implements Serializable {
    private int class_id;
    private String class_name;
    private int student_count;
    private int signin_count;
    private int askforleave_count;
    private int later_count;

    /**
     * Like every count field here, nosignin_count is an int that reads 0 when never set.
     */
    private int nosignin_count;

    /**
     * The rate_count accessors come before the field itself, which is declared at the bottom; Java
     * allows this, since field order does not affect access.
     */
    public int getRate_count() {
        return rate_count;
    }

    public void setRate_count(int rate_count) {
        this.rate_count = rate_count;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public int getStudent_count() {
        return student_count;
    }

    public void setStudent_count(int student_count) {
        this.student_count = student_count;
    }

    public int getSignin_count() {
        return signin_count;
    }

    public void setSignin_count(int signin_count) {
        this.signin_count = signin_count;
    }

    public int getAskforleave_count() {
        return askforleave_count;
    }

    public void setAskforleave_count(int askforleave_count) {
        this.askforleave_count = askforleave_count;
    }

    public int getLater_count() {
        return later_count;
    }

    public void setLater_count(int later_count) {
        this.later_count = later_count;
    }

    public int getNosignin_count() {
        return nosignin_count;
    }

    public void setNosignin_count(int nosignin_count) {
        this.nosignin_count = nosignin_count;
    }

    /**
     * rate_count is an int, so whatever rate it holds has no fractional part.
     */
    private int rate_count;


}
