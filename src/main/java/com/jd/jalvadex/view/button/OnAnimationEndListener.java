package com.jd.jalvadex.view.button;

interface OnAnimationEndListener {

    /**
     * Called when the animation ends.
     */
    public void onAnimationEnd();

}
