package com.jd.jalvadex.ui.me.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jd.jalvadex.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Serves both joined rows and recommended rows built from grouplist_item; it is stored as the
 * row's tag.
 */
class MyGroupAdapter$ViewHolder {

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

        MyGroupAdapter$ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * 显示时间
         */
        public void showTime(String time) {
            // Each state method sets all three views, so state left on a recycled row never leaks.
            // At most one of them is visible.
            tvTime.setVisibility(View.VISIBLE);
            tvAdd.setVisibility(View.GONE);
            tvAdded.setVisibility(View.GONE);
            tvTime.setText(time);
        }

        /**
         * 显示判定要加入群的状态， 没有加入
         */
        public void showAddButton(View.OnClickListener onClickListener) {
            tvTime.setVisibility(View.GONE);
            tvAdd.setVisibility(View.VISIBLE);
            tvAdded.setVisibility(View.GONE);
            // A null listener keeps whatever listener the button already had.
            if (onClickListener != null) {
                tvAdd.setOnClickListener(onClickListener);
            }
        }

        /**
         * 显示判定要加入群的状态， 已加入的状态
         */
        public void showAddedButton(View.OnClickListener onClickListener) {
            tvTime.setVisibility(View.GONE);
            tvAdd.setVisibility(View.GONE);
            tvAdded.setVisibility(View.VISIBLE);
            // A null listener keeps whatever listener the button already had.
            if (onClickListener != null) {
                tvAdded.setOnClickListener(onClickListener);
            }
        }

        /**
         * 时间和两个按钮都隐藏
         */
        public void hideButtons() {
            // Used for joined groups that have no post yet.
            tvTime.setVisibility(View.GONE);
            tvAdd.setVisibility(View.GONE);
            tvAdded.setVisibility(View.GONE);
        }
    }
