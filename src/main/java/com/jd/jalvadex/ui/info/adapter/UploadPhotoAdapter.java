package com.jd.jalvadex.ui.info.adapter;

import android.content.Context;

import com.jd.jalvadex.ui.ugcpost.model.UploadImage;

import java.util.ArrayList;

/** The pictures added to a comment, above its input. */
public class UploadPhotoAdapter extends ImageGridAdapter {
	public UploadPhotoAdapter(Context context, ArrayList<UploadImage> photos) {
		super(context, photos);
	}
}
