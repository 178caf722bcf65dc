package com.jd.jalvadex.ui.ugcpost.model;

import android.graphics.Bitmap;

import java.io.File;

/**
 * A picture of a post being written: its local file and, once uploaded, its url.
 */
public class ImageItem {
	public File file;
	public String url;
	public Bitmap bitmap;
	/** 0 new, 1 uploading, 2 uploaded, 3 failed. */
	public int itemStatus;
	public int status;
	public boolean uploading;
}
