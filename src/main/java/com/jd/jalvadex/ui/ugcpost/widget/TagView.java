package com.jd.jalvadex.ui.ugcpost.widget;

import android.content.Context;

/** A tag shown over a post's picture. */
public class TagView extends PictureTagView {
	public TagView(Context context) {
		super(context);
		initView();
	}

	public void show() {
		setVisibility(VISIBLE);
	}
}
