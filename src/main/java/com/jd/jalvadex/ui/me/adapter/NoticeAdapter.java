/*
 * Supplies one row per system message, showing title, summary and a month-day date. A detail label
 * with its divider appears only when the message has a link. getView reuses or inflates a row
 * whose ButterKnife holder is kept in the view tag, and attaches the detail click listener once
 * per inflated row. On each bind it refreshes every field and the detail label's tag, which
 * carries the message.
 */
package com.jd.jalvadex.ui.me.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.task.me.model.SystemMsgItem;
import com.jalvadex.base.util.DateUtil;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {

    Context context;
    private List<SystemMsgItem> items = null;

    public NoticeAdapter(Context c, List<SystemMsgItem> items) {
        this.context = c;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list yields no rows rather than an error.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View v, ViewGroup vg) {
        ViewHolder holder;

        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.layout_notice_item, null);
            holder = new ViewHolder(v);
            v.setTag(holder);

            // The listener is attached only at inflation, with this adapter; tvDetail's tag is
            // refreshed below with the current message on every bind.
            holder.tvDetail.setOnClickListener(new NoticeDetailClickListener(this));

        } else {
            holder = (ViewHolder) v.getTag();
        }
        SystemMsgItem it = items.get(i);

        holder.tvDetail.setTag(it);

        holder.tvContent.setText(it.getSummary());
        holder.tvTitle.setText(it.getTitle());
        // The message time is multiplied by 1000 before formatting, and only month and day are
        // shown, so the year is dropped.
        holder.tvDate.setText(DateUtil.format("MM-dd", it.getTime() * 1000));

        // TextUtils.isEmpty is true for a null or empty link. Both views are set on every bind so
        // a recycled row does not keep the previous message's visibility.
        if (TextUtils.isEmpty(it.getLink())) {
            holder.tvDetail.setVisibility(View.GONE);
            holder.v_bottom_line.setVisibility(View.GONE);
        } else {
            holder.tvDetail.setVisibility(View.VISIBLE);
            holder.v_bottom_line.setVisibility(View.VISIBLE);
        }

        return v;
    }

    static class ViewHolder {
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

        ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }

    }
}
