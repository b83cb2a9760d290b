/*
 * CommonResult subtype adding rangeList, an array of Score entries.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class Scores extends CommonResult implements Serializable {

    public Score[] rangeList;
}
