/*
 * Nests the lesson attendance types under DataBean; only AbnormalityRuleListBean ties a rule, by
 * actionTypeName, to a list of students. Each of the three student types holds just stuName, read
 * through a getter with no setter.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One lesson's attendance (getCallInfo): students on leave, students per abnormal rule and the
 * students with normal attendance.
 */
public class StudentAttemdanceBean implements Serializable {
    /**
     * Has no fields of its own; it only groups the nested types.
     */
    public static class DataBean implements Serializable {
        public static class AskforleaveBean implements Serializable {
            public static class StudentListBean implements Serializable {
                private String stuName;

                public String getStuName() {
                    return stuName;
                }
            }
        }

        public static class AbnormalityRuleListBean implements Serializable {
            private String actionTypeName;
            /**
             * Null until set; callers must check it before iterating the students of this rule.
             */
            private List<StudentListBeanX> studentList;

            public String getActionTypeName() {
                return actionTypeName;
            }

            public List<StudentListBeanX> getStudentList() {
                return studentList;
            }

            public static class StudentListBeanX implements Serializable {
                private String stuName;

                public String getStuName() {
                    return stuName;
                }
            }
        }

        public static class NormalRuleListBean implements Serializable {
            /**
             * Same shape as the other two student types, yet a separate class, so they are not
             * interchangeable in a List.
             */
            public static class StudentListBeanXX implements Serializable {
                private String stuName;

                public String getStuName() {
                    return stuName;
                }
            }
        }
    }
}
