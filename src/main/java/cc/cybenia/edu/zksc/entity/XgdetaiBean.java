/*
 * Holds the patrol detail answer: status and reason beside data, a list with one DataBean per
 * address.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 巡查明细: one row per patrol address; status 0 not patrolled.
 */
public class XgdetaiBean implements Serializable {
    /**
     * This status belongs to the whole answer; each row has its own status below.
     */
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
        private String addressName;
        /**
         * Primitive int, so a row whose status was never set reads 0 and counts as not patrolled.
         */
        private int status;

        public String getAddressName() {
            return addressName;
        }

        public void setAddressName(String addressName) {
            this.addressName = addressName;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
