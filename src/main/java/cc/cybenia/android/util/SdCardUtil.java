package cc.cybenia.android.util;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its files (downloads, pictures, voice): its folder on the external storage,
 * or its private folder when there is no external storage.
 */
public class SdCardUtil {
    public static String getExternalSdCardPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null)
            dir = context.getFilesDir();
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
