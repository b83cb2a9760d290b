/*
 * Holds a reply with two separate lists: data for per-student rows and data2 for rate values. Each
 * row keeps a status next to a local select flag that starts false. Getters hand back the stored
 * lists themselves, so changes a caller makes to them show up in this object; nothing is computed
 * here.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 班级/宿舍考勤明细: data holds one row per student, data2 the attendance rate.
 */
public class AttendBean implements Serializable {
    private int status;
    private String reason;
    /**
     * Null until set, so a caller must check it before iterating.
     */
    private List<DataBean> data;
    private List<Data2Bean> data2;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public List<Data2Bean> getData2() {
        return data2;
    }

    public void setData2(List<Data2Bean> data2) {
        this.data2 = data2;
    }

    /**
     * Unset int fields read 0, so an id or student_id of 0 cannot be told apart from a missing
     * one.
     */
    public static class DataBean implements Serializable {
        private int id;
        private int student_id;
        private String student_name;
        private String portrait;
        private int status;
        private boolean select;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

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

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }

    /**
     * Kept as a list although each element holds a single count, so a reader must pick an element
     * and handle an empty or null list.
     */
    public static class Data2Bean implements Serializable {
        /**
         * Stored as an int, so it carries no fractional part.
         */
        private int rate_count;

        public int getRate_count() {
            return rate_count;
        }

        public void setRate_count(int rate_count) {
            this.rate_count = rate_count;
        }
    }
}
