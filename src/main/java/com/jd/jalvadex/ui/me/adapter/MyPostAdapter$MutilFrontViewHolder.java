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
 * Holds the views of one multi-image row. It is stored as the row's tag and reused when the row is
 * recycled.
 */
class MyPostAdapter$MutilFrontViewHolder {
    @Bind(R.id.riv1)
    RoundedImageView riv1;
    @Bind(R.id.riv2)
    RoundedImageView riv2;
    @Bind(R.id.riv3)
    RoundedImageView riv3;
    @Bind(R.id.ib_share)
    ImageButton ibShare;
    @Bind(R.id.tv_jing_flag)
    TextView tvJingFlag;
    @Bind(R.id.tv_hot_flag)
    TextView tvHotFlag;
    @Bind(R.id.tv_topic)
    TextView tvTopic;
    @Bind(R.id.tv_hot_value)
    TextView tvHotValue;
    @Bind(R.id.tv_view_count)
    TextView tvViewCount;
    @Bind(R.id.tv_summary)
    TextView tvSummary;
    @Bind(R.id.v_bottom_line)
    View vBottomLine;
    /**
     * The post last bound to this row, replaced on every bind.
     */
    PostItem post;

    MyPostAdapter$MutilFrontViewHolder(View view){
        ButterKnife.bind(this, view);
    }
}
