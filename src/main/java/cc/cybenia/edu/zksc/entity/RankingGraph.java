/*
 * Pairs one exam, by name and id, with an int ranking.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class RankingGraph implements Serializable {
    public String examName;
    public int examId;
    public int ranking;


}
