/*
 * Wraps a list of id/name rows with an int selection marker in a status/reason envelope, all
 * through plain accessors.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 年级/班级 list; isSelect is 1 for the selected row.
 */
public class GetStudentGradeData implements Serializable {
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
        private int id;
        private String name;
        /**
         * An int, not a boolean, defaulting to 0; nothing here keeps a single row marked, so any
         * number of rows, including none, can carry 1 at once, and finding the selected one means
         * scanning data.
         */
        private int isSelect;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIsSelect() {
            return isSelect;
        }

        public void setIsSelect(int isSelect) {
            this.isSelect = isSelect;
        }
    }
}
