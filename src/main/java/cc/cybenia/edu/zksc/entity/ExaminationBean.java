/*
 * Groups ExaminationDataBean entries in data together with status, counts, reason, objData and url
 * fields.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * des:考场bean
 */
public class ExaminationBean implements Serializable {

    public int status;
    public int successCount;
    public int failCount;
    public String reason;
    public String objData;
    public String url;
    public ExaminationDataBean[] data;

}
