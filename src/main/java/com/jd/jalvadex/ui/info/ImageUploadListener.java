/*
 * Handles the result of one image upload from PostInfoActivity. It records the outcome on its
 * ImageItem and then starts the next waiting upload, so selected images go up one at a time in
 * list order.
 */
package com.jd.jalvadex.ui.info;

import com.jalvadex.base.ui.toast.ToastUtil;
import com.jd.jalvadex.base.task.ErrorHandler;
import com.jd.jalvadex.base.task.HttpCallback;
import com.jd.jalvadex.base.task.ugcpost.model.ImageUrlContent;
import com.jd.jalvadex.ui.ugcpost.model.ImageItem;

/** Keeps the uploaded picture's url, then uploads the next waiting picture. */
class ImageUploadListener implements HttpCallback<ImageUrlContent> {
	private final PostInfoActivity activity;
	private final ImageItem item;

	ImageUploadListener(PostInfoActivity activity, ImageItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onSuc(ImageUrlContent content) {
		item.url = content.getUrl();
		// Success sets status 2 and failure sets status 3. next() only picks items whose status is
		// still 1, so a failed item is not retried.
		item.status = 2;
		next();
	}

	@Override
	public void onFail(ErrorHandler e) {
		item.status = 3;
		ToastUtil.getInstance().show(activity, e.getMsg());
		next();
	}

	/**
	 * Both the item's and the activity's uploading flags are cleared before the scan. The first
	 * item with status 1 that is not uploading is then sent, and the chain ends when no such item
	 * is left.
	 */
	private void next() {
		item.uploading = false;
		activity.isUploading = false;
		activity.imageAdapter.notifyDataSetChanged();
		for (ImageItem waiting : activity.selectedImages) {
			if (waiting.status == 1 && !waiting.uploading) {
				activity.uploadImage(waiting);
				break;
			}
		}
	}
}
