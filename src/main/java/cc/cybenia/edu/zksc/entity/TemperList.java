/*
 * Serializable response like StudentTemperList, but data holds GetStudentCheckTemperatureListBean
 * entries and dataclass adds one GetClazzCheckTemperatureDetailBean.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class TemperList implements Serializable {
    public Data[] praiseRecordList;
    public int status;
    public Data[] labelFormId;
    public String reason;
    public Data[] zhcpFormId;
    public GetStudentCheckTemperatureListBean[] data;
    public GetClazzCheckTemperatureDetailBean dataclass;
    public int result;
}
