/*
 * Holds a reply for one dorm roll call: status and reason wrap a DataBean, which carries the
 * student list and two flags, isAdmin and isSubmit. Each DormStudentsBean keeps one student's id,
 * name, class, portrait, status, a require flag and a nested ActionBean with a rule name and start
 * and end times. All classes only store the values set on them; no method derives or validates
 * anything.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 宿舍点名: the dorm's students with their call status.
 */
public class CalltheRollBean implements Serializable {
    private int status;
    private String reason;
    /**
     * A single object, not a list: when unset it is null and getData().getDormStudents() throws,
     * so callers check both levels.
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
        private List<DormStudentsBean> dormStudents;
        private boolean isAdmin;
        private boolean isSubmit;

        public List<DormStudentsBean> getDormStudents() {
            return dormStudents;
        }

        public void setDormStudents(List<DormStudentsBean> dormStudents) {
            this.dormStudents = dormStudents;
        }

        /**
         * The getter names repeat the "is" of the field, so isAdmin is read through isIsAdmin()
         * and isSubmit through isIsSubmit(); code looking for isAdmin() will not find it.
         */
        public boolean isIsAdmin() {
            return isAdmin;
        }

        public void setIsAdmin(boolean isAdmin) {
            this.isAdmin = isAdmin;
        }

        public boolean isIsSubmit() {
            return isSubmit;
        }

        public void setIsSubmit(boolean isSubmit) {
            this.isSubmit = isSubmit;
        }

        /**
         * Same fields as the student class in CalltheRollCardBean but a separate type, so a
         * student from one reply cannot be passed where the other is expected without copying
         * fields.
         */
        public static class DormStudentsBean implements Serializable {
            private int student_id;
            private String student_name;
            private String class_name;
            private String portrait;
            private int status;
            /**
             * False when never set, so a student without a value reads as not required.
             */
            private boolean require;
            /**
             * Null when unset, so readers of the rule name or times must check it first.
             */
            private ActionBean action;

            public int getStudent_id() {
                return student_id;
            }

            public void setStudent_id(int student_id) {
                this.student_id = student_id;
            }

            public String getStudent_name() {
                return student_name;
            }

            public void setStudent_name(String student_name) {
                this.student_name = student_name;
            }

            public String getClass_name() {
                return class_name;
            }

            public void setClass_name(String class_name) {
                this.class_name = class_name;
            }

            public String getPortrait() {
                return portrait;
            }

            public void setPortrait(String portrait) {
                this.portrait = portrait;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public boolean isRequire() {
                return require;
            }

            public void setRequire(boolean require) {
                this.require = require;
            }

            public ActionBean getAction() {
                return action;
            }

            public void setAction(ActionBean action) {
                this.action = action;
            }

            public static class ActionBean implements Serializable {
                private int action_status;
                private String rulename;
                /**
                 * Times are raw strings; nothing here parses them or checks that start comes
                 * before end.
                 */
                private String startTime;
                private String endTime;

                public int getAction_status() {
                    return action_status;
                }

                public void setAction_status(int action_status) {
                    this.action_status = action_status;
                }

                public String getRulename() {
                    return rulename;
                }

                public void setRulename(String rulename) {
                    this.rulename = rulename;
                }

                public String getStartTime() {
                    return startTime;
                }

                public void setStartTime(String startTime) {
                    this.startTime = startTime;
                }

                public String getEndTime() {
                    return endTime;
                }

                public void setEndTime(String endTime) {
                    this.endTime = endTime;
                }
            }
        }
    }
}
