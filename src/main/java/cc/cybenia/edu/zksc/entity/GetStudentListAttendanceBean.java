/*
 * Keeps one student's id, name, portrait and status code, plus a nested ActionBean holding a
 * second status code, all through plain accessors.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * One student's attendance row (status -1 not signed in).
 */
public class GetStudentListAttendanceBean implements Serializable {
    private int student_id;
    private String student_name;
    private String portrait;
    /**
     * Defaults to 0 when unset, so a missing value is not read as -1.
     */
    private int status;
    /**
     * A separate object, null until set, so getAction().getAction_status() throws
     * NullPointerException when no action was supplied.
     */
    private ActionBean action;

    public int getStudent_id() {
        return student_id;
    }

    public void setStudent_id(int student_id) {
        this.student_id = student_id;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ActionBean getAction() {
        return action;
    }

    public void setAction(ActionBean action) {
        this.action = action;
    }

    public static class ActionBean implements Serializable {
        /**
         * This code is distinct from the row's own status and defaults to 0; nothing here relates
         * the two.
         */
        private int action_status;

        public int getAction_status() {
            return action_status;
        }

        public void setAction_status(int action_status) {
            this.action_status = action_status;
        }
    }
}
