package com.jd.jalvadex.ui.me.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.task.me.model.PostItem;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Holds the views of one single-image row, and also of the recommendation preview.
 */
class MyPostAdapter$SingleFrontViewHolder {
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
     * The post last bound to this row. The adapter updates it on every bind.
     */
    PostItem post;

    MyPostAdapter$SingleFrontViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
