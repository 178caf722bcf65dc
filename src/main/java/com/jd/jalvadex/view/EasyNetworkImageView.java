package com.jd.jalvadex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 加载网络图片的ImageView
 * <p>
 * startLoad shows the image at a URL, cached in memory and on disk. The default image shows
 * while it loads and when the URL is empty; the failed image when it cannot be loaded. A
 * resource id of 0 shows nothing in that case.
 */
public class EasyNetworkImageView extends ImageView {

	public EasyNetworkImageView(Context context) {
		super(context);
	}

	public EasyNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EasyNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void startLoad(String url) {
		startLoad(url, 0, 0);
	}

	/** The default image stands for a failed load too. */
	public void startLoad(String url, int defaultImageResId) {
		startLoad(url, defaultImageResId, defaultImageResId);
	}

	public void startLoad(String url, int defaultImageResId, int failedImageResId) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImageResId)
				.showImageForEmptyUri(defaultImageResId)
				.showImageOnFail(failedImageResId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoader.getInstance().displayImage(url, this, options);
	}
}
