package com.jd.jalvadex.ui.me.adapter;

import android.view.View;

import com.jd.jalvadex.base.task.me.model.SystemMsgItem;
import com.jd.jalvadex.ui.common.web.WebActivity;

/** Opens the link of the notice in the clicked view's tag. */
class NoticeDetailClickListener implements View.OnClickListener {
	private final NoticeAdapter adapter;

	NoticeDetailClickListener(NoticeAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		SystemMsgItem item = (SystemMsgItem) v.getTag();
		WebActivity.start(adapter.context, item.getTitle(), item.getLink(), true);
	}
}
