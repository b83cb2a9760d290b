/*
 * Holds the unread notice count answer: status and reason beside data, whose noReadCount carries
 * the number.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * 未读通知数
 */
public class TeachernoticeReadnumBean implements Serializable {
    private int status;
    private String reason;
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
         * An int, so an unset count reads 0; data itself is null until set and must be checked
         * first.
         */
        private int noReadCount;

        public int getNoReadCount() {
            return noReadCount;
        }

        public void setNoReadCount(int noReadCount) {
            this.noReadCount = noReadCount;
        }
    }
}
