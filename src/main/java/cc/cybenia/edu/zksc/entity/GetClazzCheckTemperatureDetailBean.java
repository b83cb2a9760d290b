/*
 * Pairs three per-class tallies with a student list, where each StudentListBean gives an id, name,
 * portrait, a reading as a double and its type as text; every field is set and read through plain
 * accessors.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 班级测温详情
 */
public class GetClazzCheckTemperatureDetailBean implements Serializable {
    /**
     * The counts are stored apart from studentList and are never recomputed from it, so
     * normalCount + abnormalCount + nottestedCount need not equal studentList.size(); e.g. 30, 2
     * and 3 alongside a 5-row list is accepted.
     */
    private int normalCount;
    private int abnormalCount;
    private int nottestedCount;
    /**
     * null until set, and returned by reference, so adding to getStudentList() changes this bean's
     * list.
     */
    private List<StudentListBean> studentList;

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

    public List<StudentListBean> getStudentList() {
        return studentList;
    }

    public void setStudentList(List<StudentListBean> studentList) {
        this.studentList = studentList;
    }

    public static class StudentListBean implements Serializable {
        private int studentId;
        private String studentName;
        private String portrait;
        /**
         * Defaults to 0.0 when never set; temperatureType is independent text, and nothing here
         * checks it against the number.
         */
        private double temperature;
        private String temperatureType;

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

        public double getTemperature() {
            return temperature;
        }

        public void setTemperature(double temperature) {
            this.temperature = temperature;
        }

        public String getTemperatureType() {
            return temperatureType;
        }

        public void setTemperatureType(String temperatureType) {
            this.temperatureType = temperatureType;
        }
    }
}
