package cc.cybenia.edu.zksc.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cc.cybenia.edu.zksc.common.MyApplication;

/** One store of small flags (push targets, pending chat) shared by the whole app. */
public class SPSingleton {
    private static SPSingleton instance;
    private final SharedPreferences sp;

    private SPSingleton(Context context) {
        sp = context.getSharedPreferences("SPSingleton", Context.MODE_PRIVATE);
    }

    public static synchronized SPSingleton pre() {
        if (instance == null) {
            instance = new SPSingleton(MyApplication.getInstance());
        }
        return instance;
    }

    /** Keeps value under key as a boolean, int, long, float or text. */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }
}
