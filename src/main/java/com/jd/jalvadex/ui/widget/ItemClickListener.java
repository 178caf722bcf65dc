package com.jd.jalvadex.ui.widget;

import android.view.View;

/**
 * Click on an ItemView row.
 */
public interface ItemClickListener {
	void onClick(View view);
}
