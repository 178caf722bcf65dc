package com.jd.jalvadex.module.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.jd.jalvadex.app.Constant;
import com.jd.jalvadex.module.launch.CheckVersionHelper;

import java.io.File;

/**
 * The downloaded update APK: where it is kept (Constant.Dir.apkDownload on external storage),
 * whether it is already there, installing and removing it.
 */
public class UpdateUtils {

    private static final String APK_FILE_NAME = "jalvadex_auction.apk";
    private static final String KEY_INSTALL_RECORD = "update_install_time";

    private UpdateUtils() {
    }

    public static String getFileName() {
        return APK_FILE_NAME;
    }

    /** The download directory, made when missing. */
    public static String getFullFilePath(Activity activity) {
        File dir = new File(Environment.getExternalStorageDirectory(), Constant.Dir.apkDownload);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    private static File getApkFile(Activity activity) {
        return new File(getFullFilePath(activity), APK_FILE_NAME);
    }

    /** True when a complete APK of at least the given version code is already downloaded. */
    public static boolean checkAPKExist(Activity activity, int newVersionCode) {
        File apk = getApkFile(activity);
        if (!apk.isFile()) {
            return false;
        }
        PackageInfo info = activity.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        return info != null && info.versionCode >= newVersionCode;
    }

    /** Removes every file in the download directory. */
    public static void deleteApkFiles(Activity activity) {
        File[] files = new File(getFullFilePath(activity)).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    /** Opens the system installer on the downloaded APK. */
    public static void installAPK(Activity activity) {
        File apk = getApkFile(activity);
        if (!apk.isFile()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        activity.startActivityForResult(intent, CheckVersionHelper.REQUEST_CODE_INSTALL_APK);
    }

    /** Notes the time an update install was started. */
    public static void record(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(KEY_INSTALL_RECORD, System.currentTimeMillis()).commit();
    }
}
