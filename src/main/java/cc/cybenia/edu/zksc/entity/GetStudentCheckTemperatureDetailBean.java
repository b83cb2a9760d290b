/*
 * Stores one reading's student name, value, type, time and place through plain accessors, with no
 * parsing or checks.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * One temperature record of a student.
 */
public class GetStudentCheckTemperatureDetailBean implements Serializable {
    private String studentName;
    /**
     * Defaults to 0.0 when unset, which cannot be told apart here from a recorded zero.
     */
    private double temperature;
    private String temperatureType;
    /**
     * createTime is kept as raw text; any ordering or date arithmetic needs parsing first, since
     * comparing strings orders correctly only when every value shares one fixed-width format.
     */
    private String createTime;
    private String address;

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public String getTemperatureType() {
        return temperatureType;
    }

    public void setTemperatureType(String temperatureType) {
        this.temperatureType = temperatureType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
