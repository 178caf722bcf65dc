package com.jd.jalvadex.ui.info;

import android.content.Context;

import com.jd.jalvadex.ui.info.adapter.AvatarAdapter;

/** The avatars in an article's bottom bar. */
class BottomAvatarAdapter extends AvatarAdapter {
	BottomAvatarAdapter(PostInfoActivityV1 activity, Context context) {
		super(context);
	}
}
