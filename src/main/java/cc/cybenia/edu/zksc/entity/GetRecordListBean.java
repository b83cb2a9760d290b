/*
 * Holds record entries with counts and money totals; count and the money fields are strings, while
 * successCount and failCount are ints.
 */
package cc.cybenia.edu.zksc.entity;

/**
 * 饭钱记录
 */
public class GetRecordListBean {

    public String count;
    public int successCount;
    public int failCount;
    public String reason;
    public String backMoney;
    public String oweMoney;
    public String successMoney;
    public String failedMoney;
    public int status;
    public GetRecordListItemBean[] data;
}
