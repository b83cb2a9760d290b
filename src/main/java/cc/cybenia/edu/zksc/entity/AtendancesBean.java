/*
 * Holds a server reply for a two-level tree: the envelope carries status, reason and a list of
 * top-level entries, and each DataBean has its own id, name, select flag and list of RuleBean
 * children. The classes only store values; nothing here checks status or fills lists, so data and
 * children stay null until set.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 考勤规则树: status/reason and the rules, each with its rule days (children).
 */
public class AtendancesBean implements Serializable {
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

    /**
     * Each nested class implements Serializable so the whole tree can go through Java
     * serialization, which also needs the runtime list objects to be serializable.
     */
    public static class DataBean implements Serializable {
        private int id;
        private String name;
        private boolean select;
        private List<RuleBean> children;

        /**
         * Declaring the four-argument constructor removes Java's implicit no-argument one, so it
         * is written out to keep plain construction possible.
         */
        public DataBean() {
        }

        public DataBean(int id, String name, boolean select, List<RuleBean> children) {
            this.id = id;
            this.name = name;
            this.select = select;
            this.children = children;
        }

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

        public List<RuleBean> getChildren() {
            return children;
        }

        public void setChildren(List<RuleBean> children) {
            this.children = children;
        }
    }
}
