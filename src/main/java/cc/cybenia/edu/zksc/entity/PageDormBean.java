/*
 * Holds one dorm row of the roll-call list: dorm, building and floor names and ids, plus status
 * and submit_count, all as text.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * A dorm of the call-the-roll list; submit_count "0" not called yet, "1" called.
 */
public class PageDormBean implements Serializable {
    /**
     * dorm_id and floorId are Strings, so they must be compared with equals rather than ==.
     */
    private String dorm_id;
    private String building_name;
    private String dorm_name;
    private String floorId;
    private String floorName;
    private String status;
    /**
     * Stays null when unset, and null matches neither "0" nor "1"; a caller that tests equals("1")
     * therefore handles it as not called, while one that tests "0" handles it as called.
     */
    private String submit_count;

    public String getDorm_id() {
        return dorm_id;
    }

    public void setDorm_id(String dorm_id) {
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

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubmit_count() {
        return submit_count;
    }

    public void setSubmit_count(String submit_count) {
        this.submit_count = submit_count;
    }
}
