/*
 * Serializable score record that can nest: group holds one further Score and examNumbers an array
 * of them, so one type serves single results and grouped statistics alike.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class Score implements Serializable {
    public int id;
    public int score;
    public String title;
    public int num;//考试人数
    public String examName;
    public int rangeId;
    public String percentString;
    public int examNum;//参考人数
    public int max;
    public int min;
    public int qualifiedNum;//及格人数
    public float percent;
    public int examId;
    public Score group;
    public Score[] examNumbers;
    public String scoreName;
    public int rankingNum;
    public String examRange;
}
