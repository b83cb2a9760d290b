/*
 * Holds per-course figures: the two averages are floats, while course, score and both percent
 * fields are strings.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class ExamScore implements Serializable {

    /** 平均分 */
    public float courseClassAverage;
    /** 最高分 */
    public float courseClassHighestScore;
    /** 科目 */
    public String course;
    /** 成绩 */
    public String score;
    /** 班级排名*/
    public String coursePercentOverClass;
    public String coursePercentOverAll;
}
