/*
 * Copies text to the system clipboard as plain text.
 */
package com.jd.jalvadex.wxd.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class CopyUtils {

	/**
	 * Looked up once from the first caller's context, then shared by every later call.
	 */
	private static ClipboardManager mClipboard = null;

	public static void copy(Context context, String txt) {
		if (mClipboard == null) {
			mClipboard = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
		}
		ClipData clip = ClipData.newPlainText("simple text", txt);
		mClipboard.setPrimaryClip(clip);
	}
}
