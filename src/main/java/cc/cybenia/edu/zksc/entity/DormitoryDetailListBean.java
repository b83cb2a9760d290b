/*
 * Holds one dormitory resident's id, name, portrait, status code and a selection flag as plain
 * get/set pairs, with no checks on any value.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * One student of a dormitory's stay-in list; status "0"/"1"/"3" as the server sends it.
 */
public class DormitoryDetailListBean implements Serializable {
    private int studentId;
    private String studentName;
    private String portrait;
    /**
     * Kept as text, so codes are compared with equals, and an unset status is null rather than a
     * code.
     */
    private String status;
    /**
     * Starts false on a new instance and changes only through setSelect; being non-transient, it
     * is serialized with the other fields.
     */
    private boolean select;

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
