/*
 * Holds one attendance record of a student: place, device, time and photo as text, plus the frist
 * flag.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * One attendance record of a student; frist marks the first row of a day.
 */
public class PersonAttenDanceBean implements Serializable {
    private String address_name;
    private String device_name;
    /**
     * Kept as text exactly as given; nothing here parses it into a time.
     */
    private String record_time;
    private String photo;
    /**
     * Defaults to false, so a record counts as not first until setFrist(true) is called; nothing
     * in this class sets it.
     */
    private boolean frist;

    public String getAddress_name() {
        return address_name;
    }

    public void setAddress_name(String address_name) {
        this.address_name = address_name;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getRecord_time() {
        return record_time;
    }

    public void setRecord_time(String record_time) {
        this.record_time = record_time;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public boolean isFrist() {
        return frist;
    }

    public void setFrist(boolean frist) {
        this.frist = frist;
    }
}
