/*
 * CommonResult subtype with two Course arrays, an id and a User in vo.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * 当前课程
 */

public class TeacherCourses extends CommonResult implements Serializable {

    public int id;
    public Course[] data;
    public Course[] tcs;
    //公共获得 用户老师信息
    public User vo;
}
