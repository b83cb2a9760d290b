package cc.cybenia.android.im;

import android.content.Context;

/**
 * The logged-in user of the chat: user id, session and whether chat notices are wanted.
 */
public class UserConfig {
    public final String user;
    public String sessionId;
    public boolean msgNotify = true;

    public UserConfig(Context context, String user) {
        this.user = user;
    }
}
