// Stand-in for afinal's BitmapDisplayConfig (net.tsz.afinal.bitmap.core): how a loaded bitmap is sized and shown.
package net.tsz.afinal.bitmap.core;

import android.graphics.Bitmap;
import android.view.animation.Animation;

/**
 * Read by com.thirdpart.waterfall.ImageFetcher.loadImage(String, View, BitmapDisplayConfig).
 * Animation type 1 fades the image in; with any other type the animation, when set, is played on
 * the view once the image is shown. A width or height of 0 leaves the size to the loader.
 */
public class BitmapDisplayConfig {

	private int bitmapWidth;
	private int bitmapHeight;
	private Animation animation;
	private int animationType;
	private Bitmap loadingBitmap;
	private Bitmap loadfailBitmap;

	public int getBitmapWidth() {
		return bitmapWidth;
	}

	public void setBitmapWidth(int bitmapWidth) {
		this.bitmapWidth = bitmapWidth;
	}

	public int getBitmapHeight() {
		return bitmapHeight;
	}

	public void setBitmapHeight(int bitmapHeight) {
		this.bitmapHeight = bitmapHeight;
	}

	public Animation getAnimation() {
		return animation;
	}

	public void setAnimation(Animation animation) {
		this.animation = animation;
	}

	public int getAnimationType() {
		return animationType;
	}

	public void setAnimationType(int animationType) {
		this.animationType = animationType;
	}

	public Bitmap getLoadingBitmap() {
		return loadingBitmap;
	}

	public void setLoadingBitmap(Bitmap loadingBitmap) {
		this.loadingBitmap = loadingBitmap;
	}

	public Bitmap getLoadfailBitmap() {
		return loadfailBitmap;
	}

	public void setLoadfailBitmap(Bitmap loadfailBitmap) {
		this.loadfailBitmap = loadfailBitmap;
	}
}
