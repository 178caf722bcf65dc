// Stand-in for afinal's FinalBitmap (net.tsz.afinal): loads http(s) images off the main thread into views, with a memory and a file cache.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One instance per process. display() gives an ImageView the image as its content and any other
 * view as its background, decoded at the smallest power-of-two reduction that still covers the
 * view (or the screen while the view has no size yet). Downloaded files are kept in the app's
 * cache folder; a view that is given another URL before the first one arrives keeps only the last.
 */
public class FinalBitmap {

	private static final int TIMEOUT_MILLIS = 15000;

	private static FinalBitmap instance;

	private final Context mContext;
	private final File mCacheDir;
	private final LruCache<String, Bitmap> mMemoryCache;
	private final ExecutorService mExecutor;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/** The URL each view waits for; touched on the main thread only. */
	private final Map<View, String> mPending = new WeakHashMap<View, String>();

	private FinalBitmap(Context context) {
		mContext = context;
		mCacheDir = new File(context.getCacheDir(), "afinal_bitmap");
		mMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return Math.max(1, bitmap.getRowBytes() * bitmap.getHeight() / 1024);
			}
		};
		mExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "FinalBitmap");
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	public static synchronized FinalBitmap create(Context context) {
		if (instance == null) {
			instance = new FinalBitmap(context.getApplicationContext());
		}
		return instance;
	}

	public void display(final View imageView, final String uri) {
		if (uri == null || !(uri.startsWith("http://") || uri.startsWith("https://"))) {
			mPending.remove(imageView);
			return;
		}
		Bitmap cached = mMemoryCache.get(uri);
		if (cached != null) {
			mPending.remove(imageView);
			show(imageView, cached);
			return;
		}
		mPending.put(imageView, uri);
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		final int width = imageView.getWidth() > 0 ? imageView.getWidth() : metrics.widthPixels;
		final int height = imageView.getHeight() > 0 ? imageView.getHeight() : metrics.heightPixels;
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(uri, width, height);
				if (bitmap != null) {
					mMemoryCache.put(uri, bitmap);
				}
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!uri.equals(mPending.get(imageView))) {
							return;
						}
						mPending.remove(imageView);
						if (bitmap != null) {
							show(imageView, bitmap);
						}
					}
				});
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
		}
	}

	/** Runs off the main thread. */
	private Bitmap fetch(String uri, int width, int height) {
		File file = new File(mCacheDir, md5(uri));
		try {
			if (!file.exists()) {
				mCacheDir.mkdirs();
				File part = new File(file.getPath() + ".part");
				OutputStream out = new FileOutputStream(part);
				try {
					download(uri, out);
				} finally {
					out.close();
				}
				if (!part.renameTo(file)) {
					part.delete();
					return null;
				}
			}
		} catch (IOException e) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		if (bitmap == null) {
			file.delete();
		}
		return bitmap;
	}

	private static void download(String uri, OutputStream out) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
		connection.setConnectTimeout(TIMEOUT_MILLIS);
		connection.setReadTimeout(TIMEOUT_MILLIS);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + uri);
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
