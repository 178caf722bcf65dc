package com.jd.jalvadex.ui.me.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.task.me.model.UserMsgItem;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Per-row cache of child views, stored as the row's tag. Fields are filled by ButterKnife from the
 * row layout.
 */
class CommentAdapter$ViewHolder {
    @Bind(R.id.riv_header) RoundedImageView rivHeader;
    @Bind(R.id.tv_name) TextView tvName;
    @Bind(R.id.tv_comment_type) TextView tvCommentType;
    @Bind(R.id.riv_left) RoundedImageView rivLeft;
    @Bind(R.id.iv_tip) ImageView ivTip;
    @Bind(R.id.tv_tip_content) TextView tvTipContent;
    @Bind(R.id.ll_content) LinearLayout llContent;
    @Bind(R.id.tv_time) TextView tvTime;
    @Bind(R.id.riv_right) RoundedImageView rivRight;
    @Bind(R.id.tv_right) TextView tvRight;
    @Bind(R.id.rl_right) RelativeLayout rlRight;

    /**
     * Set by the adapter on every bind, not by ButterKnife, so it always names the item the row
     * currently shows.
     */
    UserMsgItem item;

    CommentAdapter$ViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
