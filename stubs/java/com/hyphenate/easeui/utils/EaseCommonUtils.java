package com.hyphenate.easeui.utils;

import android.os.Environment;

/** Stand-in for the Easemob (hyphenate) chat SDK, an outside sign-in and messaging cloud that is not rebuilt here: only the members the app calls; conversations live in memory on this device. */
public class EaseCommonUtils {
    public static boolean isSdcardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
