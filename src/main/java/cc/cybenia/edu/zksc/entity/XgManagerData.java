/*
 * Holds the answer for today's patrol rule days: status and reason beside data, a list with one
 * DataBean per rule day. Each rule day carries its ids, its name, start and end times as text, an
 * isSelect value and two timing flags.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 巡查时段 (rule days) of today.
 */
public class XgManagerData implements Serializable {
    private int status;
    private String reason;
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
        /**
         * ruleId and ruledayId are ints, so an unset id reads 0 and cannot be told apart from an
         * id of 0.
         */
        private int ruleId;
        private int ruledayId;
        private String ruledayName;
        /**
         * The times are text, kept as given; comparing them needs parsing, or a format in which
         * text order matches time order.
         */
        private String startTime;
        private String endTime;
        /**
         * An int rather than a boolean, so any value, not only 0 and 1, can be stored; an unset
         * value reads 0.
         */
        private int isSelect;
        /**
         * Both flags default to false, so a rule day with neither set reads as neither early nor
         * out of time.
         */
        private boolean timeEraly;
        private boolean timeOut;

        public int getRuleId() {
            return ruleId;
        }

        public void setRuleId(int ruleId) {
            this.ruleId = ruleId;
        }

        public int getRuledayId() {
            return ruledayId;
        }

        public void setRuledayId(int ruledayId) {
            this.ruledayId = ruledayId;
        }

        public String getRuledayName() {
            return ruledayName;
        }

        public void setRuledayName(String ruledayName) {
            this.ruledayName = ruledayName;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getIsSelect() {
            return isSelect;
        }

        public void setIsSelect(int isSelect) {
            this.isSelect = isSelect;
        }

        public boolean isTimeEraly() {
            return timeEraly;
        }

        public void setTimeEraly(boolean timeEraly) {
            this.timeEraly = timeEraly;
        }

        public boolean isTimeOut() {
            return timeOut;
        }

        public void setTimeOut(boolean timeOut) {
            this.timeOut = timeOut;
        }
    }
}
