/*
 * Callback for the ad list request. It stores the list in CacheManager under "ADs" and preloads
 * each logo image into the disk cache without showing it.
 */
package com.jd.jalvadex.ui.launcher;

import com.jd.jalvadex.base.task.ErrorHandler;
import com.jd.jalvadex.base.task.HttpCallback;
import com.jd.jalvadex.base.task.ad.model.ADs;
import com.jalvadex.base.io.cache.CacheManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** Keeps the loaded ads for the next start and fetches their images into the disk cache. */
class AdsLoadHandler implements HttpCallback<List<ADs>> {
	private final ADActivity activity;

	AdsLoadHandler(ADActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuc(List<ADs> ads) {
		// With a null list nothing is stored, and any list cached earlier stays.
		if (ads == null) {
			return;
		}
		// The list is cached before the image loads start, so the cache is written even if no ad
		// has a logo.
		CacheManager.put("ADs", ads);
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
		for (ADs ad : ads) {
			// Null and empty logo urls are skipped.
			if (ad.getLogourl() != null && ad.getLogourl().length() > 0) {
				ImageLoader.getInstance().loadImage(ad.getLogourl(), options, null);
			}
		}
	}

	@Override
	public void onFail(ErrorHandler error) {
	}
}
