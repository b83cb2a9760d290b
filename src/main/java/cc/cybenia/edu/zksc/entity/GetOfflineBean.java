/*
 * Carries only a numeric status and a reason string, set and read through accessors; an unset
 * status reads 0 and an unset reason reads null.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * Offline messages answer; the caller keeps it whole.
 */
public class GetOfflineBean implements Serializable {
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
