package com.jd.jalvadex.base.util;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class TipViewHelper {

	/** ok: plain grey tip, icon hidden; else the tip in red with its icon. */
	public static void setTipState(boolean ok, ImageButton icon, TextView tip) {
		icon.setVisibility(ok ? View.GONE : View.VISIBLE);
		tip.setTextColor(ok ? Color.GRAY : Color.RED);
	}
}
