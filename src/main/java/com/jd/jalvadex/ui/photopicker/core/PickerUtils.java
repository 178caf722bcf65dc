/*
 * Small static helpers for the picker: resolving paths from file and media store uris, reading the
 * screen width in pixels, checking for a null or empty string, and starting an activity with
 * optional extras.
 */
package com.jd.jalvadex.ui.photopicker.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/** Helpers of the picture picker. */
public class PickerUtils {
	/** The file path of a file or media store uri. */
	public static String getPathFromUri(Context context, Uri uri) {
		// A file uri carries the path directly. Any other uri is looked up in the media store's
		// DATA column, which gives null when the query fails or finds no row.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				path = c.getString(0);
			}
			c.close();
		}
		return path;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static void launchActivity(Activity activity, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
	}
}
