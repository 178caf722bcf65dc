// Stand-in for the app-vendored SlidingMenu (com.thirdpart.slidingmenu): a menu behind the content that the content slides aside to show.
package com.thirdpart.slidingmenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Two children: the menu (behind, as wide as the behind width, on the left or right edge) and the
 * content (above, full size). Showing the menu slides the content aside by the behind width;
 * tapping or dragging the content that is still in view slides it back. The content can also be
 * dragged aside by hand, unless sliding is disabled or the touch mode forbids it.
 */
public class SlidingMenu extends ViewGroup {

	/** setMode: the menu comes in from the left edge. */
	private static final int MODE_LEFT = 0;
	/** setMode: the menu comes in from the right edge. */
	private static final int MODE_RIGHT = 1;

	/** setTouchModeAbove: the content can be dragged aside only from the edge the menu comes from. */
	private static final int TOUCHMODE_MARGIN = 0;
	/** setTouchModeAbove: the content can be dragged aside from anywhere on it. */
	private static final int TOUCHMODE_FULLSCREEN = 1;

	private static final int TOUCH_MARGIN_DP = 32;
	private static final int SLIDE_DURATION_MILLIS = 250;

	private View mMenu;
	private View mContent;

	private int mMode = MODE_LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mBehindWidth = -1;
	private Drawable mShadowDrawable;
	private Drawable mSecondaryShadowDrawable;
	private int mShadowWidth;
	private boolean mSlidingEnabled = true;

	/** 0 when the menu is hidden, 1 when it is fully shown. */
	private float mOpenFraction;
	/** The fraction the menu is shown at or sliding to. */
	private float mTargetFraction;
	private ValueAnimator mAnimator;

	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private final int mTouchMargin;
	private VelocityTracker mVelocityTracker;
	private float mDownX;
	private float mDownY;
	private float mDownFraction;
	private boolean mCanDrag;
	private boolean mDragging;
	private boolean mDownOnOpenContent;

	public SlidingMenu(Context context) {
		super(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mTouchMargin = (int) (TOUCH_MARGIN_DP * getResources().getDisplayMetrics().density);
	}

	/** 0: the menu is on the left; 1: on the right. */
	public void setMode(int mode) {
		mMode = mode;
		requestLayout();
	}

	/** 0: drag from the menu's edge only; 1: drag from anywhere on the content; any other value: no drag. */
	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	/** The shadow drawn along the content's edge when the menu is on the left. */
	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/** The shadow drawn along the content's edge when the menu is on the right. */
	public void setSecondaryShadowDrawable(int resId) {
		mSecondaryShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setShadowWidth(int pixels) {
		mShadowWidth = pixels;
		invalidate();
	}

	/** How far the content slides aside, in pixels; the menu is this wide. */
	public void setBehindWidth(int pixels) {
		mBehindWidth = pixels;
		requestLayout();
	}

	/** Inflates layoutResID as the menu, in place of any earlier one. */
	public void setMenu(int layoutResID) {
		setMenu(LayoutInflater.from(getContext()).inflate(layoutResID, this, false));
	}

	void setMenu(View menu) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = menu;
		mMenu.setVisibility(mOpenFraction > 0 ? VISIBLE : INVISIBLE);
		addView(mMenu, 0);
	}

	void setContent(View content) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = content;
		addView(mContent);
		applyOpenFraction();
	}

	/** Whether the content can be dragged aside by hand; showMenu and toggle work either way. */
	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	/** Slides the menu into view. */
	public void showMenu() {
		animateTo(1);
	}

	/** Slides the menu out if it is shown (or on its way in), in otherwise. */
	public void toggle() {
		animateTo(mTargetFraction > 0 ? 0 : 1);
	}

	private void animateTo(float target) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mTargetFraction = target;
		mAnimator = ValueAnimator.ofFloat(mOpenFraction, target);
		mAnimator.setDuration((long) (SLIDE_DURATION_MILLIS * Math.abs(target - mOpenFraction)));
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOpenFraction((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	private void setOpenFraction(float fraction) {
		mOpenFraction = Math.max(0, Math.min(1, fraction));
		applyOpenFraction();
	}

	private void applyOpenFraction() {
		if (mMenu != null) {
			mMenu.setVisibility(mOpenFraction > 0 ? VISIBLE : INVISIBLE);
		}
		if (mContent != null) {
			mContent.setTranslationX(contentShift());
		}
		invalidate();
	}

	/** Where the content is, relative to where it rests: towards the side away from the menu. */
	private float contentShift() {
		float shift = mOpenFraction * getBehindWidth();
		return mMode == MODE_RIGHT ? -shift : shift;
	}

	private int getBehindWidth() {
		return mBehindWidth >= 0 ? Math.min(mBehindWidth, getWidth()) : getWidth() * 3 / 4;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int behindWidth = mBehindWidth >= 0 ? Math.min(mBehindWidth, width) : width * 3 / 4;
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (mMenu != null) {
			mMenu.measure(MeasureSpec.makeMeasureSpec(behindWidth, MeasureSpec.EXACTLY), heightSpec);
		}
		if (mContent != null) {
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		if (mMenu != null) {
			int menuWidth = mMenu.getMeasuredWidth();
			int menuLeft = mMode == MODE_RIGHT ? width - menuWidth : 0;
			mMenu.layout(menuLeft, 0, menuLeft + menuWidth, height);
		}
		if (mContent != null) {
			mContent.layout(0, 0, width, height);
			mContent.setTranslationX(contentShift());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mContent == null || mOpenFraction <= 0 || mShadowWidth <= 0) {
			return;
		}
		int edge;
		Drawable shadow;
		if (mMode == MODE_RIGHT) {
			edge = (int) (mContent.getRight() + mContent.getTranslationX());
			shadow = mSecondaryShadowDrawable;
			if (shadow != null) {
				shadow.setBounds(edge, 0, edge + mShadowWidth, getHeight());
			}
		} else {
			edge = (int) (mContent.getLeft() + mContent.getTranslationX());
			shadow = mShadowDrawable;
			if (shadow != null) {
				shadow.setBounds(edge - mShadowWidth, 0, edge, getHeight());
			}
		}
		if (shadow != null) {
			shadow.draw(canvas);
		}
	}

	/** Whether (x, y) is on the part of the content that is in view. */
	private boolean isOnContent(float x, float y) {
		if (mContent == null) {
			return false;
		}
		float left = mContent.getLeft() + mContent.getTranslationX();
		return x >= left && x < left + mContent.getWidth() && y >= 0 && y < getHeight();
	}

	/** Whether a drag may start at x while the menu is hidden, by the touch mode. */
	private boolean canStartDragAt(float x) {
		if (mTouchModeAbove == TOUCHMODE_FULLSCREEN) {
			return true;
		}
		if (mTouchModeAbove == TOUCHMODE_MARGIN) {
			return mMode == MODE_RIGHT ? x >= getWidth() - mTouchMargin : x <= mTouchMargin;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			endTouch();
			startTouch(ev);
			// With the menu out, the content in view only takes taps and drags that close it.
			return mDownOnOpenContent;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && mCanDrag) {
				float dx = ev.getX() - mDownX;
				float dy = ev.getY() - mDownY;
				// Closed, only a drag towards the side away from the menu starts sliding.
				boolean opensMenu = mMode == MODE_RIGHT ? dx < 0 : dx > 0;
				if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && (mOpenFraction > 0 || opensMenu)) {
					startDrag(ev);
				}
			}
			return mDragging;
		default:
			return mDragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			if (mCanDrag || mDownOnOpenContent) {
				return true;
			}
			endTouch();
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && mCanDrag && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				startDrag(ev);
			}
			if (mDragging) {
				float dx = ev.getX() - mDownX;
				float moved = getBehindWidth() > 0 ? dx / getBehindWidth() : 0;
				setOpenFraction(mDownFraction + (mMode == MODE_RIGHT ? -moved : moved));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocity = mVelocityTracker.getXVelocity();
				float openingVelocity = mMode == MODE_RIGHT ? -velocity : velocity;
				if (Math.abs(velocity) > mMinFlingVelocity) {
					animateTo(openingVelocity > 0 ? 1 : 0);
				} else {
					animateTo(mOpenFraction > 0.5f ? 1 : 0);
				}
			} else if (mDownOnOpenContent) {
				animateTo(0);
			}
			endTouch();
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				animateTo(mOpenFraction > 0.5f ? 1 : 0);
			}
			endTouch();
			return true;
		default:
			return true;
		}
	}

	private void startTouch(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mDragging = false;
		mDownOnOpenContent = mOpenFraction > 0 && isOnContent(mDownX, mDownY);
		mCanDrag = mOpenFraction > 0 ? mDownOnOpenContent : canStartDragAt(mDownX);
	}

	private void startDrag(MotionEvent ev) {
		mDragging = true;
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// Measured from here, so the content does not jump by the touch slop.
		mDownX = ev.getX();
		mDownFraction = mOpenFraction;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	private void endTouch() {
		mDragging = false;
		mDownOnOpenContent = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
