/*
 * Holds one student chosen as a message recipient in private fields read through getters; only the
 * name, portrait and class name can be changed after construction.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class MessengerStudent implements Serializable {

    private String student_id;
    private String student_name;
    private String portrait;
    private String grade_id;
    private String grade_name;
    private String class_id;
    private String class_name;
    /**
     * student_code and class_year have no constructor parameter, setter or getter, so they stay
     * null.
     */
    private String student_code;

    private String class_year;




    /**
     * Parameters take class id and name before grade id and name, unlike the field order; swapping
     * arguments at a call site would silently mix class and grade values.
     */
    public MessengerStudent(String student_id,String student_name,String portrait,String class_id,String class_name,String grade_id,String grade_name) {
        this.student_id = student_id;
        this.student_name = student_name;
        this.portrait = portrait;
        this.grade_id = grade_id;
        this.grade_name = grade_name;
        this.class_id = class_id;
        this.class_name = class_name;

    }



    public String getStudent_id() {
        return student_id;
    }


    public String getStudent_name() {
        return student_name;
    }
    public void setStudent_name(String student_name){
        this.student_name=student_name;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getGrade_id() {
        return grade_id;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public String getClass_id() {
        return class_id;
    }

    public String getClass_name() {
        return class_name;
    }
    public void setClass_name(String class_name){
        this.class_name=class_name;
    }




}
