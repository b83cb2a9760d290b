/*
 * Holder with a type string, a Stu array, date strings, class and dorm Data arrays and one
 * Students object in data.
 */
package cc.cybenia.edu.zksc.entity;

//    {"type":"dorm","stus":[],"data":[],"dates":[],"clazzs":[],"dorms":[]}

public class UrgentStay {
    public String type;
    public Stu[] stus;
    public Students data;
    public String[] dates;
    //学生班级
    public Data[] clazzs;
    //学生寝室
    public Data[] dorms;
}
