/*
 * CommonResult subtype carrying one Score, two Score arrays (scores and termScores), an int
 * current score and an id.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class ScoreDetail extends CommonResult implements Serializable {

    public Score score;
    public Score[] scores;
    public int currentScore;
    public Score[] termScores;
    public int id;
}
