package com.jd.jalvadex.ui.me.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jd.jalvadex.base.task.me.model.PostItem;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Holds the views of one multi-image row. It is stored as the row's tag and reused when the row is
 * recycled.
 */
class MyPostAdapter$MutilFrontViewHolder {
    @Bind(2131493044)
    RoundedImageView riv1;
    @Bind(2131493062)
    RoundedImageView riv2;
    @Bind(2131493063)
    RoundedImageView riv3;
    @Bind(2131493064)
    ImageButton ibShare;
    @Bind(2131493066)
    TextView tvJingFlag;
    @Bind(2131493067)
    TextView tvHotFlag;
    @Bind(2131493068)
    TextView tvTopic;
    @Bind(2131493069)
    TextView tvHotValue;
    @Bind(2131493070)
    TextView tvViewCount;
    @Bind(2131493065)
    TextView tvSummary;
    @Bind(2131493048)
    View vBottomLine;
    /**
     * The post last bound to this row, replaced on every bind.
     */
    PostItem post;

    MyPostAdapter$MutilFrontViewHolder(View view){
        ButterKnife.bind(this, view);
    }
}
