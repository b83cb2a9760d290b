package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * data.isShow 0 shows the payment panel of the home page (its amounts are then fetched); any
 * other value leaves it hidden.
 */
public class IsShowBean implements Serializable {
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
        private int isShow;

        public int getIsShow() {
            return isShow;
        }

        public void setIsShow(int isShow) {
            this.isShow = isShow;
        }
    }
}
