package com.jd.jalvadex.ui.widget;

import android.content.Context;
import android.text.style.ImageSpan;

/** An icon drawn in place of the text it spans. */
public class IconSpan extends ImageSpan {
	public IconSpan(Context context, int resId) {
		super(context, resId);
	}
}
