/*
 * Detects the soft keyboard showing or hiding by comparing each height measure spec in onMeasure
 * with the previous one and the largest seen. It notifies a SoftInputListener. Only drops larger
 * than a third of the screen height count as shown, so small resizes are ignored. The screen
 * height is read when the listener is set.
 */
package com.jalvadex.base.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jalvadex.base.util.ScreenUtil;

/**
 * 判断软键盘的状态,并回调注册的监听器
 */
public class ZFrameLayout extends FrameLayout {
	int maxHeight = -1;
	int previousHeight = -1;
	int screenHeight;
	SoftInputListener softInputListener;

	public ZFrameLayout(Context context) {
		super(context);
	}

	public ZFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ZFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setOnSoftInputTypeChangeListener(SoftInputListener softInputTypeChangeListener) {
		this.softInputListener = softInputTypeChangeListener;
		// screenHeight stays 0 until this is called, so before then the third-of-screen threshold
		// is 0.
		this.screenHeight = ScreenUtil.getScreenSize(getContext(), false).y;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Computed before maxHeight is updated. Example: screen 1920 gives a threshold of 640, and
		// max 1800 with spec 1000 gives delta 800 > 640, so this reports show.
		int delta = maxHeight - heightMeasureSpec;
		if (previousHeight == -1) {
			maxHeight = heightMeasureSpec;
		} else {
			SoftInputState state = null;
			if (previousHeight > heightMeasureSpec && heightMeasureSpec < maxHeight && delta > screenHeight / 3) {
				state = SoftInputState.show;
			} else if (previousHeight < heightMeasureSpec && delta <= screenHeight / 3) {
				state = SoftInputState.hide;
			}

			if (state != null) {
				maxHeight = maxHeight > previousHeight ? maxHeight : previousHeight;
			}

			if (state != null && softInputListener != null) {
				softInputListener.onSoftInputStateChanged(state);
			}
		}

		previousHeight = heightMeasureSpec;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
