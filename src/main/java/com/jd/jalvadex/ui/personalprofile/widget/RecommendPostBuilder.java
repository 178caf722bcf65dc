/*
 * Builds one recommended-post card and reuses it across items. buildView inflates
 * recommend_post_item once, caches the root, and rebinds it for each PostItem. A null item hides
 * the bottom bar. Otherwise the item selects the multi-image or the single-image area, each read
 * through a fresh holder, and bindItem fills images, flag icons, summary, counts and a coloured
 * topic tag. Clicks on the bar or the share button read the item from the view's tag, the topic
 * tag uses the captured item, and share reports a page view and then builds ShareContent whose
 * text and URL depend on whether the post type is 0.
 */
package com.jd.jalvadex.ui.personalprofile.widget;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.task.me.model.PostItem;
import com.jd.jalvadex.ui.choice.model.TopicStyle;
import com.jd.jalvadex.ui.common.pv.PvEvent;
import com.jd.jalvadex.ui.common.pv.PvManager;
import com.jd.jalvadex.ui.common.share.ShareHelper;
import com.jd.jalvadex.ui.common.share.model.ShareContent;
import com.jd.jalvadex.ui.common.share.model.SharePlatform;
import com.jd.jalvadex.ui.me.UserPostFragment;
import com.jd.jalvadex.ui.widget.IconSpan;
import com.jalvadex.base.ui.image.ImageUtil;

import java.util.HashMap;

/**
 * Each instance owns a single card view; a second buildView call rebinds that same view, so one
 * builder cannot show two items at once.
 */
public class RecommendPostBuilder {

    /**
     * Used for inflation, image loading, colour lookup and sharing, so it must be non-null before
     * buildView.
     */
    Activity activity;

    /**
     * Null until the first bind; afterwards it is read back from rootView's tag on each rebind.
     */
    NullViewHolder viewHolder;

    /**
     * Read only by share, to build the default title for posts whose type is not 0 and whose brief
     * is empty.
     */
    private String userName;

    /**
     * Inflated lazily on the first bind, then reused for every later item.
     */
    private View rootView;

    public RecommendPostBuilder(Activity activity, String userName) {
        this.activity = activity;
        this.userName = userName;
    }

    /**
     * Points the cached card at item. It inflates on first use, then picks a layout and overwrites
     * every part it shows, so stale values from a previous item do not remain in the chosen area.
     */
    private void bindItem(final PostItem item) {
        if (rootView == null) {
            // A null parent means the XML root's layout params are not applied here; the caller
            // attaches the view to its container.
            rootView = LayoutInflater.from(activity).inflate(R.layout.recommend_post_item, null);
            viewHolder = new NullViewHolder(this);
            // These fields are filled with findViewById directly; the holder's @Bind annotations
            // are not involved on this path.
            viewHolder.llBottom = (LinearLayout) rootView.findViewById(R.id.ll_bottom);
            viewHolder.v_recommend_mutil = rootView.findViewById(R.id.v_recommend_mutil);
            viewHolder.v_recommend_sinle = rootView.findViewById(R.id.v_recommend_sinle);
            // The listener reads the item from the bar's tag instead of capturing it, so the
            // single listener installed on first inflation still opens whichever item was bound
            // last.
            viewHolder.llBottom.setOnClickListener((v) -> {
                PostItem tagged = (PostItem) v.getTag();
                Acts.getInstance().curAct().goTopicPostDetailAct(tagged.getPostId(), tagged, 0);
            });
            // Lets later calls recover the holder from the view itself.
            rootView.setTag(viewHolder);
        } else {
            viewHolder = (NullViewHolder) rootView.getTag();
        }
        // A null item hides the bar and returns early, leaving the previous item's tag and content
        // areas untouched.
        if (item == null) {
            viewHolder.llBottom.setVisibility(View.GONE);
            return;
        } else {
            viewHolder.llBottom.setVisibility(View.VISIBLE);
            viewHolder.llBottom.setTag(item);
        }
        // 如果 是ugc
        if ((item.getPostType() != 0) && (item.getImage() == null || (item.getImage() != null && item.getImage().size() != 1))) {
            viewHolder.v_recommend_mutil.setVisibility(View.VISIBLE);
            viewHolder.v_recommend_sinle.setVisibility(View.GONE);
            // A new holder is built on each bind, so views inside v_recommend_mutil are found
            // again every time; only state held by the views themselves carries over.
            MutilFrontViewHolder holder = new MutilFrontViewHolder(viewHolder.v_recommend_mutil);
            // The share button stays hidden but still gets the item as its tag and a listener
            // reading that tag.
            holder.ibShare.setVisibility(View.GONE);
            holder.ibShare.setTag(item);

            holder.ibShare.setOnClickListener((v) -> {
                share((PostItem) v.getTag());
            });

            // Null or empty shows no images and 2 shows two. Any other count reaching here shows
            // three and ignores images past the third. A count of 3 or more is the only other
            // case, because a single image is routed to the single layout.
            if (item.getImage() == null || (item.getImage().size() == 0)) {
                holder.riv1.setVisibility(View.GONE);
                holder.riv2.setVisibility(View.GONE);
                holder.riv3.setVisibility(View.GONE);
            } else if (item.getImage().size() == 2) {
                // 2张图
                holder.riv1.setVisibility(View.VISIBLE);
                holder.riv2.setVisibility(View.VISIBLE);
                holder.riv3.setVisibility(View.GONE);
                ImageUtil.display(activity, item.getImage().get(0), holder.riv1);
                ImageUtil.display(activity, item.getImage().get(1), holder.riv2);
            } else {
                // 3张图
                holder.riv1.setVisibility(View.VISIBLE);
                holder.riv2.setVisibility(View.VISIBLE);
                holder.riv3.setVisibility(View.VISIBLE);
                ImageUtil.display(activity, item.getImage().get(0), holder.riv1);
                ImageUtil.display(activity, item.getImage().get(1), holder.riv2);
                ImageUtil.display(activity, item.getImage().get(2), holder.riv3);
            }
            // 竞/热
            holder.tvHotFlag.setVisibility(View.GONE);
            holder.tvJingFlag.setVisibility(View.GONE);
            // Cleared first because the following lines append; without it a rebound card would
            // pile up the previous item's icons and brief.
            holder.tvSummary.setText("");
            // property is a bit mask: 1 = ding, 2 = jing, 4 = hot, appended in that order. For
            // example, property 5 (1|4) puts the ding icon, then the hot icon, before the brief.
            int property = item.getProperty();
            if ((property & 1) == 1) {
                holder.tvSummary.append(buildFlagIcon(PostFlag.ding));
            }
            if ((property & 2) == 2) {
                holder.tvSummary.append(buildFlagIcon(PostFlag.jing));
            }
            if ((property & 4) == 4) {
                holder.tvSummary.append(buildFlagIcon(PostFlag.hot));
            }
            holder.tvSummary.append(asText(item.getBrief()));

            holder.tvHotValue.setText(item.getHotScore() + "");
            holder.tvViewCount.setText(item.getNumSee() + "");
            holder.tvTopic.setText(item.getTopicName());
            holder.tvTopic.setTag(item);
            // Padding is saved here and restored after setBackgroundResource, because setting a
            // background drawable can replace the view's padding with the drawable's own.
            int l = holder.tvTopic.getPaddingLeft();
            int t = holder.tvTopic.getPaddingTop();
            int r = holder.tvTopic.getPaddingRight();
            int b = holder.tvTopic.getPaddingBottom();
            // Same topic name always maps to the same colours, in both layouts.
            TopicStyle style = pickTopicStyle(item.getTopicName());
            holder.tvTopic.setTextColor(activity.getResources().getColor(style.textColorRes));
            holder.tvTopic.setBackgroundResource(style.backgroundRes);
            holder.tvTopic.setPadding(l, t, r, b);
            // Captures item directly, so every bind installs a new listener for the current item.
            holder.tvTopic.setOnClickListener((v) -> {
                Acts.getInstance().curAct().goTopicChannelAct(item.getTopicId(), item.getTopicName());
            });

        } else {
            // Single layout: type 0 posts, or any post whose image list holds exactly one image.
            viewHolder.v_recommend_mutil.setVisibility(View.GONE);
            viewHolder.v_recommend_sinle.setVisibility(View.VISIBLE);
            SingleFrontViewHolder holder = new SingleFrontViewHolder(viewHolder.v_recommend_sinle);
            holder.ibShare.setTag(item);
            holder.ibShare.setVisibility(View.GONE);
            holder.ibShare.setOnClickListener((v) -> {
                share((PostItem) v.getTag());
            });

            // 显示首图
            if (item.getPostType() == 0 && item.getImage() != null && (item.getImage().size() > 1)) {
                // 如果是官
                ImageUtil.display(activity, item.getImage().get(1), holder.riv1);
            } else if (item.getImage() != null && (item.getImage().size() > 0)) {
                ImageUtil.display(activity, item.getImage().get(0), holder.riv1);
            } else {
                holder.riv1.setImageDrawable(null);
            }

            // 竞/热
            holder.tvHotFlag.setVisibility(View.GONE);
            holder.tvJingFlag.setVisibility(View.GONE);
            holder.tvSummary.setText("");
            int property = item.getProperty();
            if ((property & 1) == 1) {
                holder.tvSummary.append(buildFlagIcon(PostFlag.ding));
            }
            if ((property & 2) == 2) {
                holder.tvSummary.append(buildFlagIcon(PostFlag.jing));
            }
            if ((property & 4) == 4) {
                holder.tvSummary.append(buildFlagIcon(PostFlag.hot));
            }
            holder.tvSummary.append(asText(item.getBrief()));

            holder.tvHotValue.setText(item.getHotScore() + "");
            holder.tvViewCount.setText(item.getNumSee() + "");
            holder.tvTopic.setText(item.getTopicName());
            holder.tvTopic.setTag(item);
            int l = holder.tvTopic.getPaddingLeft();
            int t = holder.tvTopic.getPaddingTop();
            int r = holder.tvTopic.getPaddingRight();
            int b = holder.tvTopic.getPaddingBottom();
            TopicStyle style = pickTopicStyle(item.getTopicName());
            holder.tvTopic.setTextColor(activity.getResources().getColor(style.textColorRes));
            holder.tvTopic.setBackgroundResource(style.backgroundRes);
            holder.tvTopic.setPadding(l, t, r, b);
            holder.tvTopic.setOnClickListener((v) -> {
                Acts.getInstance().curAct().goTopicChannelAct(item.getTopicId(), item.getTopicName());
            });
        }
    }

    private CharSequence asText(String text) {
        return text;
    }

    /**
     * Returns the same root view instance on every call, rebound to item.
     */
    public View buildView(PostItem item) {
        bindItem(item);
        return rootView;
    }


    /**
     * Maps the flag to its drawable; a constant not handled by the switch leaves resId at 0.
     */
    private CharSequence buildFlagIcon(PostFlag flag) {
        int resId = 0;
        switch (flag) {
            case jing:
                resId = R.drawable.profile_flag_jing;
                break;
            case hot:
                resId = R.drawable.profile_flag_hot;
                break;
            case ding:
                resId = R.drawable.profile_flag_ding;
                break;
        }
        return buildIconSpan(resId);
    }

    private CharSequence buildIconSpan(int resId) {
        IconSpan span = new IconSpan(activity.getApplicationContext(), resId);
        SpannableString ss = new SpannableString("icon ");
        CharSequence text = ss;
        // The span covers only the four letters of "icon", so IconSpan draws the drawable in their
        // place while the trailing space stays as plain text, separating consecutive icons and the
        // brief.
        ss.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return TextUtils.isEmpty(text) ? "" : text;
    }

    /**
     * Reports a page view, then builds share text, URL and image for item and opens the share
     * dialog via ShareHelper.
     */
    public void share(final PostItem item) {
        PvManager.getInstance().report(new PvEvent(activity, "12556.1.15", UserPostFragment.class));
        ShareContent content = null;
        // Type 0 uses the pgc page URL and title-based text; other types use the ugc page URL.
        if (item.getPostType() == 0) {
            // 官贴
            String shareTo = item.getTitle();
            String url = "http://wd.shop.example/newapp/pgc.html?postid=" + item.getPostId();
            // Falls back to a fixed slogan when the brief is null or empty.
            String msg = !TextUtils.isEmpty(item.getBrief()) ? item.getBrief() : "品质生活，美物搜罗，示例商城带你飞";
            content = new ShareContent(shareTo, msg, url);

            // Same cover rule as the single card: second image when there are at least two, else
            // the first, else no image.
            if (item.getImage() != null && (item.getImage().size() > 1)) {
                content.setImageUrl(item.getImage().get(1));
            } else if (item.getImage() != null && (item.getImage().size() > 0)) {
                content.setImageUrl(item.getImage().get(0));
            }

            // Per-platform overrides replace the default text for Weibo and SMS only.
            HashMap<SharePlatform, String> customizedContent = new HashMap<>();
            customizedContent.put(SharePlatform.SinaWeibo,
                    "我在#示例商城#发现了" + item.getTitle() + " " + url);
            customizedContent.put(SharePlatform.ShortMessage,
                    shareTo + url);
            content.setCustomContents(customizedContent);
        } else {
            // The default title names the user and the topic. A non-empty brief replaces it, cut
            // to at most 40 chars; a 55-char brief keeps chars 0–39.
            String title = "示例商城用户" + userName + "参与了" + item.getTopicName() + "热门话题讨论";
            if (!TextUtils.isEmpty(item.getBrief())) {
                if (item.getBrief().length() > 40) {
                    title = item.getBrief().substring(0, 40);
                } else {
                    title = item.getBrief();
                }
            }
            String url = "http://wd.shop.example/newapp/ugc.html?postid=" + item.getPostId();
            HashMap<SharePlatform, String> customizedContent = new HashMap<>();
            customizedContent.put(
                    SharePlatform.SinaWeibo, "来自#示例商城# " + title + " " + url + " ");

            // setCustomContents returns the ShareContent, so construction and overrides are
            // chained.
            content = new ShareContent(title, "品质生活，美物搜罗，示例商城带你飞", url).setCustomContents(customizedContent);

            if (item.getImage() != null && (item.getImage().size() > 0)) {
                content.setImageUrl(item.getImage().get(0));
            }
        }
        // Both branches leave content non-null, so every share gets this dialog title.
        content.setDialogTitle("炼成社交达人第一步：把帖子分享出去吧！");
        ShareHelper.share(activity, content.build());
    }

    // 话题标签的背景与文字颜色
    private static TopicStyle[] topicStyles = new TopicStyle[]{
            new TopicStyle(R.drawable.profile_topic_bg_a, R.color.topic_text_a),
            new TopicStyle(R.drawable.profile_topic_bg_b, R.color.topic_text_b),
            new TopicStyle(R.drawable.profile_topic_bg_c, R.color.topic_text_c)
    };

    /**
     * Names of length 3 use their hash and other names use their length, then the result is
     * reduced modulo 3. For example, a 2-char name gives index 2, a 4-char name gives 4 % 3 = 1,
     * and null gives 0.
     */
    private static TopicStyle pickTopicStyle(String topicName) {
        int idx = 0;
        if (topicName != null) {
            int len = topicName.length();
            if (len == 3) {
                idx = Math.abs(topicName.hashCode());
            } else {
                idx = len;
            }
        }
        idx = idx % topicStyles.length;
        TopicStyle style = topicStyles[idx];
        return style;
    }

    /**
     * UGC帖子（图片数不为1）
     */
    static class MutilFrontViewHolder {

        @Bind(R.id.riv1)
        com.makeramen.roundedimageview.RoundedImageView riv1;
        @Bind(R.id.riv2)
        com.makeramen.roundedimageview.RoundedImageView riv2;
        @Bind(R.id.riv3)
        com.makeramen.roundedimageview.RoundedImageView riv3;
        @Bind(R.id.ibShare)
        ImageButton ibShare;
        @Bind(R.id.tvJingFlag)
        TextView tvJingFlag;
        @Bind(R.id.tvHotFlag)
        TextView tvHotFlag;
        @Bind(R.id.tvTopic)
        TextView tvTopic;
        @Bind(R.id.tvHotValue)
        TextView tvHotValue;
        // 浏览数
        @Bind(R.id.tvViewCount)
        TextView tvViewCount;
        @Bind(R.id.tvSummary)
        TextView tvSummary;
        @Bind(R.id.vBottomLine)
        View vBottomLine;

        MutilFrontViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

    /**
     * 整体布局
     */
    static class NullViewHolder {

        @Bind(R.id.v_recommend_mutil)
        View v_recommend_mutil;
        @Bind(R.id.v_recommend_sinle)
        View v_recommend_sinle;
        @Bind(R.id.ll_bottom)
        LinearLayout llBottom;

        final RecommendPostBuilder builder;


        NullViewHolder(RecommendPostBuilder builder) {
            this.builder = builder;
        }
    }

    /**
     * 官方帖子或单图帖子
     */
    static class SingleFrontViewHolder {
        @Bind(R.id.riv1)
        com.makeramen.roundedimageview.RoundedImageView riv1;
        @Bind(R.id.tvSummary)
        TextView tvSummary;
        @Bind(R.id.tvJingFlag)
        TextView tvJingFlag;
        @Bind(R.id.tvHotFlag)
        TextView tvHotFlag;
        @Bind(R.id.ibShare)
        ImageButton ibShare;
        @Bind(R.id.tvTopic)
        TextView tvTopic;
        @Bind(R.id.tvHotValue)
        TextView tvHotValue;

        // 浏览数
        @Bind(R.id.tvViewCount)
        TextView tvViewCount;
        @Bind(R.id.vBottomLine)
        View vBottomLine;


        /**
         * Binds fields against view, the single-image area, so ids shared with the multi holder
         * resolve inside this area only.
         */
        SingleFrontViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

}
