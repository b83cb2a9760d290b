/*
 * Serializable course entry made only of string fields: class name, start and end time, id, time
 * label, course, name, class and syllabus text.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class Syllabus implements Serializable {
    /*
        请假历史、外出申请 课程
     */
    public String classname;
    /*
        课程表 小标题
     */
    public String endTime;
    public String startTime;
    public String scid;
    /*
        课程表 周标题  线下二维码
     */
    public String time;

    public String kc;
    public String name;
    public String clazz;
    public String syllabus;
}
