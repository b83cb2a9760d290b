/*
 * Carries the attendance statistics rights in data as two independent flags, so a user may hold
 * class rights, dormitory rights, both or neither. week and today are plain text kept beside them.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * 考勤统计权限: by class and/or by dormitory; week and today name the day shown without rights.
 */
public class GetperssionBean implements Serializable {
    private int status;
    private String reason;
    /**
     * Null until set, in which case no flag can be read.
     */
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * Primitive booleans default to false, so a flag that was never set reads as no right
         * rather than as unknown.
         */
        private boolean byClass;
        private boolean byDormitory;
        /**
         * Kept as text exactly as given; nothing here parses it.
         */
        private String week;
        private String today;

        public boolean isByClass() {
            return byClass;
        }

        public void setByClass(boolean byClass) {
            this.byClass = byClass;
        }

        public boolean isByDormitory() {
            return byDormitory;
        }

        public void setByDormitory(boolean byDormitory) {
            this.byDormitory = byDormitory;
        }

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public String getToday() {
            return today;
        }

        public void setToday(String today) {
            this.today = today;
        }
    }
}
