/*
 * Serializable weekly timetable where courseTimes and schedules are row lists of Data cells, with
 * maxrow kept as a string.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 老师周课表
 */

public class WeekSchedule implements Serializable {
    public List<List<Data>> courseTimes;
    public String maxrow;
    public List<List<Data>> schedules;
}
