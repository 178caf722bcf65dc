/*
 * A ScaleGestureDetector whose constructor takes only a PhotoScaleListener; pinch detection itself
 * is the platform's.
 */
package com.jd.jalvadex.ui.common.preview;

import android.content.Context;
import android.view.ScaleGestureDetector;

/** Pinches on the preview. */
class PhotoScaleDetector extends ScaleGestureDetector {
	PhotoScaleDetector(Context context, PhotoScaleListener listener) {
		super(context, listener);
	}
}
