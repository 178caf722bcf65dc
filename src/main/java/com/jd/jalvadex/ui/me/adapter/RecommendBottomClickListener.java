package com.jd.jalvadex.ui.me.adapter;

import android.view.View;

/** Would open the post's page (ui.info), which is not in the build yet. */
class RecommendBottomClickListener implements View.OnClickListener {
	RecommendBottomClickListener(MyPostAdapter adapter) {
	}

	@Override
	public void onClick(View v) {
	}
}
