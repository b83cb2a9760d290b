/*
 * Describes one evaluation with its id, name, date ranges, counts and upload state. All dates,
 * including createTime, are kept as unparsed strings.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * 测评
 */

public class Evaluate implements Serializable {
    public int id;
    public String name;
    public String startDate;
    public String endDate;
    /** 元素数量 */
    public int count;
    /** 答卷人数 */
    public int stuCount;
    public String createTime;
    /** 上传状态（0=未答卷，1=已答卷，2=查看结果） */
    public int uncheck;
    public String openDate;
    public String openEndDate;
    public String reportName;
    public int reportingId;
    public int groupId;
}
