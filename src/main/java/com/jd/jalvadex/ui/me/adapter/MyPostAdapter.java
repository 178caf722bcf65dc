/*
 * Feeds a ListView with a user's posts as rows of four kinds: a date header for any post whose id
 * is empty, a one-image row, a multi-image row, and a single placeholder row when the list is null
 * or empty. getView asks getItemViewType for the kind and hands off to one bind method. That
 * method inflates a row or reuses a recycled one through the holder kept in its tag, and fills it
 * from the PostItem. The placeholder can preview selectedPost with the same single or multi
 * sub-layouts, and setSelectedPost redraws it. Summaries get inline flag icons from property bits,
 * and topic labels get one of three styles picked from the topic name.
 */
package com.jd.jalvadex.ui.me.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.task.me.model.PostItem;
import com.jd.jalvadex.ui.me.UserPostFragment;
import com.makeramen.roundedimageview.RoundedImageView;
import com.jalvadex.base.ui.image.ImageLoader;

import java.util.List;

public class MyPostAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, read resources for colors and bitmaps, and load images.
     */
    Context context;
    UserPostFragment fragment;
    /**
     * View type codes; getViewTypeCount returns 4, so these must stay within 0 to 3, as ListView
     * requires.
     */
    private final int typeNull = 0;
    private final int typeSingle = 1;
    private final int typeMulti = 2;
    private final int typeEmpty = 3;
    /**
     * Held by reference, so changes the caller makes to this list show up after
     * notifyDataSetChanged; getCount and getItemViewType treat null like an empty list.
     */
    private List<PostItem> posts;
    /**
     * Post previewed in the placeholder row when the list is empty; null hides the preview and its
     * bottom bar.
     */
    private PostItem selectedPost;

    public MyPostAdapter(Context context, UserPostFragment fragment, List<PostItem> list, PostItem selectedPost) {
        super();
        this.context = context;
        this.posts = list;
        this.fragment = fragment;
        this.selectedPost = selectedPost;
    }

    /**
     * Swaps the preview post and redraws, which rebuilds the placeholder row when the list is
     * empty.
     */
    public void setSelectedPost(PostItem post) {
        this.selectedPost = post;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The empty case only reaches position 0, because getCount reports a single row then.
        if(posts == null || posts.size() == 0)
            return typeEmpty;
        PostItem post = posts.get(position);
        // Posts with an empty id are drawn as date headers from their date field.
        if (TextUtils.isEmpty(post.getPostId())) {
            return typeNull;
        } else if ((post.getImage() != null && post.getImage().size() != 0)
                && (post.getImage() != null && post.getImage().size() <= 1) || post.getPostType() == 0) {
            // Single layout when the post has exactly one image, or when its type is 0 whatever
            // its images. For example, type 1 with one image → single, type 0 with three images →
            // single, and type 1 with no images or with three images → multi.
            return typeSingle;
        } else {
            return typeMulti;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Matches the four type codes; ListView keeps a separate recycle pool for each type, so a
        // convertView passed to a bind method was built by that same method.
        return 4;
    }

    @Override
    public int getCount() {
        // Reports one row for a null or empty list so that the placeholder row is shown.
        if(posts == null || posts.size() == 0)
            return 1;
        return posts.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not looked up through the adapter; each bound view carries its post in its
        // holder and view tags instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each bind method either reuses convertView or inflates a new one, and returns the view
        // to show.
        switch (getItemViewType(position)) {
        case typeNull:
            convertView = bindDateHeader(position, convertView);
            break;
        case typeSingle:
            convertView = bindSingleView(position, convertView, parent);
            break;
        case typeMulti:
            convertView = bindMultiView(position, convertView, parent);
            break;
        case typeEmpty:
            convertView = bindRecommendView(position, convertView, parent);
        default:
            break;
        }

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Date headers cannot be clicked or selected; the placeholder and post rows can.
        return getItemViewType(position) != typeNull;
    }

    /**
     * Builds the placeholder row for an empty list. Its holder is filled by findViewById rather
     * than ButterKnife, and the bottom bar's click listener is attached only when the view is
     * first inflated. The bar's tag is set to selectedPost on each call where one exists.
     */
    private View bindRecommendView(int position, View convertView, ViewGroup parent) {
        NullViewHolder baseVh;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_post_empty, null);
            baseVh = new NullViewHolder(this);
            baseVh.llBottom = (LinearLayout)convertView.findViewById(R.id.ll_bottom);
            baseVh.v_recommend_mutil = convertView.findViewById(R.id.v_recommend_mutil);
            baseVh.v_recommend_sinle = convertView.findViewById(R.id.v_recommend_sinle);
            baseVh.llBottom.setOnClickListener(new RecommendBottomClickListener(this));
            convertView.setTag(baseVh);
        } else {
            baseVh = (NullViewHolder)convertView.getTag();
        }

        if(selectedPost == null) {
            baseVh.llBottom.setVisibility(View.GONE);
            // Without a preview the row is sized to the list's height minus 20 pixels (for example
            // 1000 → 980); with a preview it takes the full height.
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,parent.getHeight()-20));
        } else {
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,parent.getHeight()));
            baseVh.llBottom.setVisibility(View.VISIBLE);
            baseVh.llBottom.setTag(selectedPost);

            // Same test as the single case of getItemViewType, so the preview uses the layout the
            // post would get as a list row.
            if(selectedPost.getPostType() == 0 || (selectedPost.getImage() != null && selectedPost.getImage().size() == 1)) {
                baseVh.v_recommend_mutil.setVisibility(View.GONE);
                baseVh.v_recommend_sinle.setVisibility(View.VISIBLE);

                // A fresh holder is bound over the sub-view on every call, since NullViewHolder
                // does not keep one for it.
                final SingleFrontViewHolder sh = new SingleFrontViewHolder(baseVh.v_recommend_sinle);
                // INVISIBLE rather than GONE, so the divider still takes up its space.
                sh.vBottomLine.setVisibility(View.INVISIBLE);
                final PostItem recommendPost = selectedPost;
                sh.ibShare.setTag(selectedPost);
                // A new share listener is attached on every call, replacing the previous one.
                sh.ibShare.setOnClickListener(new RecommendSingleShareListener(this));

                showPostImage(recommendPost, sh.riv1);

                // The separate flag views are always hidden; flags appear as icons inside the
                // summary text instead.
                sh.tvHotFlag.setVisibility(View.GONE);
                sh.tvJingFlag.setVisibility(View.GONE);
                // Cleared first because the summary is built by appending, and the view may still
                // hold text from an earlier bind.
                sh.tvSummary.setText("");
                int property = recommendPost.getProperty();
                // property is a bit set: 1 adds the ding icon, 2 jing and 4 hot, always in that
                // order and before the brief. For example, property 5 gives ding, then hot, then
                // the brief.
                if ((property & 1) == 1) {
                    sh.tvSummary.append(flagSpan(PostFlag.ding));
                }
                if ((property & 2) == 2) {
                    sh.tvSummary.append(flagSpan(PostFlag.jing));
                }
                if ((property & 4) == 4) {
                    sh.tvSummary.append(flagSpan(PostFlag.hot));
                }
                sh.tvSummary.append(recommendPost.getBrief());
                sh.tvHotValue.setText(recommendPost.getHotScore() + "");
                sh.tvViewCount.setText(recommendPost.getNumSee() + "");
                sh.tvTopic.setText(recommendPost.getTopicName());
                sh.tvTopic.setTag(recommendPost);
                // setBackgroundResource can replace the view's padding with the drawable's own, so
                // the padding is read first and restored afterwards.
                int paddingLeft = sh.tvTopic.getPaddingLeft();
                int paddingTop = sh.tvTopic.getPaddingTop();
                int paddingRight = sh.tvTopic.getPaddingRight();
                int paddingBottom = sh.tvTopic.getPaddingBottom();
                TopicStyle topicStyle = pickTopicStyle(recommendPost.getTopicName());
                sh.tvTopic.setTextColor(context.getResources().getColor(topicStyle.textColorRes));
                sh.tvTopic.setBackgroundResource(topicStyle.backgroundRes);
                sh.tvTopic.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            } else {
                baseVh.v_recommend_mutil.setVisibility(View.VISIBLE);
                baseVh.v_recommend_sinle.setVisibility(View.GONE);

                // Same fresh-holder approach as the single preview, over the multi sub-view.
                final MutilFrontViewHolder vholder = new MutilFrontViewHolder(baseVh.v_recommend_mutil);
                vholder.vBottomLine.setVisibility(View.INVISIBLE);
                final PostItem recommendPost = selectedPost;
                vholder.ibShare.setTag(selectedPost);
                vholder.ibShare.setOnClickListener(new RecommendMultiShareListener(this));

                if (recommendPost.getImage() != null && recommendPost.getImage().size() != 0) {
                    // A post reaching this branch never has exactly one image, so the else branch
                    // sees three or more and shows the first three; for example, five images put
                    // images 0 to 2 into riv1 to riv3.
                    if (recommendPost.getImage().size() == 2) {
                        vholder.riv1.setVisibility(View.VISIBLE);
                        vholder.riv2.setVisibility(View.VISIBLE);
                        vholder.riv3.setVisibility(View.GONE);
                        ImageLoader.load(context, recommendPost.getImage().get(0), vholder.riv1);
                        ImageLoader.load(context, recommendPost.getImage().get(1), vholder.riv2);
                    } else {
                        vholder.riv1.setVisibility(View.VISIBLE);
                        vholder.riv2.setVisibility(View.VISIBLE);
                        vholder.riv3.setVisibility(View.VISIBLE);
                        ImageLoader.load(context, recommendPost.getImage().get(0), vholder.riv1);
                        ImageLoader.load(context, recommendPost.getImage().get(1), vholder.riv2);
                        ImageLoader.load(context, recommendPost.getImage().get(2), vholder.riv3);
                    }
                } else {
                    // A post with no images and a type other than 0 leaves all three slots hidden.
                    vholder.riv1.setVisibility(View.GONE);
                    vholder.riv2.setVisibility(View.GONE);
                    vholder.riv3.setVisibility(View.GONE);
                }

                vholder.tvHotFlag.setVisibility(View.GONE);
                vholder.tvJingFlag.setVisibility(View.GONE);
                vholder.tvSummary.setText("");
                int property = recommendPost.getProperty();
                if ((property & 1) == 1) {
                    vholder.tvSummary.append(flagSpan(PostFlag.ding));
                }
                if ((property & 2) == 2) {
                    vholder.tvSummary.append(flagSpan(PostFlag.jing));
                }
                if ((property & 4) == 4) {
                    vholder.tvSummary.append(flagSpan(PostFlag.hot));
                }
                vholder.tvSummary.append(recommendPost.getBrief());
                vholder.tvHotValue.setText(recommendPost.getHotScore() + "");
                vholder.tvViewCount.setText(recommendPost.getNumSee() + "");
                vholder.tvTopic.setText(recommendPost.getTopicName());
                vholder.tvTopic.setTag(recommendPost);
                int paddingLeft = vholder.tvTopic.getPaddingLeft();
                int paddingTop = vholder.tvTopic.getPaddingTop();
                int paddingRight = vholder.tvTopic.getPaddingRight();
                int paddingBottom = vholder.tvTopic.getPaddingBottom();
                TopicStyle topicStyle = pickTopicStyle(recommendPost.getTopicName());
                vholder.tvTopic.setTextColor(context.getResources().getColor(topicStyle.textColorRes));
                vholder.tvTopic.setBackgroundResource(topicStyle.backgroundRes);
                vholder.tvTopic.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            }
        }
        return convertView;
    }


    /**
     * 日期标题，第一项隐藏分隔线
     */
    private View bindDateHeader(int position, View convertView) {
        // Date headers keep no holder; the TextView and the divider are found by ID on every bind.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_post_date_item, null);
        }
        if (position == 0) {
            convertView.findViewById(R.id.v_date_line).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.v_date_line).setVisibility(View.VISIBLE);
        }
        // Shows the post's date field as it is, without formatting.
        PostItem post = posts.get(position);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(post.date);
        return convertView;
    }

    /**
     * Inflates the one-image row on first use, attaching click, long-click, share and topic
     * listeners that are built with the adapter and kept when the view is recycled. On every call
     * the holder's post and the share and topic tags are reset to the current post, so a recycled
     * view never points at an older row.
     */
    private View bindSingleView(int position, View convertView, ViewGroup parent) {
        SingleFrontViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_post_single_item, null);
            vh = new SingleFrontViewHolder(convertView);
            convertView.setTag(vh);
            convertView.setOnClickListener(new SingleItemClickListener2(this));
            convertView.setOnLongClickListener(new SingleItemLongClickListener2(this));
            vh.ibShare.setOnClickListener(new SingleItemShareListener(this));
            vh.tvTopic.setOnClickListener(new SingleTopicClickListener2(this));
        } else {
            vh = (SingleFrontViewHolder) convertView.getTag();
        }
        final PostItem post = posts.get(position);
        vh.post = post;
        vh.ibShare.setTag(post);

        // Same rule as the preview.
        showPostImage(post, vh.riv1);

        vh.tvHotFlag.setVisibility(View.GONE);
        vh.tvJingFlag.setVisibility(View.GONE);
        vh.tvSummary.setText("");
        // Same flag encoding as the preview: bits 1, 2 and 4 add the ding, jing and hot icons.
        int property = post.getProperty();
        if ((property & 1) == 1) {
            vh.tvSummary.append(flagSpan(PostFlag.ding));
        }
        if ((property & 2) == 2) {
            vh.tvSummary.append(flagSpan(PostFlag.jing));
        }
        if ((property & 4) == 4) {
            vh.tvSummary.append(flagSpan(PostFlag.hot));
        }
        vh.tvSummary.append(post.getBrief());
        vh.tvHotValue.setText(post.getHotScore() + "");
        vh.tvViewCount.setText(post.getNumSee() + "");
        vh.tvTopic.setText(post.getTopicName());
        vh.tvTopic.setTag(post);

        int paddingLeft = vh.tvTopic.getPaddingLeft();
        int paddingTop = vh.tvTopic.getPaddingTop();
        int paddingRight = vh.tvTopic.getPaddingRight();
        int paddingBottom = vh.tvTopic.getPaddingBottom();
        TopicStyle topicStyle = pickTopicStyle(post.getTopicName());
        vh.tvTopic.setTextColor(context.getResources().getColor(topicStyle.textColorRes));
        vh.tvTopic.setBackgroundResource(topicStyle.backgroundRes);
        vh.tvTopic.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        // Only the last post's divider is made invisible; for example, with 10 posts only position
        // 9 hides it. Both branches set visibility because the view may be recycled from another
        // position.
        if(position == posts.size()-1){
            vh.vBottomLine.setVisibility(View.INVISIBLE);
        } else{
            vh.vBottomLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Same flow as bindSingleView for the multi-image layout, with its own listener classes.
     */
    private View bindMultiView(int position, View convertView, ViewGroup parent) {
        MutilFrontViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_post_multi_item, null);
            vh = new MutilFrontViewHolder(convertView);
            convertView.setTag(vh);
            convertView.setOnClickListener(new MultiItemClickListener2(this));
            convertView.setOnLongClickListener(new MultiItemLongClickListener2(this));
            vh.ibShare.setOnClickListener(new MultiItemShareListener(this));
            vh.tvTopic.setOnClickListener(new MultiTopicClickListener2(this));
        } else {
            vh = (MutilFrontViewHolder) convertView.getTag();
        }
        PostItem post = posts.get(position);
        vh.post = post;
        vh.ibShare.setTag(post);
        if (post.getImage() != null && post.getImage().size() != 0) {
            // Only posts with zero, two, or three or more images reach here, since one-image posts
            // go to the single layout. Two images fill riv1 and riv2 and hide riv3; three or more
            // show images 0 to 2.
            if (post.getImage().size() == 2) {
                vh.riv1.setVisibility(View.VISIBLE);
                vh.riv2.setVisibility(View.VISIBLE);
                vh.riv3.setVisibility(View.GONE);
                ImageLoader.load(context, post.getImage().get(0), vh.riv1);
                ImageLoader.load(context, post.getImage().get(1), vh.riv2);
            } else {
                {
                    vh.riv1.setVisibility(View.VISIBLE);
                    vh.riv2.setVisibility(View.VISIBLE);
                    vh.riv3.setVisibility(View.VISIBLE);
                    ImageLoader.load(context, post.getImage().get(0), vh.riv1);
                    ImageLoader.load(context, post.getImage().get(1), vh.riv2);
                    ImageLoader.load(context, post.getImage().get(2), vh.riv3);
                }
            }
        } else {
            // Multi rows with no images, such as a type-1 post without images, hide all three
            // slots.
            vh.riv1.setVisibility(View.GONE);
            vh.riv2.setVisibility(View.GONE);
            vh.riv3.setVisibility(View.GONE);
        }

        vh.tvHotFlag.setVisibility(View.GONE);
        vh.tvJingFlag.setVisibility(View.GONE);
        vh.tvSummary.setText("");
        int property = post.getProperty();
        if ((property & 1) == 1) {
            vh.tvSummary.append(flagSpan(PostFlag.ding));
        }
        if ((property & 2) == 2) {
            vh.tvSummary.append(flagSpan(PostFlag.jing));
        }
        if ((property & 4) == 4) {
            vh.tvSummary.append(flagSpan(PostFlag.hot));
        }
        vh.tvSummary.append(post.getBrief());
        vh.tvHotValue.setText(post.getHotScore() + "");
        vh.tvViewCount.setText(post.getNumSee() + "");
        vh.tvTopic.setText(post.getTopicName());
        vh.tvTopic.setTag(post);

        int paddingLeft = vh.tvTopic.getPaddingLeft();
        int paddingTop = vh.tvTopic.getPaddingTop();
        int paddingRight = vh.tvTopic.getPaddingRight();
        int paddingBottom = vh.tvTopic.getPaddingBottom();
        TopicStyle topicStyle = pickTopicStyle(post.getTopicName());
        vh.tvTopic.setTextColor(context.getResources().getColor(topicStyle.textColorRes));
        vh.tvTopic.setBackgroundResource(topicStyle.backgroundRes);
        vh.tvTopic.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        if(position == posts.size()-1){
            vh.vBottomLine.setVisibility(View.INVISIBLE);
        } else{
            vh.vBottomLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Maps a flag to its drawable and returns an inline icon for appending to the summary.
     */
    private CharSequence flagSpan(PostFlag flag) {
        int resId = 0;
        switch (flag) {
        case ding:
            resId = R.drawable.post_flag_ding;
            break;
        case jing:
            resId = R.drawable.post_flag_jing;
            break;
        case hot:
            resId = R.drawable.post_flag_hot;
            break;
        }
        return iconSpan(resId);
    }

    private CharSequence iconSpan(int resourceId) {
        // Decodes the drawable into a new bitmap on every call.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        ImageSpan imageSpan = new ImageSpan(context, bitmap);
        SpannableString spannableString = new SpannableString("icon ");
        // The image replaces the four letters of "icon"; the trailing space stays as text, so the
        // next icon or the brief starts after a gap.
        spannableString.setSpan(imageSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * The image is hidden when the list is null or empty. A type-0 post with two or more images
     * shows its second image.
     */
    private void showPostImage(PostItem post, ImageView riv1) {
        if (post.getImage() == null || post.getImage().size() == 0) {
            riv1.setVisibility(View.GONE);
        } else {
            riv1.setVisibility(View.VISIBLE);
            // For example, a type-0 post with images [a, b, c] shows b, while a type-1 post with
            // one image shows a.
            if (post.getPostType() == 0 && post.getImage().size() > 1)
                ImageLoader.load(context, post.getImage().get(1), riv1);
            else
                ImageLoader.load(context, post.getImage().get(0), riv1);
        }
    }

    /**
     * Three label styles, each pairing a background drawable with a text color; pickTopicStyle
     * indexes this array by a value taken modulo its length.
     */
    private static TopicStyle[] topicStyles = new TopicStyle[] {
            new TopicStyle(R.drawable.topic_bg_a, R.color.topic_text_a),
            new TopicStyle(R.drawable.topic_bg_c, R.color.topic_text_b),
            new TopicStyle(R.drawable.topic_bg_b, R.color.topic_text_c)};

    // 按话题名选样式，三个字的话题按哈希分配
    private static TopicStyle pickTopicStyle(String tag) {
        int selector = 0;

        if(tag != null) {
            selector = tag.length();
            // Otherwise the name's length picks the style: for example, 4 characters → 4 % 3 = 1,
            // and 5 characters → 2. For three characters, 3 % 3 would give 0 every time, so the
            // name's hash is used instead and the same name always gets the same style.
            if(selector==3)
                selector = Math.abs(tag.hashCode());
        }

        return topicStyles[selector%topicStyles.length];
    }

    private static int[] topicIcons = new int[] {
            R.drawable.bg_red_red_stroke_corner,
            R.drawable.bg_red_red_stroke_corner2,
            R.drawable.bg_red_shape,
    };

    /**
     * Holder for multi-image rows and the multi preview; the constructor binds all view fields
     * through ButterKnife, and post holds the post last bound to the row.
     */
    static class MutilFrontViewHolder {
        @Bind(R.id.riv1)
        RoundedImageView riv1;
        @Bind(R.id.riv2)
        RoundedImageView riv2;
        @Bind(R.id.riv3)
        RoundedImageView riv3;
        @Bind(R.id.ib_share)
        ImageButton ibShare;
        @Bind(R.id.tv_jing_flag)
        TextView tvJingFlag;
        @Bind(R.id.tv_hot_flag)
        TextView tvHotFlag;
        @Bind(R.id.tv_topic)
        TextView tvTopic;
        @Bind(R.id.tv_hot_value)
        TextView tvHotValue;
        @Bind(R.id.tv_view_count)
        TextView tvViewCount;
        @Bind(R.id.tv_summary)
        TextView tvSummary;
        @Bind(R.id.v_bottom_line)
        View vBottomLine;
        PostItem post;

        MutilFrontViewHolder(View view){
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for the placeholder row; its constructor does not call ButterKnife, so
     * bindRecommendView fills the view fields by findViewById.
     */
    static class NullViewHolder {
        @Bind(R.id.ll_bottom)
        LinearLayout llBottom;
        @Bind(R.id.v_recommend_mutil)
        View v_recommend_mutil;
        @Bind(R.id.v_recommend_sinle)
        View v_recommend_sinle;

        final MyPostAdapter adapter;

        NullViewHolder(MyPostAdapter adapter) {
            this.adapter = adapter;
        }
    }

    /**
     * Holder for one-image rows and the single preview, bound through ButterKnife in its
     * constructor; post holds the post last bound to the row.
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
        PostItem post;

        SingleFrontViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
