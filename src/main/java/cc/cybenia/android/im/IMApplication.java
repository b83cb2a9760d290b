/*
 * Abstract application holding per-user state: the numeric login creates a UserConfig and
 * DatabaseHelper keyed by the user id, and logout cleans and releases them. Subclasses supply
 * activity intents, the message sender, config and utilities through the abstract hooks. onCreate
 * sets up the shared auto-layout configuration for the process.
 */
package cc.cybenia.android.im;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import cc.cybenia.android.im.db.DatabaseHelper;
import cc.cybenia.android.util.AndroidUtil;

import com.zhy.autolayout.config.AutoLayoutConifg;
import com.zhy.autolayout.utils.AutoLayoutHelper;

import java.util.HashMap;
import java.util.Map;

public abstract class IMApplication extends Application {
    private UserConfig userConfig;
    public DatabaseHelper dbHelper;
    public static String APP_URL;

    //缓存------------------start----------------
    public UserConfig getUserConfig() {
        return userConfig;
    }

    /**
     * Returns a new empty map on every call, so entries put into it are not kept between calls.
     */
    public Map getMapCache() {
        return new HashMap();
    }

    public DatabaseHelper getDbHelper() {
        return dbHelper;
    }

    //缓存-------------------end-----------------

    @Override
    public void onCreate() {
        super.onCreate();

        //自适应屏幕方案
        if (AutoLayoutHelper.mAutoLayoutConifg == null) {
            AutoLayoutHelper.mAutoLayoutConifg = AutoLayoutConifg.getInstance();
        }
        AutoLayoutHelper.mAutoLayoutConifg.init(getApplicationContext());
    }

    public void login(String ticket, String session) {
        // Only updates an existing UserConfig; before any numeric login the session is ignored.
        if (userConfig != null) {
            userConfig.sessionId = session;
        }
        Log.i("tag", "SocketLogin");
    }

    public void login(int userid, String session) {
        userConfig = new UserConfig(this, userid + "");
        userConfig.sessionId = session;

        dbHelper = new DatabaseHelper(this, "" + userid);
        dbHelper.cacheData();
        Log.i("tag", "DirectLogin");
    }

    public synchronized void logout() {
        // Does nothing unless the numeric login created a helper, and runs under the instance
        // lock.
        if (dbHelper != null) {
            dbHelper.clean();
            userConfig = null;
            dbHelper = null;
        }
    }

    public abstract Intent getSafetyActivity();

    public abstract Intent getChatActivity();

    public abstract Intent getWebViewActivity();

    public abstract Intent getMessengerDetailActivity();

    public abstract Intent getMainActivity();

    public abstract MessageSender getSender();

    public abstract AppConfig_ getConfig();

    public abstract AndroidUtil getUtil();

    public abstract void restartApp(Activity activity);

}
