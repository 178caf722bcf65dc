/*
 * Handles the post request for PostInfoActivityV1. Success stores the post and then binds it and
 * builds the share content, in that order. Failure toasts the message.
 */
package com.jd.jalvadex.ui.info;

import com.jalvadex.base.ui.toast.ToastHelper;
import com.jd.jalvadex.base.task.ErrorHandler;
import com.jd.jalvadex.base.task.HttpCallback;
import com.jd.jalvadex.base.task.info.model.Post;

/** Shows the article and its share button. */
class PgcContentListener implements HttpCallback<Post> {
	private final PostInfoActivityV1 activity;

	PgcContentListener(PostInfoActivityV1 activity) {
		this.activity = activity;
	}

	@Override
	public void onSuc(Post post) {
		// Storing the post first also lets ShareButtonClickListener open the share panel, since it
		// does nothing while post is null.
		activity.post = post;
		activity.bindPostInfo();
		activity.buildShareContent();
	}

	@Override
	public void onFail(ErrorHandler e) {
		ToastHelper.getInstance().show(activity, e.getMsg());
	}
}
