package com.jd.jalvadex.ui.info.adapter;

import android.content.Context;

/** The avatars of the users of a post. */
public class AvatarAdapter extends PostUserAdapter {
	public AvatarAdapter(Context context) {
		super(context);
	}
}
