package com.jd.jalvadex.ui.me.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.task.me.model.CollectPostItem;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Holds the views of a single-image row; the fields are package-visible for ButterKnife.
 */
class MyCollectPostAdapter$SingleFrontViewHolder {
    @Bind(R.id.riv1)
    RoundedImageView riv1;
    @Bind(R.id.tv_summary)
    TextView tvSummary;
    @Bind(R.id.tv_jing_flag)
    TextView tvJingFlag;
    @Bind(R.id.tv_hot_flag)
    TextView tvHotFlag;
    @Bind(R.id.ib_share)
    ImageButton ibShare;
    @Bind(R.id.tv_topic)
    TextView tvTopic;
    @Bind(R.id.tv_hot_value)
    TextView tvHotValue;
    @Bind(R.id.tv_view_count)
    TextView tvViewCount;
    @Bind(R.id.v_bottom_line)
    View vBottomLine;
    /**
     * The post shown in this row, reassigned on every bind so a recycled holder never points at an
     * earlier item.
     */
    CollectPostItem item;

    MyCollectPostAdapter$SingleFrontViewHolder(View v) {
        ButterKnife.bind(this, v);
    }
}
