package com.jd.jalvadex.module.snatchtreasure.entity;

/**
 * Event: whether the filter bar shows its list/grid switch.
 */
public class ShowGridEntity {

    private boolean isShow;

    public ShowGridEntity(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean getIsShow() {
        return isShow;
    }
}
