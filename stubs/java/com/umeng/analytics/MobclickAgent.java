/*
 * Stand-in for Umeng's analytics SDK (com.umeng.analytics.MobclickAgent). Maven Central serves
 * com.umeng.umsdk:analytics 8.0.0, but its common module (com.umeng.umsdk:common 2.0.0) fails the
 * JVM's bytecode verifier under Robolectric (VerifyError, no stack map frames), and an analytics
 * service is not rebuilt here: this plain stand-in only writes the calls to the log.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onPageStart(String viewName) {
        Log.d(TAG, "page start " + viewName);
    }

    public static void onPageEnd(String viewName) {
        Log.d(TAG, "page end " + viewName);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }
}
