/*
 * Static helpers for the crop screen. The file helpers turn uris into files and read or copy the
 * EXIF orientation, giving 0 or doing nothing on null files or read errors. runInBackground shows
 * a progress dialog, starts a new thread for the job, and registers a BackgroundJob with the
 * activity. Until the job ends, the dialog follows the activity's start, stop and destroy.
 */
package com.jd.jalvadex.ui.photopicker.crop;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;

import com.jd.jalvadex.ui.photopicker.CropImageActivity;
import com.jd.jalvadex.ui.photopicker.LifecycleCallbacks;
import com.jd.jalvadex.ui.photopicker.core.PickerUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/** Files, EXIF rotation and background jobs of the crop screen. */
public class CropUtils {

	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception ignored) {
			}
		}
	}

	public static File getFileForUri(Context context, ContentResolver resolver, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return new File(uri.getPath());
		}
		// A non-file uri goes through the media store lookup; a uri that lookup cannot resolve
		// gives null.
		String path = PickerUtils.getPathFromUri(context, uri);
		return path == null ? null : new File(path);
	}

	public static int getExifRotation(File file) {
		if (file == null) {
			return 0;
		}
		try {
			// Only the three plain rotations map to degrees; flipped or undefined orientations
			// count as 0.
			switch (new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public static void copyExifRotation(File source, File dest) {
		if (source == null || dest == null) {
			return;
		}
		try {
			String orientation = new ExifInterface(source.getAbsolutePath()).getAttribute(ExifInterface.TAG_ORIENTATION);
			// A source with no orientation tag leaves the destination untouched.
			if (orientation != null) {
				ExifInterface exif = new ExifInterface(dest.getAbsolutePath());
				exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
				exif.saveAttributes();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Runs the job on a worker thread behind a progress dialog, closed on the handler's thread afterwards. */
	public static void runInBackground(CropImageActivity activity, String title, String message, Runnable job, Handler handler) {
		// The last two arguments make the dialog indeterminate and not cancellable.
		ProgressDialog dialog = ProgressDialog.show(activity, title, message, true, false);
		new Thread(new BackgroundJob(activity, job, dialog, handler)).start();
	}

	private static class BackgroundJob implements Runnable, LifecycleCallbacks {
		private final CropImageActivity activity;
		private final Runnable job;
		private final ProgressDialog dialog;
		private final Handler handler;
		private final Runnable cleanup = new Runnable() {
			@Override
			public void run() {
				activity.removeLifecycleCallback(BackgroundJob.this);
				if (dialog.getWindow() != null) {
					dialog.dismiss();
				}
			}
		};

		BackgroundJob(CropImageActivity activity, Runnable job, ProgressDialog dialog, Handler handler) {
			this.activity = activity;
			this.job = job;
			this.dialog = dialog;
			this.handler = handler;
			// Registering in the constructor, on the caller's thread, puts the callback in place
			// before the worker starts.
			activity.addLifecycleCallback(this);
		}

		@Override
		public void run() {
			try {
				job.run();
			} finally {
				// Cleanup is posted even when the job throws, so the callback is removed and the
				// dialog closed in every case, on the handler's thread.
				handler.post(cleanup);
			}
		}

		@Override
		public void onCreate(CropImageActivity activity) {
		}

		@Override
		public void onStart(CropImageActivity activity) {
			dialog.show();
		}

		@Override
		public void onStop(CropImageActivity activity) {
			dialog.hide();
		}

		@Override
		public void onDestroy(CropImageActivity activity) {
			dialog.dismiss();
		}
	}
}
