package com.jd.jalvadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 横向滚动的标签栏
 * <p>
 * Lays the adapter's views out in one row. The adapter reports taps on its views through
 * getItemClickListener(); scrollToTarget brings a tab into view.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

	private LinearLayout container;
	private OnHorizontalItemClickListener itemClickListener;

	/**
	 * The side of the target whose neighbour is brought into view as well.
	 */
	public enum ScroollOriention {
		RIGHT
	}

	public interface OnHorizontalItemClickListener {
		/** oldPos is the tab selected before, -1 for none. */
		void onItemClick(CustomHorizontalScrollView listView, View view, int position, int oldPos);
	}

	public CustomHorizontalScrollView(Context context) {
		super(context);
		init();
	}

	public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setHorizontalScrollBarEnabled(false);
		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Replaces the row with one view per adapter item.
	 */
	public void setAdapter(BaseAdapter adapter) {
		container.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			container.addView(adapter.getView(i, null, container));
		}
	}

	public void setOnItemClickListener(OnHorizontalItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public OnHorizontalItemClickListener getItemClickListener() {
		return itemClickListener;
	}

	/**
	 * Scrolls so that the tab at position is fully shown, together with its neighbour on the
	 * given side when there is one. immediately jumps there; otherwise the row scrolls smoothly.
	 * A negative position stands for the first tab.
	 */
	public void scrollToTarget(boolean immediately, int position, ScroollOriention orientation) {
		if (container.getChildCount() == 0) {
			return;
		}
		int index = Math.min(Math.max(position, 0), container.getChildCount() - 1);
		View target = container.getChildAt(index);
		int left = target.getLeft();
		int right = target.getRight();
		if (orientation == ScroollOriention.RIGHT && index + 1 < container.getChildCount()) {
			right = container.getChildAt(index + 1).getRight();
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int x = getScrollX();
		if (right - x > width) {
			x = right - width;
		}
		if (left < x) {
			x = left;
		}
		if (immediately) {
			scrollTo(x, 0);
		} else {
			smoothScrollTo(x, 0);
		}
	}
}
