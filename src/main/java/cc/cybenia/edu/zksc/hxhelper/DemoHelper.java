package cc.cybenia.edu.zksc.hxhelper;

import android.content.Context;

import cc.cybenia.edu.zksc.entity.UserMessageEntity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds what the chat screens need across the app. The chat SDK behind it is an outside sign-in and
 * messaging service that is not rebuilt here, so init only keeps the context.
 */
public class DemoHelper {
    private static DemoHelper instance;
    private Context context;
    private final Map<String, UserMessageEntity.DataBean> users = new ConcurrentHashMap<String, UserMessageEntity.DataBean>();

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Keeps who a chat id (the conversation id) stands for. */
    public void setMapMessage(String id, UserMessageEntity.DataBean user) {
        users.put(id, user);
    }

    public UserMessageEntity.DataBean getMapMessage(String id) {
        return users.get(id);
    }
}
