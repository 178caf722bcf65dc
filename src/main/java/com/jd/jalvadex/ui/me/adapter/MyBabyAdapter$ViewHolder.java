package com.jd.jalvadex.ui.me.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.task.me.model.BabyItem;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Per-row cache of child views, stored as the row's tag and filled by ButterKnife.
 */
class MyBabyAdapter$ViewHolder {
    @Bind(R.id.riv_1) RoundedImageView riv1;
    @Bind(R.id.tv_name) TextView tvName;
    @Bind(R.id.tv_content) TextView tvContent;
    @Bind(R.id.tv_price) TextView tvPrice;
    @Bind(R.id.v_bottom_line) View vBottomLine;

    /**
     * Set by the adapter on every bind, so it matches the row's current position.
     */
    BabyItem baby;
    MyBabyAdapter$ViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
