/*
 * Holds a status/reason envelope around one DataBean of three permission values, all kept as
 * strings and passed through accessors.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * 角色权限: data.isShow tells whether SMS alerts may be sent.
 */
public class GetRolePermissionBean implements Serializable {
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
         * isShow, admin and homework_sms are text, not booleans, so a test needs equals against
         * the expected string, and an absent value is null: calling equals on the field itself
         * then throws, while putting the constant first returns false.
         */
        private String isShow;
        private String admin;
        private String homework_sms;

        public String getIsShow() {
            return isShow;
        }

        public void setIsShow(String isShow) {
            this.isShow = isShow;
        }

        public String getAdmin() {
            return admin;
        }

        public void setAdmin(String admin) {
            this.admin = admin;
        }

        public String getHomework_sms() {
            return homework_sms;
        }

        public void setHomework_sms(String homework_sms) {
            this.homework_sms = homework_sms;
        }
    }
}
