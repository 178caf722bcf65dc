/*
 * Upload callback that records the picture's outcome (url and status 2 on success, status 3 on
 * failure), clears the uploading flags on the picture and the activity, and refreshes the photo
 * grid. It then starts the first picture still waiting, so pictures upload one at a time in list
 * order.
 */
package com.jd.jalvadex.ui.info;

import com.jalvadex.base.ui.toast.ToastHelper;
import com.jd.jalvadex.base.task.ErrorHandler;
import com.jd.jalvadex.base.task.HttpCallback;
import com.jd.jalvadex.base.task.ugcpost.model.ImageUrlContent;
import com.jd.jalvadex.ui.ugcpost.model.UploadImage;

/** Keeps the uploaded picture's url, then uploads the next waiting picture. */
class UploadListener implements HttpCallback<ImageUrlContent> {
	private final PostInfoActivityV1 activity;
	private final UploadImage image;

	UploadListener(PostInfoActivityV1 activity, UploadImage image) {
		this.activity = activity;
		this.image = image;
	}

	@Override
	public void onSuc(ImageUrlContent content) {
		image.url = content.getUrl();
		image.status = 2;
		next();
	}

	@Override
	public void onFail(ErrorHandler e) {
		image.status = 3;
		ToastHelper.getInstance().show(activity, e.getMsg());
		next();
	}

	private void next() {
		image.uploading = false;
		activity.uploading = false;
		activity.photoAdapter.notifyDataSetChanged();
		// Status 1 with no upload running marks a waiting picture. The break starts at most one
		// upload per finished one, and nothing starts once none is left.
		for (UploadImage waiting : activity.uploadPhotos) {
			if (waiting.status == 1 && !waiting.uploading) {
				activity.startUpload(waiting);
				break;
			}
		}
	}
}
