/*
 * Ends a QQ share screen on every outcome: success and error each show a short toast before
 * finishing, and a cancel finishes silently.
 */
package com.jd.jalvadex.ui.common.share.logic;

import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QQShareListener implements IUiListener {
	QQShareActivity activity;

	public QQShareListener(QQShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(Object response) {
		Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
		activity.finish();
	}

	@Override
	public void onError(UiError error) {
		Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
		activity.finish();
	}

	@Override
	public void onCancel() {
		activity.finish();
	}
}
