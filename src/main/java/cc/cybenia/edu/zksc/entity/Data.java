/*
 * Catch-all serializable record with many optional fields covering classes, dormitories, courses,
 * students, leave flags and counts. Unfilled fields stay null, false or 0.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class Data implements Serializable {
    public long time;
    public String url;
    public String description;
    public String name;
    public String statKey;
    public String title;
    public String publish_time;
    public String className;
    public String day;
    public String sorttype = "1";// 1:按奖次排序,2:按名次排序

    public String startTime;
    public String endTime;


    public String code;
    public boolean hasstay;
    public String roomnum;
    public String addressName;
    public String addressId;
    /**
     * These fields nest further Data records, so one instance can carry a class part and a dorm
     * part of the same shape.
     */
    public Data class_list;
    public Data dorm_list;

    /**
     * id and total are strings, unlike the int counts below, so numeric use needs parsing.
     */
    public String id;
    public String total;
    public Clazz[] clazzList;
    public String courseName;

    public Schedule[] courseScheduleList;

    public String[] dateList;
    public boolean isSelected;

    public String class_name;
    public String classname;
    public String classId;
    public Clazz[] instList;
    public Student[] studentList;
    public Master master;

    public String status;
    public int partakeId;
    public int teacherId;
    public int timeType;
    public String type;
    public int courseType;
    public int notStayingTotal;
    public int stayingTotal;
    public int dormStudentCount;
    public int selectTotal;
    public boolean identity;

    public boolean canOut;
    public boolean askForLeave;
    public boolean askForLeaveOut;
    public boolean outOfLine;

    public int used;
    public int amount;
    /**
     * An Integer rather than an int, so index stays null when absent instead of defaulting to 0.
     */
    public Integer index;
    public String key;
    public String maxNodePerDay;

    //自定义
    public boolean rewards;
    public boolean isVisitChoose = false;

    public String effect;

    public int recordCount;
    public String studentCount;

    public String isCalled;
}
