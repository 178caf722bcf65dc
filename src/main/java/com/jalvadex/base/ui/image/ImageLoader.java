/*
 * Routes image requests to two loaders. Every load into a view ends in the framework's singleton
 * loader with its default callback, while the view-less load goes through Universal-Image-Loader
 * and reports to a Callback. The context argument is never read, and most methods are aliases that
 * end in the two display overloads.
 */
package com.jalvadex.base.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Static entry to the framework's image loader (cn.drarito.framework.base.image.ImageLoader);
 * a placeholder shows until the image comes.
 */
public class ImageLoader {

	/**
	 * One method is called per finished load; a cancelled load calls neither, because
	 * onLoadingCancelled is not overridden.
	 */
	public interface Callback {
		void onSuccess(Bitmap bitmap);

		void onError();
	}

	public static void display(Context context, String url, ImageView view) {
		cn.drarito.framework.base.image.ImageLoader.getInstance().load(view, url,
				cn.drarito.framework.base.image.ImageLoader.Defult_Callback);
	}

	public static void display(Context context, String url, ImageView view, int placeholder) {
		// Set before the load starts, so it stays until the loaded image replaces it.
		view.setImageResource(placeholder);
		display(context, url, view);
	}

	/**
	 * Aliases: load, displayImage and displayImageWithPlaceholder all end in display.
	 */
	public static void load(Context context, String url, ImageView view) {
		display(context, url, view);
	}

	public static void load(Context context, String url, ImageView view, int placeholder) {
		display(context, url, view, placeholder);
	}

	/** Loads the bitmap alone, without a view (through Universal-Image-Loader). */
	public static void load(Context context, String url, final Callback callback) {
		// Uses Universal-Image-Loader's own singleton, not the framework loader that display uses.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				callback.onSuccess(loadedImage);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				callback.onError();
			}
		});
	}

	public static void displayImage(Context context, String url, ImageView view) {
		display(context, url, view);
	}

	public static void displayImageWithPlaceholder(Context context, String url, ImageView view, int placeholder) {
		display(context, url, view, placeholder);
	}
}
