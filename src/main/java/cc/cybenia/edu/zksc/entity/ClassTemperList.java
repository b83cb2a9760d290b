/*
 * Temperature-check response that carries both a status and a separate result code. It also holds
 * a detail bean in data and Data arrays for forms, labels and praise records.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class ClassTemperList implements Serializable {
    public String reason;
    public int status;
    /**
     * result : 1
     * data : {"clazzId":2,"enterTime":"07:00","half":"07:00","leaveTime":"12:00","workDay":["10-23","10-24","10-25","10-26","10-27","10-28"]}
     */

    public int result;
    public GetClazzCheckTemperatureDetailBean data;

    public Data[] zhcpFormId;
    public Data[] labelFormId;

    public Data[] praiseRecordList;
}
