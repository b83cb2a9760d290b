/*
 * Holds a PageDormBean array in data with reason, result and status values.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * 宿舍列表
 *
 */
public class GetPageDormList implements Serializable {

    public PageDormBean[] data;
    public String reason;
    public int result;
    public int status;
}
