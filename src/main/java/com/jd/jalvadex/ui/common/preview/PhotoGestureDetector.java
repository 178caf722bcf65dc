/*
 * A GestureDetector whose constructor takes only a PhotoGestureListener; detection itself is the
 * platform's.
 */
package com.jd.jalvadex.ui.common.preview;

import android.content.Context;
import android.view.GestureDetector;

/** Taps on the preview. */
class PhotoGestureDetector extends GestureDetector {
	PhotoGestureDetector(Context context, PhotoGestureListener listener) {
		super(context, listener);
	}
}
