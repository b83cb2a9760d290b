package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * The server's answer to a scanned class code: status 1 with the class's name and whether the
 * teacher may call the roll there (isCanCall), else the reason.
 */
public class ScanCodeBean implements Serializable {

    private int status;
    private String reason;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String className;
        private int isCanCall;

        public String getClassName() {
            return className;
        }

        public int getIsCanCall() {
            return isCanCall;
        }
    }
}
