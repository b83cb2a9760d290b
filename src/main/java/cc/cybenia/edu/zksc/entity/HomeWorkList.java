/*
 * Response with a ListCallInfoBean array in data, plus Data arrays for labels, praise records and
 * zhcpFormId.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class HomeWorkList implements Serializable {
    public ListCallInfoBean[]data;
    public String reason;
    public Data[]labelFormId;
    public Data[]praiseRecordList;
    public Data[]zhcpFormId;
    public int result;
    public int status;
}
