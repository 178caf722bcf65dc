/*
 * A RoundedImageView whose height is measured with the same constraint as its width.
 */
package com.jd.jalvadex.ui.choice.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

public class SquareRoundedImageView extends RoundedImageView {

	public SquareRoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SquareRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * For an exact width of 120 px, the height spec is also exactly 120 px, which gives a 120 by
	 * 120 view.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height follows the width so the view stays square
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

}
