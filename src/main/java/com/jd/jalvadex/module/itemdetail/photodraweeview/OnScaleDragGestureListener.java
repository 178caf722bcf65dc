package com.jd.jalvadex.module.itemdetail.photodraweeview;

/**
 * The interface On scale drag gesture listener
 */
public interface OnScaleDragGestureListener {
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

    /**
     * Signals the end of a scale gesture, after its onScale calls.
     */
    void onScaleEnd();
}
