package com.jd.jalvadex.module.itemdetail.photodraweeview;

import android.view.View;

/**
 * View轻触回调接口
 */
public interface OnViewTapListener {

    /**
     * 当用户轻触View,将会触发接口方法
     *
     * @param view 接收回调的 view
     * @param x    照片坐标系的X点的值 0 - 1
     * @param y    照片坐标系的Y点的值 0 - 1
     */
    void onViewTap(View view, float x, float y);

}
