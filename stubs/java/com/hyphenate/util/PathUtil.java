package com.hyphenate.util;

import android.os.Environment;

import java.io.File;

/** Stand-in for the Easemob (hyphenate) chat SDK, an outside sign-in and messaging cloud that is not rebuilt here: only the members the app calls; conversations live in memory on this device. */
public class PathUtil {
    private static final PathUtil INSTANCE = new PathUtil();

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    /** Where the chat's pictures are saved. */
    public File getImagePath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "chat/image");
        dir.mkdirs();
        return dir;
    }
}
