package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * One student's status in the dorm roll call that CalltheRollActivity submits.
 */
public class SaveBean implements Serializable {
    private int status;
    private int student_id;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStudent_id(int student_id) {
        this.student_id = student_id;
    }
}
