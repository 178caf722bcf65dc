// Stand-in for an obfuscated copy of Universal-Image-Loader (com.b.a.b): the loader, delegating to the real library's.
package com.b.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class g_2 {
	private static final g_2 instance = new g_2();

	/** getInstance */
	public static g_2 a() {
		return instance;
	}

	/** displayImage */
	public void a(String uri, ImageView view, d_2 options, ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(uri, view, options.options, listener);
	}

	/** getDiskCache */
	public DiskCache b() {
		return new DiskCache();
	}

	public static class DiskCache {
		/** get: the cached file of uri, or null. */
		public File a(String uri) {
			return ImageLoader.getInstance().getDiskCache().get(uri);
		}
	}
}
