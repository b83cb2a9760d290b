/*
 * Holds one exam's figures as floats beside rankingGraphs and scores arrays. Unset floats read
 * 0.0, and unset arrays read null.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * 学生的某次考试成绩详情
 *
 */
public class ExamList implements Serializable {

    public float total;
    /** 本班平均分 */
    public float classAverage;
    /**本班最高分 */
    public float classHighestScore;
    /** 考试名称 */
    public String examName;
    public float percentOverAll;
    public float percentOverClass;

    public RankingGraph[] rankingGraphs;

    public ExamScore[] scores;
}
