// Stand-in for the app-vendored image loader (com.thirdpart.waterfall): downloads http(s) images off the main thread, samples them to a size, caches and shows them.
package com.thirdpart.waterfall;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

/**
 * An ImageView gets the image as its content, any other view as its background. While an image
 * loads the view shows the loading image, and the failed image when the URL is empty, is not
 * http(s), cannot be fetched or cannot be decoded. Images are decoded at the smallest power-of-two
 * reduction that still covers the image size (or the config's width and height). A view that is
 * given another URL before the first one arrives keeps only the last one.
 */
public class ImageFetcher {

	private static final int FADE_IN_MILLIS = 200;
	private static final int ANIMATION_TYPE_FADE_IN = 1;
	private static final int TIMEOUT_MILLIS = 15000;

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "ImageFetcher");
			thread.setDaemon(true);
			return thread;
		}
	});
	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
	/** The URL each view waits for; touched on the main thread only. */
	private static final Map<View, String> PENDING = new WeakHashMap<View, String>();

	private final Resources mResources;
	private int mImageSize;
	private ImageCache mImageCache;
	private int mLoadingImageResId;
	private int mFailedImageResId;

	public ImageFetcher(Context context, int imageSize) {
		mResources = context.getResources();
		mImageSize = imageSize;
	}

	/** Fetches images sampled to fit width x height; the larger side is the size kept. */
	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		this(context, Math.max(imageWidth, imageHeight));
	}

	public void setImageCache(ImageCache imageCache) {
		mImageCache = imageCache;
	}

	public void setImageSize(int size) {
		mImageSize = size;
	}

	public void setLoadingImage(int resId) {
		mLoadingImageResId = resId;
	}

	public void setFailedImage(int resId) {
		mFailedImageResId = resId;
	}

	/** The bitmap of url if it is in the memory cache, else null. */
	public Bitmap getCachedBM(String url) {
		return mImageCache == null || url == null ? null : mImageCache.getBitmapFromMemCache(url);
	}

	public void loadImage(String url, ImageView imageView) {
		loadImage(url, imageView, false);
	}

	/** fadeIn: the downloaded image fades in instead of appearing at once. */
	public void loadImage(String url, View view, boolean fadeIn) {
		load(url, view, drawable(mLoadingImageResId), drawable(mFailedImageResId), mImageSize, mImageSize,
				fadeIn, null);
	}

	public void loadImage(String url, View view, BitmapDisplayConfig config) {
		int width = config.getBitmapWidth() > 0 ? config.getBitmapWidth() : mImageSize;
		int height = config.getBitmapHeight() > 0 ? config.getBitmapHeight() : mImageSize;
		boolean fadeIn = config.getAnimationType() == ANIMATION_TYPE_FADE_IN;
		load(url, view, drawable(config.getLoadingBitmap()), drawable(config.getLoadfailBitmap()), width, height,
				fadeIn, fadeIn ? null : config.getAnimation());
	}

	private Drawable drawable(int resId) {
		return resId == 0 ? null : mResources.getDrawable(resId);
	}

	private Drawable drawable(Bitmap bitmap) {
		return bitmap == null ? null : new BitmapDrawable(mResources, bitmap);
	}

	private void load(final String url, final View view, Drawable loading, final Drawable failed, final int width,
			final int height, final boolean fadeIn, final Animation animation) {
		if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
			PENDING.remove(view);
			show(view, failed != null ? failed : loading);
			return;
		}
		Bitmap cached = getCachedBM(url);
		if (cached != null) {
			PENDING.remove(view);
			show(view, new BitmapDrawable(mResources, cached));
			return;
		}
		PENDING.put(view, url);
		show(view, loading);
		final ImageCache cache = mImageCache;
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url, cache, width, height);
				if (bitmap != null && cache != null) {
					cache.addBitmapToMemCache(url, bitmap);
				}
				MAIN_HANDLER.post(new Runnable() {
					@Override
					public void run() {
						if (!url.equals(PENDING.get(view))) {
							return;
						}
						PENDING.remove(view);
						if (bitmap == null) {
							show(view, failed);
						} else if (fadeIn) {
							TransitionDrawable transition = new TransitionDrawable(new Drawable[] {
									new ColorDrawable(Color.TRANSPARENT), new BitmapDrawable(mResources, bitmap) });
							transition.setCrossFadeEnabled(true);
							show(view, transition);
							transition.startTransition(FADE_IN_MILLIS);
						} else {
							show(view, new BitmapDrawable(mResources, bitmap));
							if (animation != null) {
								view.startAnimation(animation);
							}
						}
					}
				});
			}
		});
	}

	@SuppressWarnings("deprecation")
	private static void show(View view, Drawable drawable) {
		if (drawable == null) {
			return;
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}

	/** Runs off the main thread: the bytes come from the cache file when there is one, else from the network. */
	private static Bitmap fetch(String url, ImageCache cache, int width, int height) {
		try {
			if (cache == null) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				download(url, bytes);
				byte[] data = bytes.toByteArray();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, options);
				options.inSampleSize = sampleSize(options, width, height);
				options.inJustDecodeBounds = false;
				return BitmapFactory.decodeByteArray(data, 0, data.length, options);
			}
			File file = cache.getDiskCacheFile(url);
			if (!file.exists()) {
				File part = new File(file.getPath() + ".part");
				OutputStream out = new FileOutputStream(part);
				try {
					download(url, out);
				} finally {
					out.close();
				}
				if (!part.renameTo(file)) {
					part.delete();
					return null;
				}
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), options);
			options.inSampleSize = sampleSize(options, width, height);
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
			if (bitmap == null) {
				file.delete();
			}
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}

	private static void download(String url, OutputStream out) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT_MILLIS);
		connection.setReadTimeout(TIMEOUT_MILLIS);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			}
			InputStream in = connection.getInputStream();
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	/** The largest power of two that keeps both sides at or above the wanted size. */
	private static int sampleSize(BitmapFactory.Options options, int width, int height) {
		int sampleSize = 1;
		if (width <= 0 || height <= 0) {
			return sampleSize;
		}
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		return sampleSize;
	}
}
