/*
 * Feeds a list of user message items into a ListView as comment rows, or as one full-height
 * placeholder row when the list is null or empty. getView picks the row kind from getItemViewType,
 * then either fills a recycled or newly inflated comment row through its ViewHolder or sizes the
 * placeholder to the parent. A comment row shows the name, avatar, a type label, optional
 * left-side image or text, a right-hand summary and a formatted time. The today and yesterday
 * strings are shared state that formatTime reads and notifyDataSetChanged refreshes.
 */
package com.jd.jalvadex.ui.me.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.task.me.model.UserMsgItem;
import com.makeramen.roundedimageview.RoundedImageView;
import com.jalvadex.base.ui.image.ImageLoader;
import com.jalvadex.base.util.DateUtils;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
    Context context;
    private List<UserMsgItem> comments;
    private final int TYPE_ITEM = 0;
    private final int TYPE_EMPTY = 1;

    /**
     * Starts true, so an empty list yields zero rows until setPlaceholderHidden(false) is called.
     */
    private boolean placeholderHidden = true;

    public CommentAdapter(Context context, List<UserMsgItem> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        // an empty list shows a single placeholder row unless the placeholder is hidden
        return !(comments==null || comments.size()==0) ? comments.size() : placeholderHidden ? 0 : 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The kind depends only on whether the list has data, not on position, so every row has
        // the same kind at any one time.
        return !(comments==null || comments.size()==0) ? TYPE_ITEM : TYPE_EMPTY;
    }

    public void setPlaceholderHidden(boolean placeholderHidden) {
        this.placeholderHidden = placeholderHidden;
        this.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Two kinds make the ListView pass bindCommentItem only comment-row views and
        // bindEmptyView only placeholder views as convertView, which the tag cast in
        // bindCommentItem relies on.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        switch (getItemViewType(position)) {
            case TYPE_ITEM:
                view = bindCommentItem(position, view, parent);
                break;
            case TYPE_EMPTY:
                view = bindEmptyView(position, view, parent);
                break;
        }
        return view;
    }

    private View bindCommentItem(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            // A new row gets its holder stored as its tag and one click listener that stays with
            // it across recycling, while a reused row only fetches its holder back.
            view = LayoutInflater.from(context).inflate(R.layout.layout_comment_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
            view.setOnClickListener(new CommentItemClickListener(this));
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.item = comments.get(position);

        holder.tvName.setText(holder.item.getUsername());

        ImageLoader.displayImageWithPlaceholder(context, holder.item.getUserhead(), holder.rivHeader, R.drawable.default_header);

        /**
         * 对评论 置顶 回复等类型 进行分别设置 显示数据
         */
        if (holder.item.getType() == 2) {
            // Types 2 and 7 set the same label text and show the tip icon, and type 2 also hides
            // the left image and tip text. A type other than 2, 4, 7 or 8 leaves the label, left
            // image, tip icon and tip text as the recycled row last set them.
            holder.tvCommentType.setText("顶了");
            holder.rivLeft.setVisibility(View.GONE);
            holder.ivTip.setVisibility(View.VISIBLE);
            holder.tvTipContent.setVisibility(View.GONE);

        } else if(holder.item.getType() == 4 || holder.item.getType() == 8) {
            if (holder.item.getType() == 4) {
                holder.tvCommentType.setText("评论了");
            } else {
                holder.tvCommentType.setText("回复");
            }
            holder.ivTip.setVisibility(View.GONE);

            if (holder.item.getContent() == null) {
                holder.tvTipContent.setVisibility(View.GONE);
                holder.rivLeft.setVisibility(View.GONE);
            } else {
                UserMsgItem.Content content = holder.item.getContent();
                // Only the first pic_url entry is used. The left image is hidden when the list is
                // null or empty or that entry is null or empty, so a list holding one empty string
                // hides it.
                if ((content.getPic_url() != null) && (content.getPic_url().size() != 0)) {
                    if (!TextUtils.isEmpty(content.getPic_url().get(0))) {
                        ImageLoader.displayImage(context, content.getPic_url().get(0), holder.rivLeft);
                        holder.rivLeft.setVisibility(View.VISIBLE);
                    } else {
                        holder.rivLeft.setVisibility(View.GONE);
                    }

                } else {
                    holder.rivLeft.setVisibility(View.GONE);
                }
                if ((content.getDesc() != null) && (!TextUtils.isEmpty(content.getDesc()))) {
                    holder.tvTipContent.setVisibility(View.VISIBLE);
                    holder.tvTipContent.setText(content.getDesc());

                } else {
                    holder.tvTipContent.setVisibility(View.GONE);
                }
            }
        } else if (holder.item.getType() == 7) {
            holder.tvCommentType.setText("顶了");
            holder.ivTip.setVisibility(View.VISIBLE);

            if (holder.item.getContent() == null) {
                holder.tvTipContent.setVisibility(View.GONE);
                holder.rivLeft.setVisibility(View.GONE);
            } else {
                UserMsgItem.Content content = holder.item.getContent();
                // Type 7 never shows the left image, even when its content carries pictures, and
                // only its desc can appear.
                holder.rivLeft.setVisibility(View.GONE);
                if((content.getDesc()!=null)&&(!TextUtils.isEmpty(content.getDesc()))){
                    holder.tvTipContent.setVisibility(View.VISIBLE);
                    holder.tvTipContent.setText(content.getDesc());

                }else{
                    holder.tvTipContent.setVisibility(View.GONE);
                }
            }
        }


        // At most one of image and text shows on the right. A non-empty pic_url wins, desc is the
        // fallback, and both are hidden when neither is present or summary is null.
        if (holder.item.getSummary() == null) {
            holder.rivRight.setVisibility(View.GONE);
            holder.tvRight.setVisibility(View.GONE);
        } else {
            UserMsgItem.Summary summary = holder.item.getSummary();
            if((summary.getPic_url()!=null) && (summary.getPic_url().size()>0)){
                ImageLoader.displayImage(context, summary.getPic_url().get(0), holder.rivRight);
                holder.rivRight.setVisibility(View.VISIBLE);
                holder.tvRight.setVisibility(View.GONE);

            }else if((summary.getDesc()!=null)&&(!TextUtils.isEmpty(summary.getDesc()))){
                holder.rivRight.setVisibility(View.GONE);
                holder.tvRight.setVisibility(View.VISIBLE);
                holder.tvRight.setText(summary.getDesc());
            }else{
                holder.rivRight.setVisibility(View.GONE);
                holder.tvRight.setVisibility(View.GONE);
            }
        }

        holder.tvTime.setText(formatTime(holder.item.getTime()));
        return view;
    }

    private View bindEmptyView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_empty_view, null);
            TextView tvEmpty = (TextView) view.findViewById(R.id.txt_content);
            tvEmpty.setText("还没有收到评论，快去发帖做达人吧");
        }
        // The height is the parent's current height minus 20 pixels and is recomputed on every
        // bind. The hint text is set only at inflation, and recycled placeholders keep it.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight() - 20);
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Cached day strings compared against each item's day. They are refreshed in
     * notifyDataSetChanged.
     */
    String today = DateUtils.format("yyyy-MM-dd", System.currentTimeMillis());
    /**
     * Both strings are taken when the adapter is created. Whatever day DateUtils.offsetDays(1)
     * returns is the one matched by the second case in formatTime.
     */
    String yesterday = DateUtils.format("yyyy-MM-dd", DateUtils.offsetDays(1).getTime());
    // time is given in seconds
    private String formatTime(long time) {
        // Multiplying by 1000 turns seconds into milliseconds. An item on the cached today string
        // shows only HH:mm, one on the second cached day gets a label before HH:mm, and any other
        // shows MM-dd HH:mm, so the year never appears.
        String date = DateUtils.format("yyyy-MM-dd", time*1000);
        if (date.equals(today)) {
            return DateUtils.format("HH:mm", time * 1000);
        } else if (date.equals(yesterday)) {
            return "昨天  " + DateUtils.format("HH:mm", time * 1000);
        } else {
            return DateUtils.format("MM-dd HH:mm", time * 1000);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The day strings are recomputed on every data change, so a list kept open past midnight
        // formats times against the new day once it is notified again.
        today = DateUtils.format("yyyy-MM-dd", System.currentTimeMillis());
        yesterday = DateUtils.format("yyyy-MM-dd", DateUtils.offsetDays(1).getTime());
    }


    static class ViewHolder {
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

        UserMsgItem item;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
