/*
 * Uploads one image file, as the image part, to the same endpoint as ImageUploadTask, with the
 * type sent alongside, and reads back its url.
 */
package com.jd.jalvadex.base.task.ugcpost;

import android.content.Context;

import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.ugcpost.model.ImageUrlContent;

import java.io.File;

/** Uploads a picture (type 2 a comment's); answers its url. */
public class UploadImageTask extends RequestExecutor<ImageUrlContent> {
	public UploadImageTask(Context context, File file, int type) {
		super(context, "/community/ugc/image/upload", true);
		param("type", type);
		file("image", file);
	}
}
