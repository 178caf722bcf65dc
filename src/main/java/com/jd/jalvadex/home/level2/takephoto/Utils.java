package com.jd.jalvadex.home.level2.takephoto;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * File helpers of the photo screens.
 */
public class Utils {

    private Utils() {
    }

    /**
     * The folder uniqueName (which may hold sub-folders, e.g. "article/img") under the app's
     * external cache, or under its internal cache when external storage is not mounted. The folder
     * is not created here.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File cacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return new File(cacheDir, uniqueName);
    }
}
