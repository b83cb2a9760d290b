/*
 * Serializable response holding status, result and reason, three Data arrays and an array of
 * GetStudentCheckTemperatureDetailBean entries in data.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class StudentTemperList implements Serializable {
    public int status;
    public Data[] labelFormId;
    public String reason;
    public Data[] zhcpFormId;
    public Data[] praiseRecordList;
    public GetStudentCheckTemperatureDetailBean[] data;
    public int result;
}
