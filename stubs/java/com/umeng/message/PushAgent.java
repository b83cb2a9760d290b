/*
 * Stand-in for Umeng's push SDK (com.umeng.message.PushAgent): the com.umeng.umsdk:push that Maven
 * Central serves (6.0.1) lacks the members the app calls, and a push service is not rebuilt here.
 * This device's token is made once and kept in the app's preferences; the badge number is kept.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;
    private final SharedPreferences prefs;

    private PushAgent(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public String getRegistrationId() {
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        return token;
    }

    public void setBadgeNum(int num) {
        prefs.edit().putInt("badge_num", num).apply();
    }

}
