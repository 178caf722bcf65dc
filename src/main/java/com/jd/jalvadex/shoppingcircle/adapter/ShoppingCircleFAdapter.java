/*
 * Binds a list of ShoppingCircleInfo posts into rows that show the author, a cover picture, an
 * optional summary, like/read/comment counts, a strip of liker avatars and up to three comments.
 * getView fills each row through a ViewHolder kept in the view tag. It calls
 * generateArticleCommentInfoView for the avatar strip and fillCommentCell for each comment slot
 * shown. Clicks open the author's or a commenter's PersonalCenterActivity, the article page, the
 * full liker list, or a share sheet through ShoppingCircleClick. The constructor prepares
 * displayConfig and mImageFetcher, which getView and fillCommentCell need for image loading.
 */
package com.jd.jalvadex.shoppingcircle.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.app.JalvadexApplication;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.common.DisplayTool;
import com.jd.jalvadex.core.util.DateFormatUtils;
import com.jd.jalvadex.shoppingcircle.PersonalCenterActivity;
import com.jd.jalvadex.shoppingcircle.ShoppingCircleArticle2Activity;
import com.jd.jalvadex.shoppingcircle.ShoppingCircleInfo;
import com.jd.jalvadex.shoppingcircle.ShoppingCircleUserListActivity;
import com.jd.jalvadex.shoppingcircle.entity.Comment;
import com.jd.jalvadex.shoppingcircle.entity.LikeUser;
import com.jd.jalvadex.shoppingcircle.utils.ImageUtil;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.EasyUserIconworkImageView;
import com.jd.jalvadex.view.RoundCornerImageView;
import com.jd.jalvadex.view.ScaleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.thirdpart.waterfall.ImageCache;
import com.thirdpart.waterfall.ImageFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

/**
 * 购物圈主页列表的adapter
 */
public class ShoppingCircleFAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<ShoppingCircleInfo> shoppingCircleInfoList;
    private Context context;
    private ImageFetcher mImageFetcher;

    public ShoppingCircleFAdapter(Context context, List<ShoppingCircleInfo> shoppingCircleInfoList) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.shoppingCircleInfoList = shoppingCircleInfoList;

        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (this.shoppingCircleInfoList == null) {
            this.shoppingCircleInfoList = new ArrayList<ShoppingCircleInfo>();
        }

        // This config is used only for commenter heads in fillCommentCell: no animation, and the
        // article placeholder both while loading and when loading fails.
        displayConfig = new BitmapDisplayConfig();
        displayConfig.setAnimation(null);
        displayConfig.setAnimationType(1);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // widthPixels / 2 is integer division, so Math.floor has nothing left to round; a
        // 1080-px-wide screen gives 540 for both bitmap sides.
        int bitmapWidth = (int) Math.floor(dm.widthPixels / 2);
        displayConfig.setBitmapHeight(bitmapWidth);
        displayConfig.setBitmapWidth(bitmapWidth);

        displayConfig.setLoadingBitmap(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.circle_default_icon_article));
        displayConfig.setLoadfailBitmap(BitmapFactory.decodeResource(
                context.getResources(), R.drawable.circle_default_icon_article));

        // Loads the cover pictures and the commenter heads, showing img_default_9 while loading.
        mImageFetcher = new ImageFetcher(context, 100);
        mImageFetcher.setLoadingImage(R.drawable.img_default_9);
        mImageFetcher.setImageCache(new ImageCache(context, "com.jd.jalvadex"));
    }

    /**
     * Replaces the data without notifying the list; callers need notifyDataSetChanged afterwards
     * for rows to redraw. Unlike the constructor, this does not replace null, so pass a list.
     */
    public void setShoppingCircleInfoList(List<ShoppingCircleInfo> shoppingCircleInfoList) {
        this.shoppingCircleInfoList = shoppingCircleInfoList;
    }

    @Override
    public int getCount() {
        return shoppingCircleInfoList.size();
    }

    @Override
    public ShoppingCircleInfo getItem(int position) {
        return shoppingCircleInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // A new row is inflated and every child looked up once; the holder in the tag spares
            // recycled rows these lookups.
            convertView = mInflater.inflate(R.layout.cell_shopping_circle_f, null);

            viewHolder.user_layout = convertView.findViewById(R.id.user_layout);
            viewHolder.iv_user_img = (EasyUserIconworkImageView) convertView
                    .findViewById(R.id.iv_user_img);

            viewHolder.ll_article_like_list = (LinearLayout) convertView
                    .findViewById(R.id.ll_article_like_list);
            viewHolder.ll_article_like_list_content = (LinearLayout) convertView
                    .findViewById(R.id.ll_article_like_list_content);

            viewHolder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            viewHolder.share_iv = (ImageView) convertView.findViewById(R.id.share_iv);

            viewHolder.iv_picture = (ScaleImageView) convertView.findViewById(R.id.iv_picture);
            // Fixes the cover at a 3:2 ratio, 20dp narrower than the screen; if dp2px(20) gives 60
            // on a 1080-px screen, imgw = 1020 and the height is 2*1020/3 = 680.
            int screenWidth = DisplayTool.getScreenWidth(JalvadexApplication.app);
            int imgw = screenWidth - DisplayTool.dp2px(JalvadexApplication.app, 20);
            viewHolder.iv_picture.setImageWidth(imgw);
            viewHolder.iv_picture.setImageHeight(2 * imgw / 3);

            viewHolder.tv_introduction = (TextView) convertView.findViewById(R.id.tv_introduction);

            viewHolder.tv_article_favor_num = (TextView) convertView
                    .findViewById(R.id.tv_article_favor_num);
            viewHolder.tv_article_read_num = (TextView) convertView
                    .findViewById(R.id.tv_article_read_num);
            viewHolder.tv_article_comment_num = (TextView) convertView
                    .findViewById(R.id.tv_article_comment_num);

            viewHolder.ll_comment_1 = (LinearLayout) convertView.findViewById(R.id.ll_comment_1);
            viewHolder.ll_comment_2 = (LinearLayout) convertView.findViewById(R.id.ll_comment_2);
            viewHolder.ll_comment_3 = (LinearLayout) convertView.findViewById(R.id.ll_comment_3);

            viewHolder.iv_comment_user_img_1 = (RoundCornerImageView) convertView
                    .findViewById(R.id.iv_comment_user_img_1);
            viewHolder.iv_comment_user_img_2 = (RoundCornerImageView) convertView
                    .findViewById(R.id.iv_comment_user_img_2);
            viewHolder.iv_comment_user_img_3 = (RoundCornerImageView) convertView
                    .findViewById(R.id.iv_comment_user_img_3);

            viewHolder.tv_comment_username_1 = (TextView) convertView
                    .findViewById(R.id.tv_comment_username_1);
            viewHolder.tv_comment_username_2 = (TextView) convertView
                    .findViewById(R.id.tv_comment_username_2);
            viewHolder.tv_comment_username_3 = (TextView) convertView
                    .findViewById(R.id.tv_comment_username_3);

            viewHolder.tv_comment_content_1 = (TextView) convertView
                    .findViewById(R.id.tv_comment_content_1);
            viewHolder.tv_comment_content_2 = (TextView) convertView
                    .findViewById(R.id.tv_comment_content_2);
            viewHolder.tv_comment_content_3 = (TextView) convertView
                    .findViewById(R.id.tv_comment_content_3);

            viewHolder.tv_comment_time_1 = (TextView) convertView
                    .findViewById(R.id.tv_comment_time_1);
            viewHolder.tv_comment_time_2 = (TextView) convertView
                    .findViewById(R.id.tv_comment_time_2);
            viewHolder.tv_comment_time_3 = (TextView) convertView
                    .findViewById(R.id.tv_comment_time_3);

            viewHolder.line_1 = convertView.findViewById(R.id.line_1);
            viewHolder.line_2 = convertView.findViewById(R.id.line_2);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ShoppingCircleInfo info = getItem(position);
        // A recycled row may still hold avatars from another post, so the empty case clears them
        // as well as hiding the section.
        if (info.likeUsers != null && info.likeUsers.size() > 0) {
            generateArticleCommentInfoView(viewHolder.ll_article_like_list, info.likeUsers,
                    info.likenum, info.newsId);
            viewHolder.ll_article_like_list_content.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ll_article_like_list.removeAllViews();
            viewHolder.ll_article_like_list_content.setVisibility(View.GONE);
        }

        // Listeners are re-created on every bind so they capture the current info rather than the
        // post a recycled row showed before.
        viewHolder.iv_user_img.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PersonalCenterActivity.launch(context, info.uin, info.owner_head, info.owner_nickname);

            }
        });

        viewHolder.tv_user_name.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PersonalCenterActivity.launch(context, info.uin, info.owner_head, info.owner_nickname);

            }
        });
        // An empty head URL skips loading and shows the default icon directly.
        if (!TextUtils.isEmpty(info.owner_head)) {
            viewHolder.iv_user_img.startLoad(info.owner_head,
                    R.drawable.circle_default_icon_article,
                    R.drawable.circle_default_icon_article);
        } else {
            viewHolder.iv_user_img.setImageResource(R.drawable.circle_default_icon_article);
        }
        viewHolder.tv_user_name.setText(info.owner_nickname);

        // The cover URL is built by ImageUtil from preReadImg with the arguments true and 600.
        mImageFetcher.loadImage(ImageUtil.getImageUrl(info.preReadImg, true, 600),
                viewHolder.iv_picture, true);
        // A summary that is null or only whitespace hides the text view.
        if (info.summary != null && !TextUtils.isEmpty(info.summary.trim())) {
            viewHolder.tv_introduction.setVisibility(View.VISIBLE);
            viewHolder.tv_introduction.setText(info.summary);
        } else {
            viewHolder.tv_introduction.setVisibility(View.GONE);
        }

        // The share listener keeps only the position and looks the post up when clicked.
        viewHolder.share_iv.setOnClickListener(new ShoppingCircleClick(position));
        // The click goes on the comment count's parent so the whole container opens the article;
        // the check skips it when the text view has no parent.
        if (viewHolder.tv_article_comment_num.getParent() != null) {
            ((View) viewHolder.tv_article_comment_num.getParent())
                    .setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShoppingCircleArticle2Activity.launch(context, info.newsId, info.uin, true);
                }
            });
        }

        // Each count shows its number when positive, and a word label instead of 0 otherwise.
        if (info.likenum > 0) {
            viewHolder.tv_article_favor_num.setText(info.likenum + "");
        } else {
            viewHolder.tv_article_favor_num.setText("喜欢");
        }

        if (info.accessCount > 0) {
            viewHolder.tv_article_read_num.setText(info.accessCount + "");
        } else {
            viewHolder.tv_article_read_num.setText("阅读");
        }

        if (info.commnetnum > 0) {
            viewHolder.tv_article_comment_num.setText(info.commnetnum + "");
        } else {
            viewHolder.tv_article_comment_num.setText("评论");
        }

        // Shows up to three comment slots, with line_1 and line_2 as separators that are visible
        // only when a second or third slot follows. With 5 comments, the last branch shows only
        // the first three.
        if (info.comment == null || info.comment.size() == 0) {
            viewHolder.line_1.setVisibility(View.GONE);
            viewHolder.line_2.setVisibility(View.GONE);
            viewHolder.ll_comment_1.setVisibility(View.GONE);
            viewHolder.ll_comment_2.setVisibility(View.GONE);
            viewHolder.ll_comment_3.setVisibility(View.GONE);
        } else if (info.comment.size() == 1) {
            viewHolder.ll_comment_1.setVisibility(View.VISIBLE);
            viewHolder.line_1.setVisibility(View.GONE);
            viewHolder.ll_comment_2.setVisibility(View.GONE);
            viewHolder.ll_comment_3.setVisibility(View.GONE);

            Comment comment1 = info.comment.get(0);
            fillCommentCell(comment1, viewHolder.iv_comment_user_img_1,
                    viewHolder.tv_comment_username_1, viewHolder.tv_comment_content_1,
                    viewHolder.tv_comment_time_1);
        } else if (info.comment.size() == 2) {
            viewHolder.ll_comment_1.setVisibility(View.VISIBLE);
            viewHolder.line_1.setVisibility(View.VISIBLE);
            viewHolder.ll_comment_2.setVisibility(View.VISIBLE);
            viewHolder.line_2.setVisibility(View.GONE);
            viewHolder.ll_comment_3.setVisibility(View.GONE);

            Comment comment1 = info.comment.get(0);
            Comment comment2 = info.comment.get(1);
            fillCommentCell(comment1, viewHolder.iv_comment_user_img_1,
                    viewHolder.tv_comment_username_1, viewHolder.tv_comment_content_1,
                    viewHolder.tv_comment_time_1);
            fillCommentCell(comment2, viewHolder.iv_comment_user_img_2,
                    viewHolder.tv_comment_username_2, viewHolder.tv_comment_content_2,
                    viewHolder.tv_comment_time_2);
        } else {
            viewHolder.ll_comment_1.setVisibility(View.VISIBLE);
            viewHolder.line_1.setVisibility(View.VISIBLE);
            viewHolder.ll_comment_2.setVisibility(View.VISIBLE);
            viewHolder.line_2.setVisibility(View.VISIBLE);
            viewHolder.ll_comment_3.setVisibility(View.VISIBLE);

            Comment comment1 = info.comment.get(0);
            Comment comment2 = info.comment.get(1);
            Comment comment3 = info.comment.get(2);
            fillCommentCell(comment1, viewHolder.iv_comment_user_img_1,
                    viewHolder.tv_comment_username_1, viewHolder.tv_comment_content_1,
                    viewHolder.tv_comment_time_1);
            fillCommentCell(comment2, viewHolder.iv_comment_user_img_2,
                    viewHolder.tv_comment_username_2, viewHolder.tv_comment_content_2,
                    viewHolder.tv_comment_time_2);
            fillCommentCell(comment3, viewHolder.iv_comment_user_img_3,
                    viewHolder.tv_comment_username_3, viewHolder.tv_comment_content_3,
                    viewHolder.tv_comment_time_3);
        }

        return convertView;
    }

    /**
     * Rebuilds the liker avatar strip in nm: one round image per LikeUser, each w by w pixels with
     * 5dp side margins, plus a trailing "more" icon when likeNum exceeds 8. w splits the screen
     * width minus 100dp into eighths; 1080 px with dp2px(100) = 300 gives 780 / 8 = 97. Avatars
     * open that user's PersonalCenterActivity and the more icon opens
     * ShoppingCircleUserListActivity for newsId.
     */
    private void generateArticleCommentInfoView(LinearLayout nm,
            final List<LikeUser> list, final long likeNum, final String newsId) {
        // Clearing first matters because rows are recycled and this runs on every bind.
        nm.removeAllViews();
        int w = 0;
        int h = 0;

        int width = DisplayTool.getScreenWidth(context);
        w = (width - DisplayTool.dp2px(context, 100)) / 8;
        h = w;
        // at most 8 avatars, or 7 when a "more" icon follows
        for (int i = 0; i < list.size(); i++) {
            // likeNum is the post's total, not list.size(): with likeNum 20 and 10 users, indexes
            // 0 to 6 are added and the eighth slot goes to the more icon; with likeNum 8 and 10
            // users, indexes 0 to 7 are added.
            if (i > 7 || (i == 7 && likeNum > 8)) {
                break;
            }
            final LikeUser users = list.get(i);
            RoundCornerImageView mRoundImageView = new RoundCornerImageView(context);
            // A corner radius of half the side makes each avatar round.
            mRoundImageView.setRectAdius(w / 2);
            mRoundImageView.setClickable(false);
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(w, h);
            para.setMargins(DisplayTool.dp2px(context, 5), 0,
                    DisplayTool.dp2px(context, 5), 0);
            // The default icon remains when the head URL is empty.
            mRoundImageView.setImageResource(R.drawable.circle_default_icon_article);
            if (!TextUtils.isEmpty(users.head)) {
                ImageLoader.getInstance().displayImage(users.head, mRoundImageView);
            }
            mRoundImageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The numeric wid is turned into a string by concatenation for the launch
                    // call.
                    PersonalCenterActivity.launch(context, users.wid + "", users.head,
                            users.nickname);
                }
            });
            // Index i equals the append position, because the layout was emptied and nothing else
            // has been added yet.
            nm.addView(mRoundImageView, i, para);
        }
        // The more icon depends only on likeNum, so it appears even when fewer users arrived than
        // there are avatar slots.
        if (likeNum > 8) {
            RoundCornerImageView mRoundImageView = new RoundCornerImageView(context);
            mRoundImageView.setRectAdius(w / 2);
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(w, h);
            para.setMargins(DisplayTool.dp2px(context, 5), 0,
                    DisplayTool.dp2px(context, 5), 0);
            mRoundImageView.setImageResource(R.drawable.user_more);
            mRoundImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShoppingCircleUserListActivity.launch(context, newsId);
                }
            });
            nm.addView(mRoundImageView, para);
        }
    }

    /**
     * Share listener: reports a PVClick carrying the newsId, then passes a payload map to
     * onekeyshowShare.
     */
    class ShoppingCircleClick implements View.OnClickListener {

        private int pos;

        public ShoppingCircleClick(int pos) {
            this.pos = pos;
        }

        /**
         * Uses the summary as the share text, or a fixed default sentence when the summary is
         * empty.
         */
        private String getSharedTitle(ShoppingCircleInfo info) {
            String title = "我在拍拍购物圈发现了一个有趣的东西";
            if (!TextUtils.isEmpty(info.summary)) {
                title = info.summary;
            }
            return title;
        }

        private String getSharedImg(ShoppingCircleInfo info) {
            // The share image asks ImageUtil for preReadImg with false and 100, unlike the cover's
            // true and 600.
            String imgUrl = ImageUtil.getImageUrl(info.preReadImg, false, 100);
            return imgUrl;
        }

        @Override
        public void onClick(View v) {
            // The post is read at click time, so pos must still be valid in the current list.
            ShoppingCircleInfo circleInfo = ShoppingCircleFAdapter.this.getItem(pos);
            PVClick ad = new PVClick();
            ad.setPtag("20381.87.6");
            ad.setClickParams("news=" + circleInfo.newsId);
            PVClickAgent.onEvent(ad);

            // The share payload is a map with the keys obj, url, msg, img and isProduct.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("obj", circleInfo);
            // page_param joins newsId and uin with a comma; newsId 123 and uin 456 give
            // page_param=123,456.
            String param = "page_type=buyCircle&page_param=" + circleInfo.newsId + "," + circleInfo.uin;
            String webUrl = "http://app.example/h5/checkDownApp/h5CllApp.xhtml?" + param;
            map.put("url",webUrl );
            String title = getSharedTitle(circleInfo);
            map.put("msg",title);
            String imgUrl = getSharedImg(circleInfo);
            map.put("img", imgUrl);
            map.put("isProduct", true);
            // context must be a BaseActivity, or this cast throws ClassCastException.
            JalvadexApplication.app.onekeyshowShare(map, (BaseActivity) context);
        }
    }

    /**
     * Caches every view that getView binds so findViewById runs once per inflated row; the groups
     * numbered 1 to 3 form the three comment slots.
     */
    class ViewHolder {
        View user_layout;
        EasyUserIconworkImageView iv_user_img;
        LinearLayout ll_article_like_list;
        LinearLayout ll_article_like_list_content; // 喜欢列表
        TextView tv_user_name;
        ImageView share_iv;

        ScaleImageView iv_picture;
        TextView tv_introduction;

        LinearLayout ll_comment_1;
        LinearLayout ll_comment_2;
        LinearLayout ll_comment_3;

        View line_1;
        View line_2;

        RoundCornerImageView iv_comment_user_img_1;
        RoundCornerImageView iv_comment_user_img_2;
        RoundCornerImageView iv_comment_user_img_3;

        TextView tv_comment_username_1;
        TextView tv_comment_username_2;
        TextView tv_comment_username_3;

        TextView tv_comment_content_1;
        TextView tv_comment_content_2;
        TextView tv_comment_content_3;

        TextView tv_comment_time_1;
        TextView tv_comment_time_2;
        TextView tv_comment_time_3;

        TextView tv_article_favor_num;
        TextView tv_article_read_num;
        TextView tv_article_comment_num;
    }

    /**
     * Built in the constructor and passed to mImageFetcher when fillCommentCell loads commenter
     * heads.
     */
    BitmapDisplayConfig displayConfig;

    /**
     * Fills one comment slot: the head image (default icon when empty), the nickname with a
     * trailing colon or the anonymous label, the content and a relative time. Both the head and
     * the name open the commenter's PersonalCenterActivity.
     */
    private void fillCommentCell(Comment comment, RoundCornerImageView iv, TextView tv_name,
            TextView tv_content, TextView tv_time) {
        if (TextUtils.isEmpty(comment.head)) {
            iv.setImageResource(R.drawable.circle_default_icon_article);
        } else {
            mImageFetcher.loadImage(comment.head, iv, displayConfig);
        }

        if (comment == null || TextUtils.isEmpty(comment.nickname)) {
            tv_name.setText("匿名:");
        } else {
            tv_name.setText(comment.nickname + ":");
        }

        // One listener serves both head and name and captures this comment, so it is set again on
        // each bind of a recycled slot.
        OnClickListener click = new OnClickListener() {

            @Override
            public void onClick(View v) {
                PersonalCenterActivity.launch(context, comment.wid + "", comment.head,
                        comment.nickname);

            }
        };
        iv.setOnClickListener(click);
        tv_name.setOnClickListener(click);

        tv_content.setText(comment.context);
        // The current time is passed in seconds, not milliseconds.
        tv_time.setText(DateFormatUtils.translateDate(comment.commenttime, System.currentTimeMillis() / 1000));
    }

}
