/*
 * setTextList shows the first entry and resets the position to 0. startAutoScroll posts a runnable
 * that advances the position every three seconds and reposts itself until stopAutoScroll removes
 * it. A click reports whatever position was last shown.
 */
package com.jd.jalvadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One-line ticker: shows the texts of its list in turn; a click reports the shown position.
 */
public class AutoScrollTextView extends TextView {

	private static final long SCROLL_DELAY = 3000;

	private ArrayList textList = new ArrayList();
	private int index;
	private OnItemClickListener onItemClickListener;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (textList.size() > 0) {
				// Wraps around: with three texts, index 2 becomes 0.
				index = (index + 1) % textList.size();
				setText(String.valueOf(textList.get(index)));
			}
			// Reposts even when the list is empty, so the ticker resumes once texts arrive.
			postDelayed(this, SCROLL_DELAY);
		}
	};

	public AutoScrollTextView(Context context) {
		this(context, null);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null && textList.size() > 0) {
					onItemClickListener.onItemClick(index);
				}
			}
		});
	}

	public void setTextList(ArrayList list) {
		// Keeps the caller's list itself; a null list throws at size(). Entries are shown through
		// String.valueOf.
		textList = list;
		index = 0;
		setText(list.size() > 0 ? String.valueOf(list.get(0)) : "");
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void startAutoScroll() {
		// Removing first keeps repeated starts from stacking a second runnable, which would halve
		// the interval.
		removeCallbacks(next);
		postDelayed(next, SCROLL_DELAY);
	}

	public void stopAutoScroll() {
		removeCallbacks(next);
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}
}
