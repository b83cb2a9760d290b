/*
 * Wraps a list of student rows, each holding an id, name, portrait and code as strings, inside a
 * status/reason envelope with plain accessors.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Students of one class for the receiver tree.
 */
public class GetStudentListBean implements Serializable {
    private int status;
    private String reason;
    /**
     * null until set, and returned by reference rather than copied.
     */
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
         * The id is text here, while other beans in this package hold student ids as ints, so
         * matching across them needs Integer.parseInt or String.valueOf; parseInt throws on null
         * or non-numeric input.
         */
        private String id;
        private String name;
        private String portrait;
        /**
         * code is a field separate from id, and nothing here requires either to be unique or set.
         */
        private String code;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPortrait() {
            return portrait;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
