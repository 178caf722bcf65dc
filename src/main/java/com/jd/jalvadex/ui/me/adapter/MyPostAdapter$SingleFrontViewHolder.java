package com.jd.jalvadex.ui.me.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jd.jalvadex.base.task.me.model.PostItem;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Holds the views of one single-image row, and also of the recommendation preview.
 */
class MyPostAdapter$SingleFrontViewHolder {
    @Bind(2131493044)
    RoundedImageView riv1;
    @Bind(2131493065)
    TextView tvSummary;
    @Bind(2131493066)
    TextView tvJingFlag;
    @Bind(2131493067)
    TextView tvHotFlag;
    @Bind(2131493064)
    ImageButton ibShare;
    @Bind(2131493068)
    TextView tvTopic;
    @Bind(2131493069)
    TextView tvHotValue;
    @Bind(2131493070)
    TextView tvViewCount;
    @Bind(2131493048)
    View vBottomLine;
    /**
     * The post last bound to this row. The adapter updates it on every bind.
     */
    PostItem post;

    MyPostAdapter$SingleFrontViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
