/*
 * CommonResult subtype with an int status and a Clazz array in data.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * 评优范围
 */

public class VoteRange extends CommonResult implements Serializable  {
    public Clazz[] data;
    public int status;
}
