package cc.cybenia.edu.zksc.common;

/** Whether the main screen is open, so a push or chat link knows whether to open it first. */
public class HttpConstant {
    public static boolean IsOpenApp = false;
}
