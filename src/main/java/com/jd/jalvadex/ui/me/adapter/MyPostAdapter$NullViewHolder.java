package com.jd.jalvadex.ui.me.adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;

/**
 * The adapter fills these fields with findViewById at inflation time.
 */
class MyPostAdapter$NullViewHolder {
    @Bind(2131493275)
    LinearLayout llBottom;
    @Bind(2131493276)
    View v_recommend_mutil;
    @Bind(2131493277)
    View v_recommend_sinle;

    /**
     * The adapter that created this holder.
     */
    final MyPostAdapter adapter;

    MyPostAdapter$NullViewHolder(MyPostAdapter adapter) {
        this.adapter = adapter;
    }
}
