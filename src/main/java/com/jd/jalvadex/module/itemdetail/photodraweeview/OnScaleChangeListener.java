package com.jd.jalvadex.module.itemdetail.photodraweeview;

/**
 * The interface on scale change listener
 */
public interface OnScaleChangeListener {
    /**
     * Receives the factor of one scale step and its focus coordinates.
     */
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
