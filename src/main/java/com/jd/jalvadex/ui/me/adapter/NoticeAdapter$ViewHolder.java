package com.jd.jalvadex.ui.me.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jd.jalvadex.R;

/**
 * Holds one notice row's views; ButterKnife fills the package-visible fields.
 */
class NoticeAdapter$ViewHolder {
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_date)
    TextView tvDate;
    @Bind(R.id.tv_content)
    TextView tvContent;
    @Bind(R.id.tv_detail)
    TextView tvDetail;
    @Bind(R.id.v_bottom_line)
    View v_bottom_line;

    NoticeAdapter$ViewHolder(View v) {
        ButterKnife.bind(this, v);
    }

}
