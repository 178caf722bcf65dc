package com.jd.jalvadex.member.order;

import android.graphics.Bitmap;

/**
 * 图片模糊化处理类
 */
public class ImageBlur {

	static {
		// The native library must be loaded before either native method is called; if it is
		// missing, loading this class fails.
		System.loadLibrary("JNI_ImageBlur");
	}

	/**
	 * 将一个Bitmap模糊化处理
	 * 
	 * @param bitmap
	 * @param radius
	 *            模糊半径
	 */
	public native static void blurBitMap(Bitmap bitmap, int radius);

	/**
	 * 将一个像素数组模糊化处理
	 * 
	 * @param rgbArray
	 * @param width
	 * @param height
	 * @param radius
	 *            模糊半径
	 */
	public native static void blurIntArray(int rgbArray[], int width, int height, int radius);
}
