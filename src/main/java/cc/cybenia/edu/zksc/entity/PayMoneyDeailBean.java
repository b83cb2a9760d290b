/*
 * Holds one payment detail answer: status and reason beside data, a DataBean with address, order
 * numbers, times, amount and payStatus. A DataBean can carry another DataBean in relation, so a
 * refund points to its original order, which has the same fields.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * 消费明细; payStatus 0..3, relation is the original order of a refund.
 */
public class PayMoneyDeailBean implements Serializable {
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

    /**
     * Also the type of relation, so one class describes both a payment and the order it refers to.
     */
    public static class DataBean implements Serializable {
        private String addressName;
        private String outTradeNo;
        private String faceTime;
        private String payTime;
        /**
         * The amount is text, kept exactly as given; it must be parsed before any sum or
         * comparison.
         */
        private String payMoney;
        private String payNo;
        /**
         * Primitive int, so an unset payStatus reads 0, the first value of the 0..3 range.
         */
        private int payStatus;
        /**
         * Separate from the outer reason: this one belongs to the payment row.
         */
        private String reason;
        /**
         * Null when there is no related order; a chain such as a refund and its original order is
         * walked through getRelation until it returns null.
         */
        private DataBean relation;

        public String getAddressName() {
            return addressName;
        }

        public void setAddressName(String addressName) {
            this.addressName = addressName;
        }

        public String getOutTradeNo() {
            return outTradeNo;
        }

        public void setOutTradeNo(String outTradeNo) {
            this.outTradeNo = outTradeNo;
        }

        public String getFaceTime() {
            return faceTime;
        }

        public void setFaceTime(String faceTime) {
            this.faceTime = faceTime;
        }

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public String getPayMoney() {
            return payMoney;
        }

        public void setPayMoney(String payMoney) {
            this.payMoney = payMoney;
        }

        public String getPayNo() {
            return payNo;
        }

        public void setPayNo(String payNo) {
            this.payNo = payNo;
        }

        public int getPayStatus() {
            return payStatus;
        }

        public void setPayStatus(int payStatus) {
            this.payStatus = payStatus;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public DataBean getRelation() {
            return relation;
        }

        public void setRelation(DataBean relation) {
            this.relation = relation;
        }
    }
}
