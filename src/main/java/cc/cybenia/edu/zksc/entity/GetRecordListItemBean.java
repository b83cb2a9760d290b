/*
 * Holds one record entry; ids, times and payMoney are strings, while payType and payStatus are
 * ints defaulting to 0.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class GetRecordListItemBean implements Serializable {

    public String addressName;
    public String payTime;
    public String faceTime;
    public int payType;
    public String schoolId;
    public String id;
    public String payMoney;
    public String name;
    public int payStatus;
}
