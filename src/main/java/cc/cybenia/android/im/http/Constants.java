package cc.cybenia.android.im.http;

/**
 * Settings of the chat connection. IM_SERVER is the chat server ("host:port", several joined by
 * ","); the login answer (its socket field) sets it.
 */
public class Constants {
    public static String IM_SERVER = "";
}
