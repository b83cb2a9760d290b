/*
 * Holds one student's result for one exam. The outer object carries status and reason next to a
 * DataBean, which keeps ids, totals, averages, rankings and percentages, a ScoresBean list with
 * per-course entries, and two RankingGraphsBean lists. Most fields are private behind a getter and
 * setter pair; RankingGraphsBean.levelRanking is also public. Most figures come in a plain form
 * and a level-prefixed form, each with its own accessors, so callers choose which set to read.
 * Nothing is computed here: each setter stores its argument and each getter returns it unchanged.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 考试成绩查询
 */
public class FindStudentScoreBean implements Serializable {

    /**
     * Stays null unless setData is called, so code reading getData() has to handle null before
     * going into DataBean.
     */
    private DataBean data;
    /**
     * Unset, status reads 0 and reason reads null, so a default instance cannot be told apart from
     * one given 0 explicitly.
     */
    private int status;
    private String reason;
    public void setReason(String reason) {
        this.reason=reason;
    }
    public String getReason() {
        return reason;
    }
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Each nested class implements Serializable, which Java serialization needs for every object
     * reachable from a serialized FindStudentScoreBean. The lists must also be serializable
     * implementations for that to work.
     */
    public static class DataBean implements Serializable {

        /**
         * Scores, averages, rankings and percentages are Strings, not numbers, so any arithmetic
         * or sorting has to parse them first, and a missing value reads as null rather than 0.
         */
        private String levelClassAverage;
        private String classRanking;
        private String total;
        /**
         * examId, studentId and clazzId are the only int fields here, and each defaults to 0 when
         * never set.
         */
        private int examId;
        private String levelClassRanking;
        private String gradeRanking;
        private String levelGradeRanking;
        private int studentId;
        private String levelPercentOverAll;
        private String classHighestScore;
        private String classAverage;
        private String percentOverAll;
        private String levelClassHighestScore;
        private String percentOverClass;
        private String levelPercentOverClass;
        private String levelTotal;
        private int clazzId;
        /**
         * scores has one ScoresBean per course, while rankingGraphs and levelRankingGraphs both
         * hold RankingGraphsBean entries for the plain and level-prefixed series; any of the three
         * may be null.
         */
        private List<ScoresBean> scores;
        private List<RankingGraphsBean> rankingGraphs;
        private List<RankingGraphsBean> levelRankingGraphs;

        /**
         * getLevelRanking and setLevelRanking read and write levelRankingGraphs, and no accessor
         * is named after that field, so code wanting the level series has to use these two names.
         */
        public List<RankingGraphsBean> getLevelRanking() {
            return levelRankingGraphs;
        }

        public void setLevelRanking(List<RankingGraphsBean> levelRankingGraphs) {
            this.levelRankingGraphs = levelRankingGraphs;
        }

        public int getStudentId() {
            return studentId;
        }

        public void setStudentId(int studentId) {
            this.studentId = studentId;
        }

        /**
         * examId, studentId and clazzId are ints here while every score-related value is a String,
         * so mixing them in comparisons needs conversion.
         */
        public int getExamId() {
            return examId;
        }

        public void setExamId(int examId) {
            this.examId = examId;
        }

        public int getClazzId() {
            return clazzId;
        }

        public void setClazzId(int clazzId) {
            this.clazzId = clazzId;
        }

        /**
         * total is a String here, while ExamList.total in this package is a float, so values moved
         * between the two types need converting.
         */
        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        /**
         * classRanking and gradeRanking are Strings; numeric ordering of them requires parsing,
         * since string order would put "10" before "9".
         */
        public String getClassRanking() {
            return classRanking;
        }

        public void setClassRanking(String classRanking) {
            this.classRanking = classRanking;
        }

        public String getGradeRanking() {
            return gradeRanking;
        }

        public void setGradeRanking(String gradeRanking) {
            this.gradeRanking = gradeRanking;
        }

        /**
         * percentOverAll and percentOverClass are stored as given, with no range check, and any
         * percent sign or decimal format they carry stays as-is.
         */
        public String getPercentOverAll() {
            return percentOverAll;
        }

        public void setPercentOverAll(String percentOverAll) {
            this.percentOverAll = percentOverAll;
        }

        public String getPercentOverClass() {
            return percentOverClass;
        }

        public void setPercentOverClass(String percentOverClass) {
            this.percentOverClass = percentOverClass;
        }

        public String getClassHighestScore() {
            return classHighestScore;
        }

        public void setClassHighestScore(String classHighestScore) {
            this.classHighestScore = classHighestScore;
        }

        public String getClassAverage() {
            return classAverage;
        }

        public void setClassAverage(String classAverage) {
            this.classAverage = classAverage;
        }

        /**
         * The level-prefixed accessors from here on mirror the plain ones above, each reading and
         * writing its own separate field, so setting levelTotal leaves total unchanged.
         */
        public String getLevelTotal() {
            return levelTotal;
        }

        public void setLevelTotal(String levelTotal) {
            this.levelTotal = levelTotal;
        }

        public String getLevelClassAverage() {
            return levelClassAverage;
        }

        public void setLevelClassAverage(String levelClassAverage) {
            this.levelClassAverage = levelClassAverage;
        }

        public String getLevelClassRanking() {
            return levelClassRanking;
        }

        public void setLevelClassRanking(String levelClassRanking) {
            this.levelClassRanking = levelClassRanking;
        }

        public String getLevelGradeRanking() {
            return levelGradeRanking;
        }

        public void setLevelGradeRanking(String levelGradeRanking) {
            this.levelGradeRanking = levelGradeRanking;
        }

        public String getLevelPercentOverAll() {
            return levelPercentOverAll;
        }

        public void setLevelPercentOverAll(String levelPercentOverAll) {
            this.levelPercentOverAll = levelPercentOverAll;
        }

        public String getLevelPercentOverClass() {
            return levelPercentOverClass;
        }

        public void setLevelPercentOverClass(String levelPercentOverClass) {
            this.levelPercentOverClass = levelPercentOverClass;
        }

        public String getLevelClassHighestScore() {
            return levelClassHighestScore;
        }

        /**
         * The parameter is named localClassHighestScore, but it is stored in
         * levelClassHighestScore, the same field getLevelClassHighestScore returns.
         */
        public void setLevelClassHighestScore(String localClassHighestScore) {
            this.levelClassHighestScore = localClassHighestScore;
        }
        /**
         * Returns the stored list itself rather than a copy, so adding or removing entries through
         * it changes this DataBean.
         */
        public List<ScoresBean> getScores() {
            return scores;
        }

        public void setScores(List<ScoresBean> scores) {
            this.scores = scores;
        }

        /**
         * Like getScores, this hands out the stored list itself, so edits made through it show up
         * in this object.
         */
        public List<RankingGraphsBean> getRankingGraphs() {
            return rankingGraphs;
        }

        public void setRankingGraphs(List<RankingGraphsBean> rankingGraphs) {
            this.rankingGraphs = rankingGraphs;
        }

        /**
         * Holds one course's values, all as Strings, with plain and level-prefixed variants of the
         * percent, highest-score and average figures.
         */
        public static class ScoresBean implements Serializable {

            private String levelCoursePercentOverAll;
            private String course;
            private String score;
            private String coursePercentOverClass;
            private String coursePercentOverAll;
            private String levelCoursePercentOverClass;
            private String levelCourseClassHighestScore;
            private String courseClassHighestScore;
            /**
             * score and scoreNum, like level and the level-prefixed fields, are separate fields
             * with their own accessors; setting one leaves the others unchanged.
             */
            private String level;
            private String scoreNum;
            private String levelCourseClassAverage;
            private String courseClassAverage;

            public String getCourse() {
                return course;
            }

            public void setCourse(String course) {
                this.course = course;
            }

            /**
             * Returns scoreNum as stored, which is null if never set, independent of getScore.
             */
            public String getScoreNum() {
                return scoreNum;
            }

            public void setScoreNum(String scoreNum) {
                this.scoreNum = scoreNum;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public String getCoursePercentOverAll() {
                return coursePercentOverAll;
            }

            public void setCoursePercentOverAll(String coursePercentOverAll) {
                this.coursePercentOverAll = coursePercentOverAll;
            }

            public String getCoursePercentOverClass() {
                return coursePercentOverClass;
            }

            public void setCoursePercentOverClass(String coursePercentOverClass) {
                this.coursePercentOverClass = coursePercentOverClass;
            }

            public String getCourseClassHighestScore() {
                return courseClassHighestScore;
            }

            public void setCourseClassHighestScore(String courseClassHighestScore) {
                this.courseClassHighestScore = courseClassHighestScore;
            }

            public String getCourseClassAverage() {
                return courseClassAverage;
            }

            public void setCourseClassAverage(String courseClassAverage) {
                this.courseClassAverage = courseClassAverage;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public String getLevelCoursePercentOverAll() {
                return levelCoursePercentOverAll;
            }

            public void setLevelCoursePercentOverAll(String levelCoursePercentOverAll) {
                this.levelCoursePercentOverAll = levelCoursePercentOverAll;
            }

            public String getLevelCoursePercentOverClass() {
                return levelCoursePercentOverClass;
            }

            public void setLevelCoursePercentOverClass(String levelCoursePercentOverClass) {
                this.levelCoursePercentOverClass = levelCoursePercentOverClass;
            }

            public String getLevelCourseClassHighestScore() {
                return levelCourseClassHighestScore;
            }

            public void setLevelCourseClassHighestScore(String levelCourseClassHighestScore) {
                this.levelCourseClassHighestScore = levelCourseClassHighestScore;
            }

            public String getLevelCourseClassAverage() {
                return levelCourseClassAverage;
            }

            public void setLevelCourseClassAverage(String levelCourseClassAverage) {
                this.levelCourseClassAverage = levelCourseClassAverage;
            }
        }

        /**
         * Holds one point of a ranking series: an exam's id, name and time string, with its
         * ranking and levelRanking.
         */
        public static class RankingGraphsBean implements Serializable {

            /**
             * ranking and levelRanking are ints, so an entry whose ranking was never set reads 0.
             */
            private int ranking;
            /**
             * levelRanking is public while the other fields are private, so it can be read or
             * written directly as well as through its getter and setter.
             */
            public int levelRanking;
            private int examId;
            private String examName;
            private String examTime;

            public int getLevelRanking() {
                return levelRanking;
            }

            public void setLevelRanking(int levelRanking) {
                this.levelRanking = levelRanking;
            }

            public int getExamId() {
                return examId;
            }

            public void setExamId(int examId) {
                this.examId = examId;
            }

            /**
             * examTime is a plain String, so any ordering of the series by time needs parsing.
             */
            public String getExamTime() {
                return examTime;
            }

            public void setExamTime(String examTime) {
                this.examTime = examTime;
            }

            public String getExamName() {
                return examName;
            }

            public void setExamName(String examName) {
                this.examName = examName;
            }

            public int getRanking() {
                return ranking;
            }

            public void setRanking(int ranking) {
                this.ranking = ranking;
            }
        }
    }
}
