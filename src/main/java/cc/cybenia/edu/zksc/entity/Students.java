/*
 * Plain holder whose string, int, Student and Student-array fields are filled selectively, so any
 * given instance may leave most of them null.
 */
package cc.cybenia.edu.zksc.entity;

import java.util.Arrays;

/**
 * 用于接收老师学生数据等有多个数据的html 网页数据
 */

public class Students {
    //请假 启用寝归
    public int isShow;//1启用寝归 0未启用寝归
    // 多个数据都有，根据数据命名区分而已
    public String flag;
    public String count;
    public Student data;
    public Student[] stus;
    public Student[] students;
    public String time;
    public String type;
    public String returntype;
    public String stayDate;
    public int[] stuids;


    /**
     * Prints every field except isShow and data; stus, students and stuids go through
     * Arrays.toString, so a null array prints as "null" rather than throwing.
     */
    @Override
    public String toString() {
        // 多个数据都有，根据数据命名区分而已
        return "Students{" +
                "flag='" + flag + '\'' +
                ", students=" + Arrays.toString(students) +
                ", count='" + count + '\'' +
                ", stus=" + Arrays.toString(stus) +
                ", returntype='" + returntype + '\'' +
                ", time='" + time + '\'' +
                ", type='" + type + '\'' +
                ", stayDate='" + stayDate + '\'' +
                ", stuids=" + Arrays.toString(stuids) +
                '}';
    }
}
