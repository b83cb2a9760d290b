/*
 * Holds DormitoryListBean entries in data, alongside reason, result and status values.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class DormitoryList implements Serializable {
    public DormitoryListBean[] data;

    public String reason;

    public int result;

    public int status;
}
