/*
 * Stand-in for Umeng's push SDK (com.umeng.message.UmengNotifyClick), not served in the form the app
 * calls. A tapped notification opens the activity with the message JSON in the intent extra
 * EXTRA_BODY ("body"); onCreate and onNewIntent read it and hand it to onMessage.
 */
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UmengNotifyClick {

    public static final String EXTRA_BODY = "body";

    public void onCreate(Activity activity, Intent intent) {
        handle(intent);
    }

    public void onNewIntent(Intent intent) {
        handle(intent);
    }

    private void handle(Intent intent) {
        String body = intent == null ? null : intent.getStringExtra(EXTRA_BODY);
        if (body == null) {
            return;
        }
        try {
            onMessage(new UMessage(new JSONObject(body)));
        } catch (JSONException e) {
            Log.e("UmengNotifyClick", "bad message", e);
        }
    }

    public abstract void onMessage(UMessage message);
}
