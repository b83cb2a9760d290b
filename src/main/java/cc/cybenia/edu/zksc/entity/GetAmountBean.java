/*
 * Shapes a status/reason envelope around one DataBean holding two money amounts as text and an
 * unpaid count as an int.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * 收费金额统计
 */
public class GetAmountBean implements Serializable {
    private int status;
    private String reason;
    /**
     * A single object, not a list; when unset, getData returns null and any chained getter call on
     * it throws NullPointerException.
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
         * Money stays as strings, so no rounding happens here; arithmetic needs parsing first,
         * e.g. new BigDecimal("12.50") before adding amounts.
         */
        private String todayMoney;
        private String monthMoney;
        private int nopayCount;

        public String getTodayMoney() {
            return todayMoney;
        }

        public void setTodayMoney(String todayMoney) {
            this.todayMoney = todayMoney;
        }

        public String getMonthMoney() {
            return monthMoney;
        }

        public void setMonthMoney(String monthMoney) {
            this.monthMoney = monthMoney;
        }

        public int getNopayCount() {
            return nopayCount;
        }

        public void setNopayCount(int nopayCount) {
            this.nopayCount = nopayCount;
        }
    }
}
