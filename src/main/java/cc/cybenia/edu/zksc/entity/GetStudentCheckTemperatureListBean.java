/*
 * Holds one class's label and three tallies, passed through accessors as given.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * 班级测温统计 row.
 */
public class GetStudentCheckTemperatureListBean implements Serializable {
    /**
     * The class id is a String here while the counts are ints, so joining these rows with an
     * int-keyed class id needs a conversion.
     */
    private String clazzId;
    private String clazzName;
    /**
     * The counts default to 0 and are independent; e.g. 28, 1 and 4 describe 33 students only if
     * the caller adds them.
     */
    private int normalCount;
    private int abnormalCount;
    private int nottestedCount;

    public String getClazzId() {
        return clazzId;
    }

    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }

    public String getClazzName() {
        return clazzName;
    }

    public void setClazzName(String clazzName) {
        this.clazzName = clazzName;
    }

    public int getNormalCount() {
        return normalCount;
    }

    public void setNormalCount(int normalCount) {
        this.normalCount = normalCount;
    }

    public int getAbnormalCount() {
        return abnormalCount;
    }

    public void setAbnormalCount(int abnormalCount) {
        this.abnormalCount = abnormalCount;
    }

    public int getNottestedCount() {
        return nottestedCount;
    }

    public void setNottestedCount(int nottestedCount) {
        this.nottestedCount = nottestedCount;
    }
}
