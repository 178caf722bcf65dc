/*
 * An empty FrameLayout container whose three constructors only pass the context, attributes and
 * style on to FrameLayout, adding no children or behaviour.
 */
package com.jd.jalvadex.module.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RecommendItemView extends FrameLayout {
    public RecommendItemView(Context context) {
        super(context);
    }

    public RecommendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
    }
}
