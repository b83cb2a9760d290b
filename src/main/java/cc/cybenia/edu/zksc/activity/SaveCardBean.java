/*
 * Carries a dorm id and a list of entries, each pairing a student id with a status code; the
 * values are set only through setters. Both classes implement Serializable, so an instance can be
 * put in an Intent or a Bundle.
 */
package cc.cybenia.edu.zksc.activity;

import java.io.Serializable;
import java.util.List;

/**
 * One dorm of the card roll call that CalltheRollCardActivity submits, with its students' statuses.
 */
public class SaveCardBean implements Serializable {
    private int dormId;
    private List<StudentAttencesBean> studentAttences;

    public void setDormId(int dormId) {
        this.dormId = dormId;
    }

    public void setStudentAttences(List<StudentAttencesBean> studentAttences) {
        this.studentAttences = studentAttences;
    }

    public static class StudentAttencesBean implements Serializable {
        private int status;
        private int student_id;

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStudent_id(int student_id) {
            this.student_id = student_id;
        }
    }
}
