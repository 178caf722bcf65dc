/*
 * Callback that is told whether a set of data turned out to be empty.
 */
package com.jd.jalvadex.module.home.action;

public interface OnDataEmptyCallback {
    void onDataEmpty(boolean isEmpty);
}
