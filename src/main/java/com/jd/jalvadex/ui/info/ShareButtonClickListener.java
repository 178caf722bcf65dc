package com.jd.jalvadex.ui.info;

import android.view.View;

import com.jd.jalvadex.ui.common.share.ShareHelper;
import com.jd.jalvadex.ui.common.share.model.ShareParamBuilder;

/** The article's share button: opens the share panel once the post is there. */
class ShareButtonClickListener implements View.OnClickListener {
	private final PostInfoActivityV1 activity;

	ShareButtonClickListener(PostInfoActivityV1 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.post != null) {
			ShareHelper.share(activity, new ShareParamBuilder(activity.shareTitle, activity.shareDesc, activity.shareUrl)
					.setImageUrl(activity.shareImage).build());
		}
	}
}
