/*
 * A horizontal scroller that keeps the default touch handling and adds private helpers that walk
 * up the view hierarchy, changing whether ancestors may intercept touch events.
 */
package com.jd.jalvadex.globalshop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class ScrollViewInGlobalShop extends HorizontalScrollView {
    float mLastMotionX = 0;
    float mLastMotionY = 0;

    public ScrollViewInGlobalShop(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollViewInGlobalShop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewInGlobalShop(Context context) {
        super(context);
    }

    private boolean allowParent;

    /**
     * Recursively asks each ancestor not to intercept touches, moving one parent per call and
     * stopping at the first parent that is not a View, such as the window root.
     */
    private void disallowParent(View child) {
        if (child.getParent() != null && child.getParent() instanceof View) {
            child.getParent().requestDisallowInterceptTouchEvent(true);
            disallowParent((View) child.getParent());
        }
    }

    private void allowParent(View child) {
        if (child.getParent() != null && child.getParent() instanceof View) {
            child.getParent().requestDisallowInterceptTouchEvent(false);
            disallowParent((View) child.getParent());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }
}
