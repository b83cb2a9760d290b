package cc.cybenia.edu.zksc.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppCommonTool {
    /** The app's version name, or "" when the package cannot be read. */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
