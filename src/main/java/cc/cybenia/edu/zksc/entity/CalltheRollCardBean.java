/*
 * Holds a reply for a dorm check across several dorms: data holds a list of
 * DormStudentAttencesBean, each pairing one DormitoryBean with that dorm's students. The student
 * and action classes repeat those of CalltheRollBean field for field, yet they are distinct nested
 * types. As with the other beans, values are only stored; nothing here groups, sorts or checks
 * them.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 查寝点名: the patrolled dorms, each with its students.
 */
public class CalltheRollCardBean implements Serializable {
    private int status;
    private String reason;
    /**
     * Status and reason sit beside data in the same envelope form as the other reply beans; this
     * class does not interpret them.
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
         * The field and accessor keep the spelling "Attences", so callers must use
         * getDormStudentAttences() as written.
         */
        private List<DormStudentAttencesBean> dormStudentAttences;

        public List<DormStudentAttencesBean> getDormStudentAttences() {
            return dormStudentAttences;
        }

        public void setDormStudentAttences(List<DormStudentAttencesBean> dormStudentAttences) {
            this.dormStudentAttences = dormStudentAttences;
        }

        /**
         * One entry per dorm with its students inside it, so a flat list of all students needs a
         * walk over every entry.
         */
        public static class DormStudentAttencesBean implements Serializable {
            /**
             * Null when unset; an entry without a dormitory can still carry its students list.
             */
            private DormitoryBean dormitory;
            private List<DormStudentsBean> dormStudents;

            public DormitoryBean getDormitory() {
                return dormitory;
            }

            public void setDormitory(DormitoryBean dormitory) {
                this.dormitory = dormitory;
            }

            public List<DormStudentsBean> getDormStudents() {
                return dormStudents;
            }

            public void setDormStudents(List<DormStudentsBean> dormStudents) {
                this.dormStudents = dormStudents;
            }

            public static class DormitoryBean implements Serializable {
                /**
                 * Reads 0 when never set, like every int field here.
                 */
                private int dorm_id;
                private String building_name;
                private String dorm_name;

                public int getDorm_id() {
                    return dorm_id;
                }

                public void setDorm_id(int dorm_id) {
                    this.dorm_id = dorm_id;
                }

                public String getBuilding_name() {
                    return building_name;
                }

                public void setBuilding_name(String building_name) {
                    this.building_name = building_name;
                }

                public String getDorm_name() {
                    return dorm_name;
                }

                public void setDorm_name(String dorm_name) {
                    this.dorm_name = dorm_name;
                }
            }

            /**
             * Independent of CalltheRollBean's student class despite equal fields, so a change to
             * one is not reflected in the other and shared helper code needs one version per type.
             */
            public static class DormStudentsBean implements Serializable {
                private int student_id;
                private String student_name;
                private String class_name;
                private String portrait;
                private int status;
                private boolean require;
                /**
                 * Null when unset, as in the single-dorm reply; check it before reading its
                 * fields.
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
                     * Times stay strings as received; comparing or formatting them is left to
                     * callers.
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
}
