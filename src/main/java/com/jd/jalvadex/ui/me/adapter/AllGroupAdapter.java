/*
 * Adapts a list of AllTopic entries to rows inflated from grouplist_item, and reuses rows through
 * a ViewHolder kept in each row's tag. The list passed in is held by reference, so changes the
 * caller makes to it appear once the adapter is notified. Each row shows the logo, the title,
 * today's activity count and the last info. It also shows a new or hot tag taken from the status,
 * and either a join button or a joined marker taken from the focus flag.
 */
package com.jd.jalvadex.ui.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.task.me.model.AllTopic;
import com.makeramen.roundedimageview.RoundedImageView;
import com.jalvadex.base.ui.image.ImageHelper;

import java.util.List;

/**
 * 全部群列表
 *
 */
public class AllGroupAdapter extends BaseAdapter {

    Context context;
    List<AllTopic> topics;

    public AllGroupAdapter(Context context, List<AllTopic> topics) {
        this.context = context;
        this.topics = topics;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return topics == null ? 0 : topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AllTopic group = topics.get(position);
        ViewHolder holder = null;
        // Only a fresh inflate creates a holder; a recycled row already carries its holder in its
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grouplist_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The listeners are made anew on every bind, so a recycled row acts on the group now at
        // this position, not the one it showed before.
        holder.rlContainer.setOnClickListener(new AllGroupItemClickListener(this, group));
        ImageHelper.display(context, group.getLogo(), holder.rivHeader, R.drawable.figure_default);
        holder.tvName.setText(group.getTitle());
        holder.tvDynamic.setText("今日动态：" + group.getDynamic());
        holder.tvDes.setText(group.getLastinfo());
        // The time field is always hidden in this list.
        holder.tvTime.setVisibility(View.GONE);

        holder.tvAdd.setOnClickListener(new AllGroupAddClickListener(this, group, holder));

        // 根据状态显示 new / hot 标签
        if (group.getStatus() == 2) {
            holder.tvNewHot.setText("new");
            holder.tvNewHot.setVisibility(View.VISIBLE);
        } else if (group.getStatus() == 1) {
            holder.tvNewHot.setText("hot");
            holder.tvNewHot.setVisibility(View.VISIBLE);
        } else if (group.getStatus() == 0) {
            holder.tvNewHot.setVisibility(View.GONE);
        }


        // A focus flag of 1 shows the joined marker and any other value shows the join button;
        // both visibilities are set on each bind so a recycled row is fully reset.
        if (group.getIsFocused() == 1) {
            holder.tvAdd.setVisibility(View.GONE);
            holder.tvAdded.setVisibility(View.VISIBLE);
        } else {
            holder.tvAdded.setVisibility(View.GONE);
            holder.tvAdd.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {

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

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
