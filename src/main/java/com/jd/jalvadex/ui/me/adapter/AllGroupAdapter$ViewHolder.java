package com.jd.jalvadex.ui.me.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jd.jalvadex.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Holds the views of one grouplist_item row and is stored as that row's tag.
 */
class AllGroupAdapter$ViewHolder {

        /**
         * Fields stay non-private because the generated binder assigns them directly.
         */
        @Bind(R.id.rivHeader)
        RoundedImageView rivHeader;
        @Bind(R.id.tvNewHot)
        TextView tvNewHot;
        @Bind(R.id.flLeft)
        FrameLayout flLeft;
        @Bind(R.id.tvTime)
        TextView tvTime;
        @Bind(R.id.tvAdd)
        TextView tvAdd;
        @Bind(R.id.tvAdded)
        TextView tvAdded;
        @Bind(R.id.llRight)
        LinearLayout llRight;
        @Bind(R.id.tvName)
        TextView tvName;
        @Bind(R.id.tvDes)
        TextView tvDes;
        @Bind(R.id.tvDynamic)
        TextView tvDynamic;
        @Bind(R.id.rlContainer)
        RelativeLayout rlContainer;

        AllGroupAdapter$ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
