package com.jd.jalvadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jd.jalvadex.R;

/**
 * 页码圆点
 * <p>
 * A row of dots, one child per page; the dot of the current page is highlighted.
 */
public class PageControlView extends LinearLayout {

	private float density = 1;
	private int mCount;
	private int mIndex;

	public PageControlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PageControlView(Context context) {
		super(context);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		density = getResources().getDisplayMetrics().density;
	}

	/**
	 * 设置页数. Rebuilds the dots and highlights the first one; getChildCount() then equals
	 * count.
	 */
	public void setCount(int count) {
		this.mCount = count;
		removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// 3 dp on each side, e.g. 6 px at a density of 2.
			lp.leftMargin = (int) (3 * density);
			lp.rightMargin = (int) (3 * density);
			addView(dot, lp);
		}
		setFocusIndex(0);
	}

	/**
	 * 设置当前页 (0 to count-1). An index outside that range leaves every dot unselected.
	 */
	public void setFocusIndex(int index) {
		this.mIndex = index;
		for (int i = 0; i < mCount; i++) {
			((ImageView) getChildAt(i)).setImageResource(i == mIndex ? R.drawable.page_control_dot_focus
					: R.drawable.page_control_dot_normal);
		}
	}
}
