/*
 * Models a response envelope of a numeric status, a reason text and a list of student rows, where
 * each row names a student, class and dorm and gives a portrait and a reading as a double.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 体温异常学生列表
 */
public class GetAbnormalDetailListBean implements Serializable {
    /**
     * status and reason sit beside data at the top level; this class does not interpret either, so
     * any success check on status is left to the caller.
     */
    private int status;
    private String reason;
    /**
     * null until set; getData returns this same list, so changes made through it alter the bean.
     */
    private List<DataBean> data;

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

    public static class DataBean implements Serializable {
        private String studentName;
        private String clazzName;
        private int studentId;
        private String dormName;
        private String portrait;
        /**
         * A double with no unit or range fixed here; an absent value reads as 0.0, which cannot be
         * told apart from a real reading of zero.
         */
        private double temperature;

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public String getClazzName() {
            return clazzName;
        }

        public void setClazzName(String clazzName) {
            this.clazzName = clazzName;
        }

        public int getStudentId() {
            return studentId;
        }

        public void setStudentId(int studentId) {
            this.studentId = studentId;
        }

        public String getDormName() {
            return dormName;
        }

        public void setDormName(String dormName) {
            this.dormName = dormName;
        }

        public String getPortrait() {
            return portrait;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public double getTemperature() {
            return temperature;
        }

        public void setTemperature(double temperature) {
            this.temperature = temperature;
        }
    }
}
