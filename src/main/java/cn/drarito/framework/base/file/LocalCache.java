package cn.drarito.framework.base.file;

import android.content.Context;

import java.io.File;

/**
 * Cache folders under the app's cache directory.
 */
public enum LocalCache {
	IMAGE("image");

	private static final long MAX_SIZE = 50L * 1024 * 1024;
	private final String dirName;

	LocalCache(String dirName) {
		this.dirName = dirName;
	}

	/** The folder, made if missing; null when it cannot be made. */
	public File getPath(Context context) {
		File dir = new File(context.getCacheDir(), dirName);
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return dir;
	}

	/** Empties every folder once their total size passes MAX_SIZE. */
	public static void checkSize(Context context) {
		for (LocalCache cache : values()) {
			File dir = cache.getPath(context);
			if (dir != null && FileUtil.getLength(dir) > MAX_SIZE) {
				FileUtil.deleteDir(dir);
			}
		}
	}
}
