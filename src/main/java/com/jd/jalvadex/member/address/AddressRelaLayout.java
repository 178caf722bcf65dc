package com.jd.jalvadex.member.address;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * List row with a hidden delete bar: a swipe to the left shows the bar, a swipe to the right hides
 * it again. setView names the bar (and, optionally, a view the bar takes the place of) and hides
 * the bar, so a recycled row always starts closed. Taps that are not swipes reach the children as
 * usual.
 */
public class AddressRelaLayout extends RelativeLayout {

	private View contentView;
	private View deleteView;
	private final int touchSlop;
	private float downX;
	private float downY;
	private boolean swiping;

	public AddressRelaLayout(Context context) {
		this(context, null);
	}

	public AddressRelaLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * @param contentView the view hidden while the delete bar shows, or null to leave every view in
	 *                    place
	 * @param deleteView  the delete bar
	 */
	public void setView(View contentView, View deleteView) {
		this.contentView = contentView;
		this.deleteView = deleteView;
		showDeleteView(false);
	}

	private void showDeleteView(boolean show) {
		if (deleteView != null) {
			deleteView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
		if (contentView != null) {
			contentView.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (deleteView != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
				swiping = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		default:
			break;
		}
		return swiping;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			return deleteView != null;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			if (dx < -touchSlop) {
				showDeleteView(true);
			} else if (dx > touchSlop) {
				showDeleteView(false);
			}
			swiping = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			swiping = false;
			return true;
		default:
			return true;
		}
	}
}
