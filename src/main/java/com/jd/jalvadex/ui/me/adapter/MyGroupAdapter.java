/*
 * Builds the joined-groups list: one grouplist_item row per MyTopic, then one extra row. That row
 * holds the recommended groups given to setAllTopics and, when nothing is joined, an empty-state
 * hint. getItemViewType splits positions between the two row kinds, and getView hands each
 * position to its binder. Both binders end in bindTopicItem, which fills a row and, by its flag,
 * shows either the post time or the join button. Recommended AllTopic entries are copied into new
 * MyTopic objects so the same filling code serves both kinds.
 */
package com.jd.jalvadex.ui.me.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.task.me.model.AllTopic;
import com.jd.jalvadex.base.task.me.model.MyTopic;
import com.makeramen.roundedimageview.RoundedImageView;
import com.jalvadex.base.ui.image.ImageHelper;

import java.util.List;

/**
 * 我加入的群列表
 *
 */
public class MyGroupAdapter extends BaseAdapter {

    /**
     * Being final and set from literals makes these constant expressions, which the switch in
     * getView needs for its case labels.
     */
    private final int topicViewType = 0; // 我加入的话题
    private final int recommendViewType = 1; // 推荐话题

    Context context;
    List<MyTopic> myTopics;

    /**
     * Null until setAllTopics is called; the recommend row treats null like an empty list.
     */
    List<AllTopic> allTopics = null;

    public MyGroupAdapter(Context context, List<MyTopic> myTopics) {
        this.context = context;
        this.myTopics = myTopics;
    }

    public void setAllTopics(List<AllTopic> allTopics) {
        this.allTopics = allTopics;
        // Notifies the list so the recommend row rebinds with the new entries.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 joined topics, positions 0 to 2 are topic rows and position 3 is the
        // recommend row; with a null list, position 0 is the recommend row.
        if (myTopics != null && position < myTopics.size()) {
            return topicViewType;
        } else {
            return recommendViewType;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep the list's recycling pools apart, so a convertView that reaches a binder
        // was last used by the same kind of row.
        return 2;
    }

    @Override
    public int getCount() {
        // 加入的群之后再加一项推荐
        return (myTopics == null ? 0 : myTopics.size()) + 1;
    }

    @Override
    public Object getItem(int position) {
        // Rows are never looked up by item here; every position gives null and id 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case topicViewType:
                convertView = bindMyTopicView(position, convertView);
                break;
            case recommendViewType:
                convertView = bindRecommendView(position, convertView, parent);
                break;
        }

        return convertView;
    }

    /**
     * 我所没有加入的群
     */
    private View bindRecommendView(int position, View convertView,
                                   final ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mygroup_item_others, null);
            ((TextView) convertView.findViewById(R.id.hot_text)).setText("亲，你一个圈子都还没关注呢");
            View tip = convertView.findViewById(R.id.rl_html_tip);
            // Keeps the tip's original layout params in its tag so they can be restored after the
            // empty case replaces them with full-height ones.
            tip.setTag(tip.getLayoutParams());
        }
        RelativeLayout rl = (RelativeLayout) convertView.findViewById(R.id.rl_html_tip);
        LinearLayout mygroup_recom_top = (LinearLayout) convertView.findViewById(R.id.mygroup_recom_top);
        LinearLayout ll_top_root = (LinearLayout) convertView.findViewById(R.id.ll_top_root);
        // 必须先清空所有子view，因为convertView会复用
        ll_top_root.removeAllViews();
        if (myTopics == null || myTopics.size() == 0) {
            // 还没有加入任何圈子时显示提示
            convertView.findViewById(R.id.mygroup_title).setVisibility(View.VISIBLE);
            rl.setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.mygroup_title).setVisibility(View.GONE);
            rl.setVisibility(View.GONE);
        }
        if (allTopics != null && allTopics.size() > 0) {
            for (int i = 0; i < allTopics.size(); i++) {
                final AllTopic allTopic = allTopics.get(i);
                // Each recommendation is copied into a new MyTopic, with the numeric tid turned
                // into a string, so that bindTopicItem can render it.
                MyTopic myTopic = new MyTopic();
                myTopic.topicTodayDynamic = allTopic.getDynamic();
                myTopic.postCreateTime = allTopic.getTime();
                myTopic.topicLogo = allTopic.getLogo();
                myTopic.topicId = "" + allTopic.getTid();
                myTopic.topicTitle = allTopic.getTitle();
                myTopic.topicProperty = allTopic.getStatus();
                myTopic.setPostTitle(allTopic.getLastinfo());
                // A null convertView forces a fresh inflate for each recommendation, since the
                // container was emptied above; true selects the join-button form.
                ll_top_root.addView(bindTopicItem(myTopic, null, true), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            ll_top_root.setVisibility(View.VISIBLE);
        }

        if (allTopics != null && allTopics.size() > 0) {
            mygroup_recom_top.setVisibility(View.VISIBLE);
            // With recommendations present, the tip gets back the layout params saved at inflate
            // time.
            rl.setLayoutParams((ViewGroup.LayoutParams) rl.getTag());
        } else {
            mygroup_recom_top.setVisibility(View.GONE);
            // Without recommendations, the tip is sized to the list's current height so the hint
            // fills the screen; before the list has been laid out, this height is 0.
            int height = parent.getHeight();
            rl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        }
        // A spec of 0 is UNSPECIFIED, so the row measures at its natural size; the row is then
        // pinned to that measured height and the full width.
        convertView.measure(0, 0);
        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, convertView.getMeasuredHeight()));
        return convertView;
    }

    private View bindMyTopicView(int position, View convertView) {
        // position is below myTopics.size() here, as getItemViewType guarantees.
        return bindTopicItem(myTopics.get(position), convertView, false);
    }

    /**
     * @param teast true 为推荐的群，显示加入按钮
     */
    private View bindTopicItem(MyTopic topic, View convertView, boolean teast) {

        // A holder is made only for a fresh inflate; a passed-in row reuses the holder stored in
        // its tag.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grouplist_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageHelper.display(context, topic.topicLogo, holder.rivHeader, R.drawable.figure_default);
        holder.tvName.setText(topic.topicTitle);

        // For a joined group with a last post, the row shows the post's title and time; without
        // one, a placeholder replaces the description and the time and both buttons are hidden.
        if (!teast) {
            if (!TextUtils.isEmpty(topic.getPostTitle())) {
                holder.tvDes.setText(topic.getPostTitle());
                holder.showTime(topic.postCreateTime);
            } else {
                holder.tvDes.setText("这个圈子还有点冷清呢");
                holder.hideButtons();
            }
        } else {
            if (!TextUtils.isEmpty(topic.getPostTitle())) {
                holder.tvDes.setText(topic.getPostTitle());
            } else {
                holder.tvDes.setText("这个圈子还有点冷清呢");
            }
            // Recommended groups always show the join button, with a listener bound to this topic
            // and holder.
            holder.showAddButton(new MyGroupAddClickListener(this, topic, holder));
        }

        holder.tvDynamic.setText("今日动态：" + topic.topicTodayDynamic);

        // 根据属性显示 New / Hot 标签
        if (topic.topicProperty == 2) {// new
            holder.tvNewHot.setText("New");
            holder.tvNewHot.setVisibility(View.VISIBLE);
        } else if (topic.topicProperty == 1) {// hot
            holder.tvNewHot.setText("Hot");
            holder.tvNewHot.setVisibility(View.VISIBLE);
        } else {
            holder.tvNewHot.setVisibility(View.GONE);
        }

        // The listener gets the same flag and topic as this bind, and it is replaced on every bind
        // so a reused row cannot point it at an older topic.
        convertView.setOnClickListener(new MyGroupItemClickListener(this, teast, topic));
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

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * 显示时间
         */
        public void showTime(String time) {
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
            // A null listener leaves in place whatever listener the button had before; only the
            // visibility changes.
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
            if (onClickListener != null) {
                tvAdded.setOnClickListener(onClickListener);
            }
        }

        /**
         * 时间和两个按钮都隐藏
         */
        public void hideButtons() {
            tvTime.setVisibility(View.GONE);
            tvAdd.setVisibility(View.GONE);
            tvAdded.setVisibility(View.GONE);
        }
    }
}
