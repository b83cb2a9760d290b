/*
 * Builds a recursive tree inside a status/reason envelope: DataBean holds the top-level
 * OrgLinkListBean nodes, and each node can hold further nodes of the same type in children. A node
 * carries id and name, plus teacher id, name, phone and portrait as strings, and an ischeck flag.
 * Nothing here walks the tree, so traversal and any spreading of checks are left to callers.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 机构教师树
 */
public class GetOrgTeacherListBean implements Serializable {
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
        private List<OrgLinkListBean> orgLinkList;

        public List<OrgLinkListBean> getOrgLinkList() {
            return orgLinkList;
        }

        public void setOrgLinkList(List<OrgLinkListBean> orgLinkList) {
            this.orgLinkList = orgLinkList;
        }

        public static class OrgLinkListBean implements Serializable {
            /**
             * All ids are strings; id and teacherId are separate fields, and nothing here requires
             * teacherId to be set on any node.
             */
            private String id;
            private String name;
            private String teacherId;
            private String teacherName;
            private String phone;
            private String portrait;
            /**
             * Held per node only; setting it on a parent does not touch the children, so checking
             * a whole subtree means visiting every descendant.
             */
            private boolean ischeck;
            /**
             * The same type nests to any depth; children is null, not empty, on a node that has
             * none, so a recursive walk must stop on null as well as on an empty list.
             */
            private List<OrgLinkListBean> children;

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

            public String getTeacherId() {
                return teacherId;
            }

            public void setTeacherId(String teacherId) {
                this.teacherId = teacherId;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public void setTeacherName(String teacherName) {
                this.teacherName = teacherName;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getPortrait() {
                return portrait;
            }

            public void setPortrait(String portrait) {
                this.portrait = portrait;
            }

            public boolean isIscheck() {
                return ischeck;
            }

            public void setIscheck(boolean ischeck) {
                this.ischeck = ischeck;
            }

            public List<OrgLinkListBean> getChildren() {
                return children;
            }

            public void setChildren(List<OrgLinkListBean> children) {
                this.children = children;
            }
        }
    }
}
