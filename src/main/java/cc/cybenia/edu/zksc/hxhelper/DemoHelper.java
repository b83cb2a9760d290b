package cc.cybenia.edu.zksc.hxhelper;

import android.content.Context;

/**
 * Holds what the chat screens need across the app. The chat SDK behind it is an outside sign-in and
 * messaging service that is not rebuilt here, so init only keeps the context.
 */
public class DemoHelper {
    private static DemoHelper instance;
    private Context context;

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
