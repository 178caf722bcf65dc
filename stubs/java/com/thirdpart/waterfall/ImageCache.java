// Stand-in for the app-vendored bitmap cache (com.thirdpart.waterfall): a memory LRU cache of bitmaps plus a folder of downloaded image files.
package com.thirdpart.waterfall;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Caches of the same name share one memory cache, so a bitmap loaded through one adapter's fetcher
 * is found by the next one. The files live in the app's cache folder, in a folder of that name.
 */
public class ImageCache {

	private static final Map<String, LruCache<String, Bitmap>> MEMORY_CACHES = new HashMap<String, LruCache<String, Bitmap>>();

	private final LruCache<String, Bitmap> mMemoryCache;
	private final File mDiskCacheDir;

	public ImageCache(Context context, String uniqueName) {
		mMemoryCache = memoryCache(uniqueName);
		mDiskCacheDir = new File(context.getCacheDir(), uniqueName);
	}

	/** An eighth of the heap, counted in kilobytes, for each cache name. */
	private static synchronized LruCache<String, Bitmap> memoryCache(String uniqueName) {
		LruCache<String, Bitmap> cache = MEMORY_CACHES.get(uniqueName);
		if (cache == null) {
			cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					return Math.max(1, bitmap.getRowBytes() * bitmap.getHeight() / 1024);
				}
			};
			MEMORY_CACHES.put(uniqueName, cache);
		}
		return cache;
	}

	Bitmap getBitmapFromMemCache(String url) {
		return mMemoryCache.get(url);
	}

	void addBitmapToMemCache(String url, Bitmap bitmap) {
		mMemoryCache.put(url, bitmap);
	}

	/** The file that holds (or will hold) the downloaded bytes of url. */
	File getDiskCacheFile(String url) {
		mDiskCacheDir.mkdirs();
		return new File(mDiskCacheDir, md5(url));
	}

	private static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
