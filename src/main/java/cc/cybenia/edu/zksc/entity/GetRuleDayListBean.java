/*
 * Wraps a list of rules in a status/reason envelope; each DataBean has an int id, a name, a
 * boolean isSelect and a list of ChildrenBean days, and each day has its own id, name and select
 * flag.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 考勤规则 with their rule days (children).
 */
public class GetRuleDayListBean implements Serializable {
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
         * A rule's flag and its days' flags are separate fields, and setting one leaves the others
         * unchanged, so a rule can read selected while none of its days are, or the reverse.
         */
        private boolean isSelect;
        /**
         * null, not empty, when a rule has no days; returned by reference, so edits through
         * getChildren() change this rule.
         */
        private List<ChildrenBean> children;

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

        public boolean getIsSelect() {
            return isSelect;
        }

        public void setIsSelect(boolean isSelect) {
            this.isSelect = isSelect;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public void setChildren(List<ChildrenBean> children) {
            this.children = children;
        }

        public static class ChildrenBean implements Serializable {
            private int id;
            private String name;
            /**
             * Named select with isSelect/setSelect, unlike the parent's isSelect with
             * getIsSelect/setIsSelect; both default to false.
             */
            private boolean select;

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

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}
