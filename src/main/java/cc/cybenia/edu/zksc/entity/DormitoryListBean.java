/*
 * Carries one row of dormitory and class counts: ids and names to label it, plus three integer
 * tallies, each read and written through a getter and setter with no validation.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * 宿舍/班级留宿统计 row.
 */
public class DormitoryListBean implements Serializable {
    /**
     * Both ids are ints, so a row missing one reads as 0, not null, and this class cannot tell
     * that apart from a real id of 0.
     */
    private int dormitoryId;
    private int clazzId;
    private String clazzName;
    private String dormitoryName;
    /**
     * The three tallies are independent ints that default to 0; nothing here relates them or
     * checks they are non-negative, so stayIn 12, leftover 3 and askForLeave 2 are stored exactly
     * as given and any sum is the caller's.
     */
    private int stayIn;
    private int leftover;
    private int askForLeave;

    public int getDormitoryId() {
        return dormitoryId;
    }

    public void setDormitoryId(int dormitoryId) {
        this.dormitoryId = dormitoryId;
    }

    public int getClazzId() {
        return clazzId;
    }

    public void setClazzId(int clazzId) {
        this.clazzId = clazzId;
    }

    public String getClazzName() {
        return clazzName;
    }

    public void setClazzName(String clazzName) {
        this.clazzName = clazzName;
    }

    public String getDormitoryName() {
        return dormitoryName;
    }

    public void setDormitoryName(String dormitoryName) {
        this.dormitoryName = dormitoryName;
    }

    public int getStayIn() {
        return stayIn;
    }

    public void setStayIn(int stayIn) {
        this.stayIn = stayIn;
    }

    public int getLeftover() {
        return leftover;
    }

    public void setLeftover(int leftover) {
        this.leftover = leftover;
    }

    public int getAskForLeave() {
        return askForLeave;
    }

    public void setAskForLeave(int askForLeave) {
        this.askForLeave = askForLeave;
    }
}
