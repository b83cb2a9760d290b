/*
 * Serializable record of string fields for member, member id, student, relation, phone and status
 * of one history entry.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 *  促请接送历史记录
 */
public class SmsRecords implements Serializable {
    public String memberId;
    public String member;
    public String student;
    public String status;
    public String relation;
    public String phone;
}
