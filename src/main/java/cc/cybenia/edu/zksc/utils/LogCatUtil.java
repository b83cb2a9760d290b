package cc.cybenia.edu.zksc.utils;

import android.content.Context;
import android.util.Log;

/** The app's log: every line goes to logcat under the caller's tag. */
public class LogCatUtil {
    private static LogCatUtil instance;

    public static synchronized LogCatUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LogCatUtil();
        }
        return instance;
    }

    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
