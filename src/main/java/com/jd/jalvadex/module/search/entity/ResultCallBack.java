package com.jd.jalvadex.module.search.entity;

/**
 * 搜索结果的接口回调
 */
public interface ResultCallBack {

    /**
     * 回到top的显示或隐藏
     *
     * @param position 当前listview的位置
     */
    void showBackToTop(int position);
}
