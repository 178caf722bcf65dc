package com.jd.jalvadex.ui.choice.model;

/** Background and text colour of a topic label. */
public class TopicStyle {
	public final int backgroundRes;
	public final int textColorRes;

	public TopicStyle(int backgroundRes, int textColorRes) {
		this.backgroundRes = backgroundRes;
		this.textColorRes = textColorRes;
	}
}
