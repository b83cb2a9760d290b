/*
 * CommonResult subtype with an int status and one HomeWork object in data.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * 评优结果统计
 */

public class VoteResult extends CommonResult implements Serializable {
    public int status;
    public HomeWork data;
}
