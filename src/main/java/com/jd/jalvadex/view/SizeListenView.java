package com.jd.jalvadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Empty view that reports its size changes to a listener. Laid out to fill the screen over the
 * content, it grows when the soft keyboard closes, which the comment screens use to fold their
 * input bar.
 */
public class SizeListenView extends View {

	public interface SizeChangeListener {
		void onSizeChanged(int w, int h, int oldw, int oldh);
	}

	private SizeChangeListener sizeChangeListener;

	public SizeListenView(Context context) {
		super(context);
	}

	public SizeListenView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SizeListenView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSizeChangeListener(SizeChangeListener listener) {
		this.sizeChangeListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (sizeChangeListener != null) {
			sizeChangeListener.onSizeChanged(w, h, oldw, oldh);
		}
	}
}
