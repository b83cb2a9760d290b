package cc.cybenia.edu.zksc.common;

/**
 * App-wide values: the current session (cleared on logout), the gap after which a chat message gets
 * its own time line, and the slice colours of the score charts.
 */
public class Constant {
    public static String session = "";

    /** Messages closer together than this (ms) share one time line in a chat. */
    public static final long CHAT_TIME_PERIOD = 5 * 60 * 1000;

    public static final String[] SCORECOLORS = {"#F44336", "#FF9800", "#FFC107", "#8BC34A", "#4CAF50",
            "#009688", "#03A9F4", "#3F51B5", "#9C27B0", "#795548"};
}
