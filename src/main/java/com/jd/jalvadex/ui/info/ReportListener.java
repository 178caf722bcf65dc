/*
 * Handles a report request on PostInfoActivityV1. It toasts a fixed success text whatever data
 * comes back, and toasts the error's message on failure.
 */
package com.jd.jalvadex.ui.info;

import com.jalvadex.base.ui.toast.ToastHelper;
import com.jd.jalvadex.base.task.ErrorHandler;
import com.jd.jalvadex.base.task.HttpCallback;

/** Tells how the report went. */
class ReportListener implements HttpCallback<Object> {
	private final PostInfoActivityV1 activity;

	ReportListener(PostInfoActivityV1 activity, int type) {
		this.activity = activity;
	}

	@Override
	public void onSuc(Object data) {
		ToastHelper.getInstance().show(activity, "举报成功");
	}

	@Override
	public void onFail(ErrorHandler e) {
		ToastHelper.getInstance().show(activity, e.getMsg());
	}
}
