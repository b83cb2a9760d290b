/*
 * Holds one attendance statistics row as private fields with getters and setters and no logic.
 * Names, counts and rates stay text, while id, class_id, dorm_id, ruleday_id and nodeIndex are
 * ints. Several values come in two spellings, so code that reads a row has to use the spelling
 * that was filled.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * 考勤统计 row (class/dorm rule day or a student's lesson).
 */
public class ListCallInfoBean implements Serializable {
    private int id;
    /**
     * class_id and dorm_id are ints, so a row without them reads 0, not null, and 0 cannot be told
     * apart from an unset id.
     */
    private int class_id;
    private int dorm_id;
    /**
     * rule_id is text while ruleday_id below is an int; the camel-case ruleId and ruledayId are
     * both text, so the same kind of id has a different type under each spelling.
     */
    private String rule_id;
    private int ruleday_id;
    /**
     * Separate from rule_id: setting one spelling leaves the other untouched.
     */
    private String ruleId;
    private String ruledayId;
    private String courseNode;
    private String name;
    private String class_name;
    private String building_name;
    /**
     * ruleday_name and ruledayName are separate fields; each keeps only what its own setter
     * stored.
     */
    private String dorm_name;
    private String ruleday_name;
    private String rate_count;
    private String ruleName;
    private String ruledayName;
    /**
     * rate and rate_count are text, so any arithmetic on them needs the caller to parse them
     * first, and parsing fails on null or non-numeric text.
     */
    private String rate;
    private String attendance;
    private String courseName;
    /**
     * Primitive int, so an unset nodeIndex reads 0, while courseNode above stays text and reads
     * null when unset.
     */
    private int nodeIndex;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public int getDorm_id() {
        return dorm_id;
    }

    public void setDorm_id(int dorm_id) {
        this.dorm_id = dorm_id;
    }

    public String getRule_id() {
        return rule_id;
    }

    public void setRule_id(String rule_id) {
        this.rule_id = rule_id;
    }

    public int getRuleday_id() {
        return ruleday_id;
    }

    public void setRuleday_id(int ruleday_id) {
        this.ruleday_id = ruleday_id;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getRuledayId() {
        return ruledayId;
    }

    public void setRuledayId(String ruledayId) {
        this.ruledayId = ruledayId;
    }

    public String getCourseNode() {
        return courseNode;
    }

    public void setCourseNode(String courseNode) {
        this.courseNode = courseNode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getBuilding_name() {
        return building_name;
    }

    public void setBuilding_name(String building_name) {
        this.building_name = building_name;
    }

    public String getDorm_name() {
        return dorm_name;
    }

    public void setDorm_name(String dorm_name) {
        this.dorm_name = dorm_name;
    }

    public String getRuleday_name() {
        return ruleday_name;
    }

    public void setRuleday_name(String ruleday_name) {
        this.ruleday_name = ruleday_name;
    }

    public String getRate_count() {
        return rate_count;
    }

    public void setRate_count(String rate_count) {
        this.rate_count = rate_count;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getRuledayName() {
        return ruledayName;
    }

    public void setRuledayName(String ruledayName) {
        this.ruledayName = ruledayName;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getAttendance() {
        return attendance;
    }

    public void setAttendance(String attendance) {
        this.attendance = attendance;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public int getNodeIndex() {
        return nodeIndex;
    }

    public void setNodeIndex(int nodeIndex) {
        this.nodeIndex = nodeIndex;
    }
}
