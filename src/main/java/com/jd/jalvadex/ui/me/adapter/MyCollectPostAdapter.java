/*
 * Supplies the rows of a list of collected posts, choosing per row between a one-image layout, a
 * layout with up to three images, and a full-height placeholder when the list is null or empty.
 * getView asks getItemViewType for the row kind and hands off to the matching build method. The
 * single and multi builders share the same steps: reuse or inflate a view with its ButterKnife
 * holder, fill images, and prepend flag icons to the summary. They then show counts and style the
 * topic label through pickTopicStyle.
 */
package com.jd.jalvadex.ui.me.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.task.me.model.CollectPostItem;
import com.jd.jalvadex.ui.me.UserCollectPostFragment;
import com.makeramen.roundedimageview.RoundedImageView;
import com.jalvadex.base.ui.image.ImageLoader;

import java.util.List;

public class MyCollectPostAdapter extends BaseAdapter {

    Context context;
    UserCollectPostFragment fragment;
    private List<CollectPostItem> items = null;
    /**
     * View type codes must stay within 0 to getViewTypeCount() minus 1; because they are constant
     * values, they can serve as case labels in getView.
     */
    private final int typeSingle = 0;
    private final int typeMulti = 1;
    private final int typeEmpty = 2;

    /**
     * Three topic label looks, each a background drawable plus a text color; pickTopicStyle picks
     * one by index modulo the array length.
     */
    private static TopicStyle[] topicStyles = {
            new TopicStyle(R.drawable.topic_bg_a, R.color.topic_text_a),
            new TopicStyle(R.drawable.topic_bg_c, R.color.topic_text_b),
            new TopicStyle(R.drawable.topic_bg_b, R.color.topic_text_c)
    };

    private static int[] flagIcons = {R.drawable.bg_red_red_stroke_corner, R.drawable.bg_red_red_stroke_corner2, R.drawable.bg_red_shape};

    /**
     * Chooses a style from the topic text: null gives index 0, a three-character topic uses its
     * hash magnitude, and any other length uses the length itself, reduced modulo 3. For example
     * "ab" gives 2 and the third style, "abcd" gives 4 % 3 = 1 and the second style, and an empty
     * string gives the first.
     */
    private static TopicStyle pickTopicStyle(String topic) {
        int index = 0;

        if (topic != null) {
            index = topic.length();
            if (index == 3) {
                index = Math.abs(topic.hashCode());
            }
        }

        return topicStyles[index % topicStyles.length];
    }

    public MyCollectPostAdapter(Context c, UserCollectPostFragment f, List<CollectPostItem> items) {
        this.context = c;
        this.items = items;
        this.fragment = f;

    }

    /**
     * Returns typeEmpty for a null or empty list without reading position. A post is typeSingle
     * when it has exactly one image, or when its post type is 0 whatever its image count.
     * Otherwise it is typeMulti, including a post with no images and a non-zero type. For example
     * three images with type 1 gives typeMulti, and three images with type 0 gives typeSingle.
     */
    @Override
    public int getItemViewType(int position) {
        if (items == null || items.size() == 0) {
            return typeEmpty;
        }
        CollectPostItem it = items.get(position);
        if ((it.getImage() != null && it.getImage().size() != 0
                && it.getImage().size() <= 1) || it.getPostType() == 0) {
            return typeSingle;
        }

        return typeMulti;
    }

    /**
     * Must cover every value getItemViewType returns, so the list only hands back a recycled view
     * that was inflated for the same type.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getCount() {
        // An empty or null list still reports one row, the placeholder built by buildEmptyView.
        if (items == null || items.size() == 0) {
            return 1;
        }
        return items.size();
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
        // The holder casts in the build methods rely on the recycled view v having been created
        // for the same view type, which the two type methods above ensure.
        switch (getItemViewType(i)) {
            case typeMulti:
                v = buildMultiView(i, v, vg);
                break;
            case typeSingle:
                v = buildSingleView(i, v, vg);
                break;
            case typeEmpty:
                v = buildEmptyView(i, v, vg);
                break;
        }
        return v;
    }

    /**
     * 构造为空的View
     */
    private View buildEmptyView(int i, View v, ViewGroup vg) {
        // The placeholder text is set only when inflating; a recycled placeholder already carries
        // it.
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.layout_post_empty, null);
            TextView tvName = (TextView) v.findViewById(R.id.tv_username);
            tvName.setText("这么多好文章，你都没有收藏呀？");
        }
        //设置宽高
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, vg.getHeight());
        // Layout params are reset on every call with the parent's current height, so the
        // placeholder fills the visible list area.
        v.setLayoutParams(params);

        return v;
    }

    /**
     * 构造为图文混排的View
     */
    private View buildSingleView(int i, View v, ViewGroup vg) {
        SingleFrontViewHolder holder;
        // A new row is inflated, given a holder in its tag and given its listeners once, each
        // listener receiving this adapter. A recycled row reuses the holder from its tag.
        if (v == null) {

            v = LayoutInflater.from(context).inflate(R.layout.layout_post_single_item, null);
            holder = new SingleFrontViewHolder(v);
            v.setTag(holder);

            v.setOnClickListener(new SingleItemClickListener(this));
            v.setOnLongClickListener(new SingleItemLongClickListener(this));
            holder.ibShare.setOnClickListener(new SingleShareClickListener(this));
            holder.tvTopic.setOnClickListener(new SingleTopicClickListener(this));

        } else {
            holder = (SingleFrontViewHolder) v.getTag();
        }

        // The item is stored in the holder and in the share button's tag on every bind, because a
        // recycled row may have shown another post.
        CollectPostItem it = items.get(i);
        holder.item = it;
        holder.ibShare.setTag(it);

        // No images hides riv1; type 0 with two or more images shows the second image (index 1);
        // otherwise the first is shown. For example type 0 with [a, b, c] loads b, and type 1 with
        // [a] loads a.
        if (it.getImage() == null || it.getImage().isEmpty()) {
            holder.riv1.setVisibility(View.GONE);
        } else if (it.getPostType() == 0 && it.getImage().size() > 1) {
            holder.riv1.setVisibility(View.VISIBLE);
            ImageLoader.load(context, it.getImage().get(1), holder.riv1);
        } else {
            holder.riv1.setVisibility(View.VISIBLE);
            ImageLoader.load(context, it.getImage().get(0), holder.riv1);
        }

        // Both flag text views are hidden on every bind; flags appear instead as icons inside the
        // summary.
        holder.tvHotFlag.setVisibility(View.GONE);
        holder.tvJingFlag.setVisibility(View.GONE);

        // Clears text left from a recycled row before the flags and brief are appended.
        holder.tvSummary.setText("");

        // Each set bit adds an icon in the order ding, jing, hot. For example property 5 (0x01 |
        // 0x04) gives the ding icon, then the hot icon, before the brief.
        int property = it.getProperty();
        if ((property & 0x01) == 0x01) {
            holder.tvSummary.append(flagSpan(PostFlag.ding));
        }
        if ((property & 0x02) == 0x02) {
            holder.tvSummary.append(flagSpan(PostFlag.jing));
        }
        if ((property & 0x04) == 0x04) {
            holder.tvSummary.append(flagSpan(PostFlag.hot));
        }

        holder.tvSummary.append(it.getBrief());

        // Numbers are concatenated with an empty string so setText receives text, not an int that
        // TextView would read as a resource id.
        holder.tvHotValue.setText(it.getHotScore() + "");
        holder.tvViewCount.setText(it.getNumSee() + "");
        holder.tvTopic.setText(it.getTopicName());
        holder.tvTopic.setTag(it);

        // Padding is read before and restored after setBackgroundResource, since setting a
        // background drawable can replace the view's padding with the drawable's own.
        int paLeft = holder.tvTopic.getPaddingLeft();
        int paTop = holder.tvTopic.getPaddingTop();
        int paRight = holder.tvTopic.getPaddingRight();
        int paBottom = holder.tvTopic.getPaddingBottom();

        TopicStyle s = pickTopicStyle(it.getTopicName());
        holder.tvTopic.setTextColor(context.getResources().getColor(s.textColorRes));
        holder.tvTopic.setBackgroundResource(s.backgroundRes);

        holder.tvTopic.setPadding(paLeft, paTop, paRight, paBottom);


        // On the last row the divider is made INVISIBLE rather than GONE, so it keeps its space
        // but is not drawn.
        if (i == items.size() - 1) {
            holder.vBottomLine.setVisibility(View.INVISIBLE);
        } else {
            holder.vBottomLine.setVisibility(View.VISIBLE);
        }

        return v;
    }

    /**
     * 构造为多图的View
     */
    private View buildMultiView(int i, View v, ViewGroup vg) {
        MutilFrontViewHolder holder;
        // Same inflate-or-reuse pattern as buildSingleView, using the multi-image listener
        // classes.
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.layout_post_multi_item, null);
            holder = new MutilFrontViewHolder(v);
            v.setTag(holder);

            v.setOnClickListener(new MultiItemClickListener(this));
            v.setOnLongClickListener(new MultiItemLongClickListener(this));
            holder.ibShare.setOnClickListener(new MultiShareClickListener(this));
            holder.tvTopic.setOnClickListener(new MultiTopicClickListener(this));
        } else {
            holder = (MutilFrontViewHolder) v.getTag();
        }

        CollectPostItem it = items.get(i);
        holder.item = it;
        holder.ibShare.setTag(it);

        // Exactly two images fill riv1 and riv2 and hide riv3. Any other non-zero count fills all
        // three from indexes 0 to 2, so images past the third are not shown. No images hides all
        // three.
        if (it.getImage() != null && it.getImage().size() != 0) {
            if (it.getImage().size() == 2) {
                holder.riv1.setVisibility(View.VISIBLE);
                holder.riv2.setVisibility(View.VISIBLE);
                holder.riv3.setVisibility(View.GONE);
                ImageLoader.load(context, it.getImage().get(0), holder.riv1);
                ImageLoader.load(context, it.getImage().get(1), holder.riv2);
            } else {
                holder.riv1.setVisibility(View.VISIBLE);
                holder.riv2.setVisibility(View.VISIBLE);
                holder.riv3.setVisibility(View.VISIBLE);
                ImageLoader.load(context, it.getImage().get(0), holder.riv1);
                ImageLoader.load(context, it.getImage().get(1), holder.riv2);
                ImageLoader.load(context, it.getImage().get(2), holder.riv3);

            }

        } else {
            holder.riv1.setVisibility(View.GONE);
            holder.riv2.setVisibility(View.GONE);
            holder.riv3.setVisibility(View.GONE);
        }
        // The remaining binding mirrors buildSingleView: flags hidden, summary rebuilt from
        // property bits and brief, counts, the styled topic, and the last-row divider.
        holder.tvHotFlag.setVisibility(View.GONE);
        holder.tvJingFlag.setVisibility(View.GONE);

        holder.tvSummary.setText("");

        int property = it.getProperty();
        if ((property & 0x01) == 0x01) {
            holder.tvSummary.append(flagSpan(PostFlag.ding));
        }
        if ((property & 0x02) == 0x02) {
            holder.tvSummary.append(flagSpan(PostFlag.jing));
        }
        if ((property & 0x04) == 0x04) {
            holder.tvSummary.append(flagSpan(PostFlag.hot));
        }

        holder.tvSummary.append(it.getBrief());

        holder.tvHotValue.setText(it.getHotScore() + "");
        holder.tvViewCount.setText(it.getNumSee() + "");
        holder.tvTopic.setText(it.getTopicName());
        holder.tvTopic.setTag(it);

        int paLeft = holder.tvTopic.getPaddingLeft();
        int paTop = holder.tvTopic.getPaddingTop();
        int paRight = holder.tvTopic.getPaddingRight();
        int paBottom = holder.tvTopic.getPaddingBottom();

        TopicStyle s = pickTopicStyle(it.getTopicName());
        holder.tvTopic.setTextColor(context.getResources().getColor(s.textColorRes));
        holder.tvTopic.setBackgroundResource(s.backgroundRes);

        holder.tvTopic.setPadding(paLeft, paTop, paRight, paBottom);


        if (i == items.size() - 1) {
            holder.vBottomLine.setVisibility(View.INVISIBLE);
        } else {
            holder.vBottomLine.setVisibility(View.VISIBLE);
        }

        return v;
    }

    /**
     * Every PostFlag value handled here maps to a drawable; any other value passes 0.
     */
    private CharSequence flagSpan(PostFlag flag) {
        int icon = 0;
        switch (flag) {
            case ding:
                icon = R.drawable.post_flag_ding;
                break;
            case jing:
                icon = R.drawable.post_flag_jing;
                break;
            case hot:
                icon = R.drawable.post_flag_hot;
                break;
        }

        return iconSpan(icon);
    }

    /**
     * Decodes the drawable into a bitmap and attaches it as an ImageSpan over the four characters
     * "icon" of "icon ". The picture replaces that word, and the trailing space separates it from
     * the next icon or the brief. SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later from joining
     * the span.
     */
    private CharSequence iconSpan(int resId) {
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), resId);
        ImageSpan span = new ImageSpan(context, b);
        SpannableString string = new SpannableString("icon ");
        string.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    static class MutilFrontViewHolder {
        @Bind(R.id.riv1)
        RoundedImageView riv1;

        @Bind(R.id.riv2)
        RoundedImageView riv2;

        @Bind(R.id.riv3)
        RoundedImageView riv3;
        @Bind(R.id.tv_hot_value)
        TextView tvHotValue;
        @Bind(R.id.ib_share)
        ImageButton ibShare;
        @Bind(R.id.tv_jing_flag)
        TextView tvJingFlag;
        @Bind(R.id.tv_hot_flag)
        TextView tvHotFlag;
        @Bind(R.id.tv_summary)
        TextView tvSummary;
        @Bind(R.id.tv_view_count)
        TextView tvViewCount;
        @Bind(R.id.tv_topic)
        TextView tvTopic;
        @Bind(R.id.v_bottom_line)
        View vBottomLine;
        /**
         * Post bound to this row, reassigned on each bind.
         */
        CollectPostItem item;

        MutilFrontViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Single-image counterpart of the holder above, with one image view.
     */
    static class SingleFrontViewHolder {
        @Bind(R.id.riv1)
        RoundedImageView riv1;
        @Bind(R.id.tv_summary)
        TextView tvSummary;
        @Bind(R.id.tv_jing_flag)
        TextView tvJingFlag;
        @Bind(R.id.tv_hot_flag)
        TextView tvHotFlag;
        @Bind(R.id.ib_share)
        ImageButton ibShare;
        @Bind(R.id.tv_topic)
        TextView tvTopic;
        @Bind(R.id.tv_hot_value)
        TextView tvHotValue;
        @Bind(R.id.tv_view_count)
        TextView tvViewCount;
        @Bind(R.id.v_bottom_line)
        View vBottomLine;
        CollectPostItem item;

        SingleFrontViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }
}
