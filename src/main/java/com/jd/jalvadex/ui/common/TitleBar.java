/*
 * Builds a three-part horizontal bar in code: a back text view, a centre frame holding the title
 * or a custom view, and a right-hand row of buttons, all 48dp high. Every setter returns the bar
 * itself so calls can be chained. BaseActivity places it above its content, and setBottomView
 * relies on that parent, so it only works after the bar has been added to a ViewGroup.
 */
package com.jd.jalvadex.ui.common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The title bar BaseActivity puts above its content: back, title (or a custom view), right buttons.
 */
public class TitleBar extends LinearLayout {
	TextView backView;
	TextView titleView;
	FrameLayout centerLayout;
	LinearLayout rightLayout;

	public TitleBar(Context context) {
		super(context);
		// One 48dp size serves as the bar's height, the back button's width and height, and the
		// right row's minimum width.
		int h = dp(48);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setMinimumHeight(h);
		backView = new TextView(context);
		backView.setText("<");
		backView.setTextSize(20);
		backView.setGravity(Gravity.CENTER);
		addView(backView, new LayoutParams(h, h));
		centerLayout = new FrameLayout(context);
		titleView = new TextView(context);
		titleView.setTextSize(18);
		titleView.setGravity(Gravity.CENTER);
		titleView.setSingleLine(true);
		centerLayout.addView(titleView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Width 0 with weight 1 makes the centre take all the space the back button and the right
		// row leave.
		addView(centerLayout, new LayoutParams(0, h, 1));
		rightLayout = new LinearLayout(context);
		rightLayout.setGravity(Gravity.CENTER_VERTICAL);
		rightLayout.setMinimumWidth(h);
		addView(rightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, h));
	}

	private int dp(int dp) {
		// Adds 0.5 before truncating to round to the nearest pixel: at density 1.33, 48dp gives
		// 63.84, plus 0.5 is 64.34, stored as 64 where plain truncation would give 63.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	public TitleBar setTitle(CharSequence title) {
		titleView.setText(title);
		return this;
	}

	public TitleBar showBackButton(boolean show) {
		return setBackVisible(show);
	}

	/** A tap on the title scrolls the list back to its top. */
	public TitleBar bindListView(final View list) {
		titleView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only AbsListView subclasses such as ListView and GridView respond; for any other
				// view the tap does nothing.
				if (list instanceof AbsListView) {
					((AbsListView) list).setSelection(0);
				}
			}
		});
		return this;
	}

	/** Puts the view below the screen's content. */
	public TitleBar setBottomView(View view) {
		((ViewGroup) getParent()).addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return this;
	}

	public TextView getTitleView() {
		return titleView;
	}

	public TitleBar setBackVisible(boolean visible) {
		// INVISIBLE rather than GONE keeps the back button's 48dp slot, so the weighted centre,
		// and the title in it, does not shift when the button hides.
		backView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		return this;
	}

	/** Puts the view in the title's place. */
	public TitleBar setCustomView(View view) {
		// The default title view is removed too, so a later setTitle changes a view that is no
		// longer shown.
		centerLayout.removeAllViews();
		centerLayout.addView(view, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		return this;
	}

	/** Shows or hides the right buttons there are now. */
	public TitleBar setRightButtonVisible(boolean visible) {
		// Touches only the children present now; buttons added after this call keep their own
		// visibility.
		for (int i = 0; i < rightLayout.getChildCount(); i++) {
			rightLayout.getChildAt(i).setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		return this;
	}

	/** Replaces the right side with a text button. */
	public TitleBar setRightButton(String text, OnClickListener listener) {
		// Clears every earlier right-side view, icon buttons included, before adding the single
		// text button.
		rightLayout.removeAllViews();
		TextView button = new TextView(getContext());
		button.setText(text);
		button.setGravity(Gravity.CENTER);
		button.setPadding(dp(12), 0, dp(12), 0);
		button.setOnClickListener(listener);
		rightLayout.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		return this;
	}

	/** Replaces the right side with an icon button. */
	public TitleBar setRightButton(int iconRes, OnClickListener listener) {
		rightLayout.removeAllViews();
		return addRightButton(iconRes, listener);
	}

	public TitleBar addMenuButton(int iconRes, OnClickListener listener) {
		return addRightButton(iconRes, listener);
	}

	/** Adds an icon button on the right. */
	public TitleBar addRightButton(int iconRes, OnClickListener listener) {
		ImageView button = new ImageView(getContext());
		button.setImageResource(iconRes);
		button.setScaleType(ImageView.ScaleType.CENTER);
		button.setOnClickListener(listener);
		// -1 is MATCH_PARENT, so each icon fills the row's height in a 48dp-wide cell.
		rightLayout.addView(button, new LayoutParams(dp(48), -1));
		return this;
	}
}
