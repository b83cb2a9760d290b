/*
 * Stand-in for the AutoLayout library's com.zhy.autolayout.utils.WindowUtils (no Maven registry
 * serves that library). The vendor-specific dark status bar icons are asked for the standard way
 * (light status bar flag), which those vendors' current systems follow too.
 */
package com.zhy.autolayout.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class WindowUtils {

    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        return setDarkIcons(activity, darkmode);
    }

    public static boolean setMeizuStatusBarDarkIcon(Activity activity, boolean dark) {
        return setDarkIcons(activity, dark);
    }

    private static boolean setDarkIcons(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
        return true;
    }
}
