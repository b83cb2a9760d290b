package cc.cybenia.android.util;

/**
 * One day of a week as AndroidUtil.getWeekDay lists it: the weekday's name and its day of the month.
 */
public class WeekDay {
    public String week;
    public String day;
}
