package com.jd.jalvadex.bitmap.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * The app's one in-memory image cache for Volley's ImageLoader: bitmaps by request key, up to an
 * eighth of the heap, the least recently used dropped first. Every screen shares it, so an image
 * shown once comes back at once on the next list or screen.
 */
public class LruImageCache implements ImageLoader.ImageCache {

	private static LruImageCache lruImageCache;

	private final LruCache<String, Bitmap> mMemoryCache;

	private LruImageCache() {
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mMemoryCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	public static synchronized LruImageCache instance() {
		if (lruImageCache == null) {
			lruImageCache = new LruImageCache();
		}
		return lruImageCache;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mMemoryCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mMemoryCache.put(url, bitmap);
	}
}
