/*
 * Represents one attendance overview row in which every field, ids included, is stored as a String
 * and passed through getters and setters unchanged.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * 班级/宿舍考勤总览 row; the counts arrive as text.
 */
public class GetClassSigninListBean implements Serializable {
    /**
     * Ids are text, so a lookup keyed by an int id needs a conversion such as
     * Integer.parseInt(class_id), which throws NumberFormatException on null or non-numeric text.
     */
    private String class_id;
    private String class_name;
    private String dorm_id;
    private String dorm_name;
    private String building_name;
    /**
     * The four counts need parsing before any sum; for example "20", "2", "1" and "3" parse to 20,
     * 2, 1 and 3, totalling 26, while an absent count stays null and parseInt on it throws.
     */
    private String signin_count;
    private String askforleave_count;
    private String later_count;
    private String nosignin_count;

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getDorm_id() {
        return dorm_id;
    }

    public void setDorm_id(String dorm_id) {
        this.dorm_id = dorm_id;
    }

    public String getDorm_name() {
        return dorm_name;
    }

    public void setDorm_name(String dorm_name) {
        this.dorm_name = dorm_name;
    }

    public String getBuilding_name() {
        return building_name;
    }

    public void setBuilding_name(String building_name) {
        this.building_name = building_name;
    }

    public String getSignin_count() {
        return signin_count;
    }

    public void setSignin_count(String signin_count) {
        this.signin_count = signin_count;
    }

    public String getAskforleave_count() {
        return askforleave_count;
    }

    public void setAskforleave_count(String askforleave_count) {
        this.askforleave_count = askforleave_count;
    }

    public String getLater_count() {
        return later_count;
    }

    public void setLater_count(String later_count) {
        this.later_count = later_count;
    }

    public String getNosignin_count() {
        return nosignin_count;
    }

    public void setNosignin_count(String nosignin_count) {
        this.nosignin_count = nosignin_count;
    }
}
