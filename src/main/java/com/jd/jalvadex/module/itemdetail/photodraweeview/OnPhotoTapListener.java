package com.jd.jalvadex.module.itemdetail.photodraweeview;

import android.view.View;

/**
 * The interface Photo tap listener
 */
public interface OnPhotoTapListener {

    /**
     * A callback to receive where the user taps on a photo. You will only receive a callback if
     * the user taps on the actual photo, tapping on 'whitespace' will be ignored.
     * 这是一个回调,已接收照片中用户点击的位置,你将接收到一个回调
     * 如果用户点击的地方是照片主体,点击空白处将被忽略
     *
     * @param view 被点击的照片控件
     * @param x    照片坐标系的X点的值 0 - 1
     * @param y    照片坐标系的Y点的值 0 - 1
     */
    void onPhotoTap(View view, float x, float y);
}
