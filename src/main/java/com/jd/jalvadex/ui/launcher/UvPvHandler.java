package com.jd.jalvadex.ui.launcher;

import com.jd.jalvadex.base.task.ErrorHandler;
import com.jd.jalvadex.base.task.HttpCallback;
import com.jd.jalvadex.base.task.uvpv.model.PvData;

/** The launch report's answer; the launcher needs nothing from it. */
class UvPvHandler implements HttpCallback<PvData> {
	UvPvHandler(LauncherActivity activity) {
	}

	@Override
	public void onSuc(PvData data) {
	}

	@Override
	public void onFail(ErrorHandler error) {
	}
}
