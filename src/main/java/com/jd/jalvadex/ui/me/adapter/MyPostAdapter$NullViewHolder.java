package com.jd.jalvadex.ui.me.adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import com.jd.jalvadex.R;

/**
 * The adapter fills these fields with findViewById at inflation time.
 */
class MyPostAdapter$NullViewHolder {
    @Bind(R.id.ll_bottom)
    LinearLayout llBottom;
    @Bind(R.id.v_recommend_mutil)
    View v_recommend_mutil;
    @Bind(R.id.v_recommend_sinle)
    View v_recommend_sinle;

    /**
     * The adapter that created this holder.
     */
    final MyPostAdapter adapter;

    MyPostAdapter$NullViewHolder(MyPostAdapter adapter) {
        this.adapter = adapter;
    }
}
