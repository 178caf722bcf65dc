package com.jd.jalvadex.base.task.ugcpost;

import android.content.Context;

import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.ugcpost.model.ImageUrlContent;

import java.io.File;

/** Uploads a picture (type 1 a post's, 2 a comment's); answers its url. */
public class ImageUploadTask extends RequestExecutor<ImageUrlContent> {
	public ImageUploadTask(Context context, File file, int type) {
		super(context, "/community/ugc/image/upload", true);
		param("type", type);
		file("image", file);
	}
}
