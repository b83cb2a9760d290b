/*
 * Holds a reply for a two-level tree of string-keyed nodes: each DataBean carries an id, a name,
 * an instTreeType string, a check flag and a list of ChildrenBean. Children have the same fields
 * but a studentCount in place of a child list, so the tree cannot go deeper than two levels. The
 * ischeck flags are plain fields: checking a parent does not touch its children, nor the reverse.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 机构/班级树
 */
public class ClassTreelistBean implements Serializable {
    private int status;
    private String reason;
    /**
     * Null until set; this is the only difference between an unset tree and one set to an empty
     * list.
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
        private String id;
        private String name;
        private String instTreeType;
        /**
         * Starts false and this bean never sets it, so any checked state comes from the source
         * data or from callers.
         */
        private boolean ischeck;
        private List<ChildrenBean> children;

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

        public String getInstTreeType() {
            return instTreeType;
        }

        public void setInstTreeType(String instTreeType) {
            this.instTreeType = instTreeType;
        }

        public boolean isIscheck() {
            return ischeck;
        }

        public void setIscheck(boolean ischeck) {
            this.ischeck = ischeck;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public void setChildren(List<ChildrenBean> children) {
            this.children = children;
        }

        /**
         * Leaf nodes: there is no children field, so code walking the tree stops here.
         */
        public static class ChildrenBean implements Serializable {
            private String id;
            private String name;
            private String instTreeType;
            private boolean ischeck;
            /**
             * Only leaves carry a count, so a parent's total has to be summed by the caller; for
             * example children with 30 and 28 give 58.
             */
            private int studentCount;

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

            public String getInstTreeType() {
                return instTreeType;
            }

            public void setInstTreeType(String instTreeType) {
                this.instTreeType = instTreeType;
            }

            public boolean isIscheck() {
                return ischeck;
            }

            public void setIscheck(boolean ischeck) {
                this.ischeck = ischeck;
            }

            public int getStudentCount() {
                return studentCount;
            }

            public void setStudentCount(int studentCount) {
                this.studentCount = studentCount;
            }
        }
    }
}
