package com.jd.jalvadex.ui.me.adapter;

/** Background and text colour of a topic label. */
class TopicStyle2 {
	final int backgroundRes;
	final int textColorRes;

	TopicStyle2(int backgroundRes, int textColorRes) {
		this.backgroundRes = backgroundRes;
		this.textColorRes = textColorRes;
	}
}
