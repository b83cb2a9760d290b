/*
 * CommonResult subtype whose only added field is an array of Score entries.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class ScoreReport extends CommonResult implements Serializable {

    public Score[] scoreReportList;
}
