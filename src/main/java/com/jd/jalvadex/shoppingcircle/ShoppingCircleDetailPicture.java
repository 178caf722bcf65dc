/*
 * An image view that keeps every behaviour of ScaleImageView, with the three standard view
 * constructors passing straight through to it.
 */
package com.jd.jalvadex.shoppingcircle;

import android.content.Context;
import android.util.AttributeSet;

import com.jd.jalvadex.view.ScaleImageView;

public class ShoppingCircleDetailPicture extends ScaleImageView {

	public ShoppingCircleDetailPicture(Context context) {
		super(context);
	}

	public ShoppingCircleDetailPicture(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ShoppingCircleDetailPicture(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
