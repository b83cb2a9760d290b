/*
 * Serializable user record with int id, userId and account, a family boolean and string type, name
 * and relation.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * 用户类型
 */
public class User implements Serializable {
    public int id;
    /**
     * 家长 或者 校园超级管理员（只能一键请假，不能签到放飞nfc扫描功能）
     */
    public String userType;
    public String userName;
    public boolean family;
    /**
     * 学生Id
     */
    public int userId;
    /**
     * 单个Id
     */
    public int account;
    public String relation;
    public String name;


}
