/*
 * Holds a teacher list answer: status and reason sit beside data, whose teacherList carries one
 * TeacherListBean per teacher. Every nested type is Serializable too, so a whole answer can go
 * through Java serialization as long as the list object itself is serializable.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 教师列表
 */
public class GetTeacherListBean implements Serializable {
    private int status;
    private String reason;
    /**
     * Null until set; callers must check it before reading teacherList.
     */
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
         * The list keeps its rows in the order it holds them; a null list and an empty list are
         * different states to a caller.
         */
        private List<TeacherListBean> teacherList;

        public List<TeacherListBean> getTeacherList() {
            return teacherList;
        }

        public void setTeacherList(List<TeacherListBean> teacherList) {
            this.teacherList = teacherList;
        }

        public static class TeacherListBean implements Serializable {
            private int id;
            private String name;
            private String phone;
            private String portrait;
            /**
             * A selection flag with a setter; it starts false on every new row, so no teacher is
             * checked until setIscheck(true) is called.
             */
            private boolean ischeck;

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
        }
    }
}
