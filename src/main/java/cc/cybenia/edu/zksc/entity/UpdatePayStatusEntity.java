/*
 * Carries just status and reason, with no payload; an unset status reads 0 and an unset reason
 * null.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * 更新支付状态 answer.
 */
public class UpdatePayStatusEntity implements Serializable {
    private int status;
    private String reason;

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
}
