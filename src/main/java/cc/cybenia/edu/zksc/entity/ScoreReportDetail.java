/*
 * Same shape as ScoreReport: CommonResult plus a scoreReportList array of Score.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class ScoreReportDetail extends CommonResult implements Serializable {

    public Score[] scoreReportList;
}
