/*
 * Shows one post as a ListView of comments whose header is one of two layouts, chosen by the
 * post_type extra (0 for PGC, 1 for UGC), with a PGC-only footer and an input bar for writing
 * comments with photos. onCreate reads the extras, builds the header, footer, input bar and
 * comment adapter, then loadData starts PostInfoTask and, for PGC, PgcContentTask. Fields such as
 * post, comments, uploadPhotos, inputState, commentIndex and uploading are shared by the binding,
 * upload and comment methods and by the listener objects, each of which receives this activity.
 * Methods that read post directly need it assigned first. finish returns the post's counters to
 * the caller.
 */
package com.jd.jalvadex.ui.info;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.account.AccountHelper;
import com.jd.jalvadex.base.task.info.AddCommentTask;
import com.jd.jalvadex.base.task.info.CommentListTask;
import com.jd.jalvadex.base.task.info.LikeCommentTask;
import com.jd.jalvadex.base.task.info.PgcContentTask;
import com.jd.jalvadex.base.task.info.PostTagsTask;
import com.jd.jalvadex.base.task.info.ReplyListTask;
import com.jd.jalvadex.base.task.info.ReportTask;
import com.jd.jalvadex.base.task.info.model.Comment;
import com.jd.jalvadex.base.task.info.model.Content;
import com.jd.jalvadex.base.task.info.model.Pictures;
import com.jd.jalvadex.base.task.info.model.Post;
import com.jd.jalvadex.base.task.info.model.PostUser;
import com.jd.jalvadex.base.task.info.model.Reply;
import com.jd.jalvadex.base.task.info.model.Tags;
import com.jd.jalvadex.base.task.ugcpost.UploadImageTask;
import com.jd.jalvadex.base.task.user.model.User;
import com.jd.jalvadex.base.util.DisplayUtil;
import com.jd.jalvadex.ui.choice.stat.ClickStat;
import com.jd.jalvadex.ui.common.BaseActivity;
import com.jd.jalvadex.ui.common.pv.PvInfo;
import com.jd.jalvadex.ui.common.share.model.SharePlatform;
import com.jd.jalvadex.ui.common.topic.TopicHelper;
import com.jd.jalvadex.ui.dialog.menu.BottomMenuDialog;
import com.jd.jalvadex.ui.photopicker.PhotoPickerActivity;
import com.jd.jalvadex.ui.photopicker.data.model.Photo;
import com.jd.jalvadex.ui.tracker.PageTracker;
import com.jd.jalvadex.ui.ugcpost.model.ImageTag;
import com.jd.jalvadex.ui.ugcpost.model.UploadImage;
import com.jd.jalvadex.ui.ugcpost.widget.TagView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.jalvadex.base.BaseApplication;
import com.jalvadex.base.ui.image.ImageHelper;
import com.jalvadex.base.ui.toast.ToastHelper;
import com.jalvadex.base.ui.view.ZHorizontalListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 新帖子详情页
 *
 */
public class PostInfoActivityV1 extends BaseActivity {
    private static final String TAG = PostInfoActivityV1.class.getSimpleName();
    /**
     * Final, so the list instances never change for the activity's life; only their contents can.
     */
    final LinkedList<Integer> likedIds = new LinkedList<Integer>();
    final LinkedList<Integer> reviewIds = new LinkedList<Integer>();
    // 启动本页面的intent，也用于返回结果
    private Intent intent;
    /**
     * Taken from the post_id extra; it is used as the page-view parameter, the share URL suffix,
     * an argument to the loading tasks, and the target id for top-level comments.
     */
    String postId;
    @Bind(R.id.lvPgcInfo)
    ListView lvPgcInfo;
    private LayoutInflater inflater;
    /**
     * Not assigned in onCreate. buildShareContent and finish check it for null, but bindPostInfo,
     * bindPgcPictures, submitComment, likeComment and submitReport dereference it directly.
     */
    Post post;
    Comment replyComment;
    /**
     * 输入框
     */
    EditText commentInput;

    /**
     * 标题
     */
    private String title = "";
    /**
     * PGC = 0，UGC = 1
     */
    int postType;

    /**
     * Found by id in whichever header layout was inflated; findViewById yields null for any id
     * that layout lacks.
     */
    View headerView, headerTitle, headerAuthor, headerTime, headerLocation, headerCount, headerDivider;
    private LinearLayout inputBar;
    LinearLayout tagsContainer;
    private ZHorizontalListView photoList;
    private RelativeLayout inputLayout;
    private TextView postButton;
    private ImageButton addPhotoButton;
    View footerView;
    boolean showFooter = true;

    /**
     * 帖子内容
     */
    private RoundedImageView userAvatarView;
    private TextView nicknameView, dateView, locationView, browseNumView;
    TextView moreTagsView;
    private ImageView coverImage, userAvatar;
    private TextView titleView, authorView, hotNumView, subtitleView;
    private LinearLayout itemsLayout, showHeader, picturesContainer;
    LinearLayout webContainer;
    boolean itemsContainer = true;
    private TextView tagsButton;
    TextView commentMoreView;
    private TextView descView;
    WebView webView;

    private ImageView commentButton;
    private ImageView shareButton;
    ZHorizontalListView bottomAvatarList;
    private ZHorizontalListView avatarList;
    /**
     * 输入状态
     */
    int inputState;
    /**
     * 比如回复一条评论
     */
    int commentIndex;

    /**
     * 标记是否正在上传
     */
    boolean uploading;

    /**
     * Never assigned in this class; setPanelVisible ignores calls while it is null.
     */
    PanelController panelController;

    ImageButton sendButton;
    com.jd.jalvadex.ui.info.adapter.PostContentAdapter contentAdapter;
    com.jd.jalvadex.ui.info.adapter.CommentAdapter commentAdapter;
    com.jd.jalvadex.ui.info.adapter.AvatarAdapter avatarAdapter;
    com.jd.jalvadex.ui.info.adapter.UploadPhotoAdapter photoAdapter;
    /**
     * 拍照或选择照片
     */
    AlertDialog pickerDialog;

    private boolean enterPressed;
    /**
     * Shared with photoAdapter and used by openPhotoPicker to cap the picker at six photos in
     * total.
     */
    ArrayList<UploadImage> uploadPhotos = new ArrayList<UploadImage>();
    List<Comment> comments = new ArrayList<Comment>();
    List<PostUser> likeUsers = new LinkedList<PostUser>();
    List<PostUser> shareUsers = new LinkedList<PostUser>();

    /**
     * Filled by buildShareContent; for UGC posts without pictures, shareImage keeps whatever value
     * it had before.
     */
    String shareTitle;
    String shareDesc;
    String shareUrl;
    String shareImage;

    /**
     * The extras must be read before setupToolbar uses title and before initViews branches on
     * postType, and the views must exist before loadData starts the tasks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_info);
        intent = getIntent();

        inflater = LayoutInflater.from(activity);
        postId = intent.getStringExtra("post_id");
        title = intent.getStringExtra("post_title");
        // A missing post_type extra gives 0, so the post is treated as PGC unless the caller
        // passes 1.
        postType = intent.getIntExtra("post_type", 0);
        // UGC posts get a fixed title; PGC titles may hold HTML and are reduced to plain text,
        // e.g. "<b>Hi</b>" becomes "Hi".
        if (postType == 1) {
            title = "帖子详情";
        } else {
            if (!TextUtils.isEmpty(title)) {
                title = Html.fromHtml(title).toString();
            }
        }
        setupToolbar();
        initViews();

        loadData();
    }

    protected void setupToolbar() {
        // The share button is hidden until buildShareContent binds it.
        getTitleBar().setTitle(title).setRightButtonVisible(false);
    }

    @Override
    protected PvInfo getPvInfo() {
        // Page-view tracking uses postId as the page parameter.
        return new PvInfo()
                .setPageParam(postId);
    }

    /**
     * Does nothing while post is null. PGC uses the title, the summary text and a summary picture;
     * UGC uses the description or a topic sentence with a fixed slogan. Both then bind Weibo and
     * SMS texts to the title bar's share button.
     */
    final void buildShareContent() {
        // bind share method
        if (post != null) {
            if (postType == 0) {
                shareTitle = Html.fromHtml(post.getTitle()).toString();
                shareDesc = Html.fromHtml(post.getSummary().getDesc()).toString();
                shareUrl = "http://wd.shop.example/newapp/pgc.html?postid=" + postId;
                // Index 1 is read, so a summary holding zero or one picture falls back to the
                // content head image.
                if (post.getSummary().getPic_url().size() > 1) {
                    shareImage = post.getSummary().getPic_url().get(1);
                } else
                    shareImage = post.getContent().getHead();
            } else {
                if (!TextUtils.isEmpty(post.getContent().getDesc())) {
                    // The plain text is cut to 40 characters, e.g. a 55-character description
                    // yields a 40-character title; text of 40 or fewer is used whole.
                    if (Html.fromHtml(post.getContent().getDesc()).toString().length() > 40) {
                        shareTitle = Html.fromHtml(post.getContent().getDesc()).toString().substring(0, 40);
                    } else {
                        shareTitle = Html.fromHtml(post.getContent().getDesc()).toString();
                    }
                } else {
                    // With no description, the title is built from the nickname and the topic
                    // title.
                    shareTitle = "小店用户" + post.getNickname() + "参与了" + post.getTopic_title() + "热门话题讨论";
                }

                shareDesc = "品质生活，美物搜罗，小店带你飞";
                shareUrl = "http://wd.shop.example/newapp/ugc.html?postid=" + postId;
                if (post.getContent().getPictures().size() > 0) {
                    shareImage = post.getContent().getPictures().get(0).getUrl();
                }
            }

            // Maps each platform to its message text; only the Weibo and SMS entries are set.
            HashMap<SharePlatform, Object> shareContentItems = new HashMap<SharePlatform, Object>();
            if (postType == 0) {
                shareContentItems.put(SharePlatform.SinaWeibo, "我在#小店#发现了" + post.getContent().getAuthor() + "用户分享的【" + title + "】" + shareUrl);
            } else {
                if (!TextUtils.isEmpty(post.getContent().getDesc())) {
                    shareContentItems.put(SharePlatform.SinaWeibo, "来自小店-" + post.getNickname() + "的分享 " + shareTitle + shareUrl);
                } else {
                    shareContentItems.put(SharePlatform.SinaWeibo, "来自小店-" + shareTitle + shareUrl);
                }

            }
            // The SMS text uses the page title, which for UGC posts is the fixed details title.
            shareContentItems.put(SharePlatform.ShortMessage, title + shareUrl);
            // Binds the right title-bar button to a share listener holding these texts.
            getTitleBar().setRightButton(R.drawable.post_share_share, new onShareListener(this, shareContentItems));
        }
    }

    /**
     * The header and footer are added before setAdapter, which ListView required on older Android
     * versions.
     */
    private void initViews() {
        if (postType == 0) {
            headerView = inflater.inflate(R.layout.header_post_info_v1, null);
            initPgcHeader();
        } else {
            headerView = inflater.inflate(R.layout.header_post_info_ugc, null);
            initUgcHeader();
        }
        // Only PGC posts get the footer with the more-comments link; for UGC, footerView stays
        // null and nothing is added.
        if (postType == 0) {
            footerView = inflater.inflate(R.layout.footer_post_info, null);
            bindFooter();
        }
        // These ids are looked up in both header layouts; any id absent from the inflated one
        // leaves its field null.
        headerTitle = headerView.findViewById(R.id.headerTitle);
        headerAuthor = headerView.findViewById(R.id.headerAuthor);
        headerTime = headerView.findViewById(R.id.headerTime);
        headerLocation = headerView.findViewById(R.id.headerLocation);
        headerCount = headerView.findViewById(R.id.headerCount);
        headerDivider = headerView.findViewById(R.id.headerDivider);

        initInputBar();

        commentAdapter = new com.jd.jalvadex.ui.info.adapter.CommentAdapter(activity, clickListener, comments);
        lvPgcInfo.addHeaderView(headerView);
        // 只有PGC帖子有footer
        if (footerView != null) {
            lvPgcInfo.addFooterView(footerView);
        }
        lvPgcInfo.setAdapter(commentAdapter);
        // A null divider removes the separator lines between comment rows.
        lvPgcInfo.setDivider(null);
    }

    /**
     * The PGC header needs both the article views and the bottom bar with the comment and share
     * buttons.
     */
    private void initPgcHeader() {
        bindPgcViews();
        bindBottomBar();
    }

    /**
     * The UGC header holds the picture container, the description block, the author row, and an
     * avatar strip with its own adapter.
     */
    private void initUgcHeader() {
        picturesContainer = (LinearLayout) headerView.findViewById(R.id.picturesContainer);
        showHeader = (LinearLayout) headerView.findViewById(R.id.items_layout);
        descView = (TextView) headerView.findViewById(R.id.ugc_desc_text_view);
        userAvatarView = (RoundedImageView) headerView.findViewById(R.id.detail_head_iv);
        nicknameView = (TextView) headerView.findViewById(R.id.zhutiName_text_view);
        dateView = (TextView) headerView.findViewById(R.id.date_text_view);
        locationView = (TextView) headerView.findViewById(R.id.locaName_text_view);
        browseNumView = (TextView) headerView.findViewById(R.id.browseNum_text_view);

        Button tagButton = (Button) headerView.findViewById(R.id.itemsNumButton);
        tagButton.setOnClickListener(new ItemsNumClickListener(this));
        avatarList = (ZHorizontalListView) headerView.findViewById(R.id.avatarList);
        avatarAdapter = new com.jd.jalvadex.ui.info.adapter.AvatarAdapter(activity);
        avatarList.setAdapter(avatarAdapter);
    }

    /**
     * The WebView is created in code with the application context and added to webContainer;
     * JavaScript and the wide viewport are enabled for the HTML that bindPostInfo loads later.
     * onDestroy detaches and destroys it.
     */
    private void bindPgcViews() {
        coverImage = (ImageView) headerView.findViewById(R.id.coverImage);
        userAvatar = (ImageView) headerView.findViewById(R.id.detail_head_iv);
        titleView = (TextView) headerView.findViewById(R.id.titleText);
        authorView = (TextView) headerView.findViewById(R.id.authorText);
        hotNumView = (TextView) headerView.findViewById(R.id.hotNumText);
        browseNumView = (TextView) headerView.findViewById(R.id.browseNumText);
        subtitleView = (TextView) headerView.findViewById(R.id.subtitleText);
        webContainer = (LinearLayout) headerView.findViewById(R.id.webContainer);
        webView = new WebView(BaseApplication.getContext());
        webContainer.addView(webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webView.setWebViewClient(new ArticleWebViewClient(this));
        itemsLayout = (LinearLayout) headerView.findViewById(R.id.items_layout);
        tagsButton = (TextView) headerView.findViewById(R.id.tagsButton);
    }

    /**
     * Only called for PGC posts, after footerView has been inflated.
     */
    private void bindFooter() {
        commentMoreView = (TextView) footerView.findViewById(R.id.commentMoreView);
        commentMoreView.setOnClickListener(new CommentMoreClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.getInstance().onPageResume();

        // Each resume returns the input to state 0, clears the Enter flag, and shows the send
        // button.
        inputState = 0;
        enterPressed = false;
        sendButton.setVisibility(View.VISIBLE);
    }

    /**
     * A field initializer, so it exists before onCreate runs initViews and passes it to
     * commentAdapter; every comment row shares this one instance.
     */
    private View.OnClickListener clickListener = new CommentClickListener(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 22 comes from openPhotoPicker, and 33 is handled the same way. Both need
        // RESULT_OK and non-null data with a serializable photos list, and that list is passed on
        // unchecked.
        if (requestCode == 22 && resultCode == RESULT_OK && null != data) {
            ArrayList<Photo> photos = (ArrayList<Photo>) data.getSerializableExtra("photos");
            onPhotosSelected(photos);

        } else if (requestCode == 33 && resultCode == RESULT_OK && null != data) {
            ArrayList<Photo> photos = (ArrayList<Photo>) data.getSerializableExtra("photos");
            onPhotosSelected(photos);
        }
        // The superclass still sees every result, including unmatched codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its container before it is destroyed, and both fields are
        // nulled so nothing later reaches a destroyed view.
        if (webContainer != null) {
            Log.i("pgc", "html_lay.removeAllViews()");
            webContainer.removeAllViews();
            webContainer = null;
        }
        if (webView != null) {
            Log.i("pgc", "tv_pgc_article_html.removeAllViews()");
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        // Counters are returned only when post has loaded; the intent that launched the page
        // carries them back.
        if (intent != null && post != null) {
            intent.putExtra("browse_num", post.getBrowse_num());
            intent.putExtra("hot_num", post.getHot_num());
            intent.putExtra("hot_grade", post.getHot_grade());
            setResult(Activity.RESULT_OK, intent);
            // This call comes after the RESULT_OK one, so the caller receives result code -3 with
            // the extras.
            setResult(-3, intent);
        }
        super.finish();
    }

    /**
     * Fills the PGC header from post; it needs post and its content non-null and the views bound
     * by bindPgcViews.
     */
    final void bindPostInfo() {
        ImageHelper.display(activity, post.getContent().getHead(), coverImage);
        ImageHelper.display(activity, post.getHead(), userAvatar);
        titleView.setText(Html.fromHtml(post.getTitle()));
        if (!TextUtils.isEmpty(post.getContent().getAuthor())) {
            // Authors longer than 12 characters are shortened, e.g. a 15-character name shows its
            // first 12 plus "...".
            if (post.getContent().getAuthor().length() > 12) {
                authorView.setText(post.getContent().getAuthor().substring(0, 12) + "...");
            } else {
                authorView.setText(post.getContent().getAuthor());
            }
        }
        // Concatenating with "" passes a String; an int given to setText would be read as a string
        // resource id.
        hotNumView.setText("" + post.getHot_num());
        browseNumView.setText("" + post.getBrowse_num());

        subtitleView.setText("");

        // The tags button is shown if either item list is non-empty; nothing here hides it again.
        if ((post.getContent().getItems_1() != null && post.getContent().getItems_1().size() > 0) || (post.getContent().getItems_2() != null && post.getContent().getItems_2().size() > 0)) {
            tagsButton.setVisibility(View.VISIBLE);
        }

        String desc = post.getContent().getDesc();
        // The description is the article HTML, rendered by the WebView with UTF-8 and no base URL.
        webView.loadData(desc, "text/html; charset=UTF-8", null);
        tagsButton.setOnClickListener(new TagsClickListener(this));
    }

    /**
     * Despite its name, this fills the UGC header views found by initUgcHeader: pictures,
     * description, avatar, nickname, date, location and browse count. It does nothing when post
     * has no content.
     */
    final void bindPgcPictures() {
        Content content = post.getContent();
        if (content != null) {
            // Each picture is a square as wide as the screen, e.g. 1080 pixels wide gives
            // 1080x1080.
            int width = activity.getResources().getDisplayMetrics().widthPixels;
            List<Pictures> pictures = content.getPictures();
            if (pictures != null && pictures.size() > 0) {
                for (int i = 0; i < pictures.size(); i++) {

                    // Only the first picture is wrapped in a RelativeLayout that can carry tag
                    // overlays; later pictures are plain images with a 20dp top margin.
                    if (i == 0) {
                        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(width, width);

                        RelativeLayout rl = new RelativeLayout(activity);

                        rl.setLayoutParams(rlParams);

                        final ImageView itemImage = new ImageView(activity);
                        itemImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        itemImage.setLayoutParams(rlParams);
                        ImageHelper.display(activity, pictures.get(i).getUrl(), itemImage);
                        rl.addView(itemImage);

                        List<Tags> tags = pictures.get(i).getTags();

                        if (tags != null && tags.size() > 0) {
                            List<ImageTag> uploadTags2 = new ArrayList<ImageTag>();
                            for (int j = 0; j < tags.size(); j++) {
                                ImageTag tag = new ImageTag();

                                tag.setTitle(tags.get(j).getTitle());
                                List<String> pos = tags.get(j).getPos();
                                // pos is read as x at index 0, y at index 1 and a direction at
                                // index 2; Integer.parseInt throws NumberFormatException on
                                // non-numeric direction text.
                                if (pos.size() > 0) {
                                    tag.setX(pos.get(0));
                                    tag.setY(pos.get(1));
                                    tag.setDirection(Integer.parseInt(pos.get(2)));
                                }
                                uploadTags2.add(tag);
                            }
                            for (int j = 0; j < uploadTags2.size(); j++) {
                                final ImageTag item = uploadTags2.get(j);

                                final TagView tag = new TagView(activity);
                                tag.setDesc(item.getTitle());
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                                // Each tag is placed within the image's current edges before its
                                // position is applied.
                                tag.setImageBounds(itemImage.getLeft(), itemImage.getRight(), itemImage.getTop(), itemImage.getBottom());
                                rl.addView(tag);

                                tag.setPos(item);
                                tag.show();
                            }

                            // The click listener is set only when the first picture has tags.
                            rl.setOnClickListener(new PictureClickListener(this, rl));
                        }
                        picturesContainer.addView(rl);
                    } else {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                        params.topMargin = DisplayUtil.dipToPx(activity, 20.0F);
                        final ImageView itemImage = new ImageView(activity);
                        itemImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        itemImage.setLayoutParams(params);
                        ImageHelper.display(activity, pictures.get(i).getUrl(), itemImage);
                        picturesContainer.addView(itemImage);
                    }
                }
            }

            // HTML description with clickable links and highlighted topics; the whole block is
            // hidden when the description is empty.
            if (content != null && !TextUtils.isEmpty(content.getDesc())) {
                descView.setText(Html.fromHtml(content.getDesc()));
                descView.setMovementMethod(LinkMovementMethod.getInstance());
                TopicHelper.highlightTopics(activity, descView);
                showHeader.setVisibility(View.VISIBLE);
            } else {
                showHeader.setVisibility(View.GONE);
            }

            ImageHelper.display(activity, post.getHead(), userAvatarView);

            if (!TextUtils.isEmpty(post.getNickname())) {
                if (post.getNickname().length() > 12) {
                    nicknameView.setText(post.getNickname().substring(0, 12) + "...");
                } else {
                    nicknameView.setText(post.getNickname());
                }
            }

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // The post time is taken as seconds and multiplied by 1000L, so the product is a long
            // in milliseconds; it is formatted in the device's default time zone.
            dateView.setText(format.format(new Date(post.getTime() * 1000L)));

            String location = post.getLocation().getAddress();
            if (!TextUtils.isEmpty(location)) {
                // Addresses longer than 11 characters show their first 11 plus "...".
                if (location.length() > 11) {
                    location = location.substring(0, 11) + "...";
                }
                locationView.setText(location);
            }

            browseNumView.setText("" + post.getBrowse_num());
        }
    }

    /**
     * In the PGC header, the avatarList id belongs to the bottom bar; its BottomAvatarAdapter is
     * also stored as avatarAdapter.
     */
    private void bindBottomBar() {
        commentButton = (ImageView) headerView.findViewById(R.id.commentButton);
        bottomAvatarList = (ZHorizontalListView) headerView.findViewById(R.id.avatarList);
        shareButton = (ImageView) headerView.findViewById(R.id.shareButton);

        commentButton.setOnClickListener(new CommentButtonClickListener(this));
        shareButton.setOnClickListener(new ShareButtonClickListener(this));

        avatarAdapter = new BottomAvatarAdapter(this, activity);
        bottomAvatarList.setAdapter(avatarAdapter);
    }

    private void initInputBar() {
        // The input bar is not part of the list; it is given to the title bar as its bottom view.
        inputBar = (LinearLayout) inflater.inflate(R.layout.input_post_info, null);
        getTitleBar().setBottomView(inputBar);
        tagsContainer = (LinearLayout) inputBar.findViewById(R.id.multi_tag_layout);

        photoList = (ZHorizontalListView) inputBar.findViewById(R.id.photoList);
        inputLayout = (RelativeLayout) inputBar.findViewById(R.id.inputLayout);
        commentInput = (EditText) inputBar.findViewById(R.id.commentInput);
        // Attaches topic-tag handling to commentInput, reporting to an InputTagListener bound to
        // this activity.
        new com.jd.jalvadex.ui.common.topic.TopicHelper(activity).bindInput(commentInput,
                new InputTagListener(this));
        sendButton = (ImageButton) inputBar.findViewById(R.id.sendButton);

        sendButton.setOnClickListener(new SendClickListener(this));
        postButton = (TextView) inputBar.findViewById(R.id.postButton);
        postButton.setOnClickListener(new PostClickListener(this));

        addPhotoButton = (ImageButton) inputBar.findViewById(R.id.addPhotoButton);
        addPhotoButton.setOnClickListener(new AddPhotoClickListener(this));

        // The adapter is built on uploadPhotos, so the strip and the upload methods share one
        // list.
        photoAdapter = new com.jd.jalvadex.ui.info.adapter.UploadPhotoAdapter(activity, uploadPhotos);
        photoList.setAdapter(photoAdapter);
        photoList.setOnItemClickListener(new PhotoItemClickListener(this));
    }

    /**
     * Focuses the field, then shows the keyboard with toggleSoftInput (which toggles, so it hides
     * a keyboard that is already open) or hides it using the field's window token.
     */
    void toggleInput(EditText editText, boolean isShow) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
        if (isShow) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Every first Enter press is consumed and never reaches default key handling; repeats and
        // all other keys go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getRepeatCount() == 0)) {
            enterPressed = true;
            if (inputState == 1) {
                commentInput.setHint("");
                sendButton.setVisibility(View.VISIBLE);
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Builds a bottom menu with a camera item and an album item and keeps it in pickerDialog.
     */
    final void showPhotoDialog() {

        View from_camera = BottomMenuDialog.createItem(activity, "拍照", new CameraClickListener(this));
        View from_phone = BottomMenuDialog.createItem(activity, "从手机相册选择", new AlbumClickListener(this));

        pickerDialog = BottomMenuDialog.create(activity, new View[]{from_camera, from_phone});
    }

    final void openPhotoPicker() {
        Intent intent = new Intent(activity, PhotoPickerActivity.class);
        // The picker may return at most six photos in total, e.g. with 2 already added it allows 4
        // more.
        intent.putExtra("key_max", 6 - uploadPhotos.size());
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, 22);
    }

    final void scheduleTask() {
        // DelayedAction runs after 200 ms through the activity's runDelayed.
        activity.runDelayed(200, new DelayedAction(this));
    }

    private void onPhotosSelected(ArrayList<Photo> photos) {
        // The chosen photos go to a new PhotoCompressThread, and this method returns at once.
        Thread thread = new PhotoCompressThread(this, photos);
        thread.start();
    }

    /**
     * Adding happens only if the image is not yet in the list, so handling the same image again
     * does not add a duplicate. It runs on the UI thread, as the list view reads the same list.
     */
    void uploadPhoto(File file, UploadImage uploadImg) {
        uploadImg.file = file;
        // Status 1 is also the value startUpload sets.
        uploadImg.status = 1;
        if (!uploadPhotos.contains(uploadImg)) {
            uploadPhotos.add(uploadImg);
            activity.runOnUiThread(new PhotoListRefreshRunnable(this));
        }
        // The upload is posted even when the image was already in the list, so a repeated call
        // queues another UploadRunnable.
        handler.post(new UploadRunnable(this, uploadImg));
    }

    private void loadData() {
        // Shows loading, then starts a non-cancelable PostInfoTask; PGC posts also start
        // PgcContentTask right away without waiting for the first task.
        showLoading();
        new PostInfoTask(this, activity, postId, false)
                .setCancelable(false)
                .setLoadingText("加载中....")
                .execute(new PostInfoListener(this));

        if (postType == 0) {
            loadPgcContent();
        }
    }

    /**
     * Only one upload runs at a time. The first call sets uploading and starts UploadImageTask
     * with argument 2; later calls only set status 1 until uploading is cleared.
     */
    void startUpload(UploadImage img) {
        img.status = 1;
        if (!uploading) {
            uploading = true;
            img.uploading = true;
            new UploadImageTask(activity, img.file, 2)
                    .setCancelable(false)
                    .execute(new UploadListener(this, img));
        }
    }

    /**
     * Type and id are sent as strings, with a fixed "3" and the post owner's user id; the caller
     * decides whether the task can be cancelled, and ReportListener receives the type.
     */
    private void submitReport(String comment, int type, String tags, String phone, String id, boolean cancelable) {
        new ReportTask(activity, comment, type + "", "3", tags, phone, post.getUser_id() + "", id)
                .setCancelable(cancelable)
                .setLoadingText("加载中....")
                .execute(new ReportListener(this, type));
    }

    /**
     * Requests the replies of the comment at position, passing the last loaded reply's time and
     * review id, or empty strings when none are loaded; e.g. with 3 replies, the third one's
     * values are sent.
     */
    void replyToComment(int position) {
        String time = "";
        String reply_uin = "";
        Comment comment = comments.get(position);
        List<Reply> replies = comment.getReply();
        if (replies != null && replies.size() > 0) {
            time = replies.get(replies.size() - 1).getTime() + "";
            reply_uin = replies.get(replies.size() - 1).getReview_id() + "";
        }
        new ReplyListTask(activity, comment.getReview_id(), "3", time, reply_uin, comment.getUser_id(), "1")
                .setCancelable(false)
                .setLoadingText("加载中....")
                .execute(new RepliesListener(this, comment, replies));
    }

    // 加载帖子详情
    private void loadPgcContent() {
        new PgcContentTask(activity, postId)
                .setCancelable(false)
                .execute(new PgcContentListener(this));
    }

    void loadComments(String review_id) {
        // Requests comments with count "10" and mode 0 for review_id; loadNextComments differs
        // only in mode 1 and its listener.
        new CommentListTask(activity, review_id, "10", 0)
                .setCancelable(false)
                .execute(new CommentsListener(this));

    }

    final void loadNextComments(String review_id) {
        new CommentListTask(activity, review_id, "10", 1)
                .setCancelable(false)
                .execute(new MoreCommentsListener(this));
    }

    /**
     * Shows or hides the panel, and does nothing while panelController is null.
     */
    private void setPanelVisible(boolean visible) {
        if (panelController != null) {
            if (visible) {
                panelController.show();
            } else {
                panelController.hide();
            }
        }
    }

    void submitComment(Comment comment) {
        String review_id = "";
        // type(0) = postId
        if (comment.getType() == 0) {
            review_id = postId;
        }
        // type(1) = review_id
        else {
            // Replies attach to the review id of the comment at commentIndex, which must point
            // into comments.
            review_id = comments.get(commentIndex).getReview_id();
        }

        // The TypeTokens keep the generic types, so Gson serializes summary and content with their
        // element types; both are sent with the user's uin and the post owner id.
        String summary = new Gson().toJson(comment.getSummary(), new SummaryTypeToken(this).getType());
        String content = new Gson().toJson(comment.getContent(), new ContentTypeToken(this).getType());
        new AddCommentTask(activity, AccountHelper.getUin(), review_id, "" + post.getUser_id(), comment.getType() + "", summary, content)
                .setCancelable(true)
                .setLoadingText("评论中....")
                .execute(new SubmitCommentListener(this, comment));
    }

    void likeComment(int position) {
        // For PGC posts the click statistic is reported before the liked check, so it is sent even
        // for comments already liked.
        if (postType == 0) {
            ClickStat.report(activity, "1150.1.12", PostInfoActivityV1.class);
        }
        Comment comment = comments.get(position);
        int liked = comment.getLiked();
        // A non-zero liked value only shows a toast; otherwise LikeCommentTask starts, and the
        // position is passed twice to the listener.
        if (liked != 0) {
            ToastHelper.getInstance().show(this, "已赞");
        } else {
            new LikeCommentTask(activity, comments.get(position).getReview_id(), post.getUser_id() + "")
                    .setCancelable(true)
                    .setLoadingText("点赞中....")
                    .execute(new LikeCommentListener(this, position, position));
        }
    }

    final void loadPostTags() {
        // Loads the post's tags with a PostTagsListener bound to this activity.
        new PostTagsTask(activity, postId).execute(new PostTagsListener(this));
    }

    /**
     * True only when the focused view is an EditText and the touch lies outside the inputLayout
     * rectangle in window coordinates; points on the edges count as outside. E.g. with the layout
     * at top 1700 and 200 high, y 1650 gives true and y 1750 gives false.
     */
    public boolean isTouchOutside(View view, MotionEvent event) {
        if ((view != null) && (view instanceof EditText)) {
            int[] leftTop = {0, 0};
            inputLayout.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + inputLayout.getHeight();
            int right = left + inputLayout.getWidth();
            if (!((event.getX() > left) && (event.getX() < right)
                    && (event.getY() > top) && (event.getY() < bottom))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN outside the input area, the input resets before the event is dispatched
        // as usual; other actions go to the window first and fall back to onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutside(v, ev)) {
                resetInput();
            }
            return super.dispatchTouchEvent(ev);
        } else {
            if (getWindow().superDispatchTouchEvent(ev)) {
                return true;
            }
            return onTouchEvent(ev);
        }
    }

    /**
     * Hides the keyboard, keeps the send button visible, restores the default hint and returns to
     * state 0.
     */
    void resetInput() {
        toggleInput(commentInput, false);
        sendButton.setVisibility(View.VISIBLE);
        commentInput.setHint("想购物？输入#有惊喜");
        inputState = 0;
    }

    final boolean checkLogin() {
        // When not logged in, it calls onLoginRequired, starts User.get with a LoginListener and
        // returns false, so the caller stops; otherwise it returns true.
        if (!User.isLogin()) {
            onLoginRequired();
            User.get(activity, new LoginListener(this));
            return false;
        }
        return true;
    }

    /**
     * 打开pv ping
     *
     * @param prepareClass 上一个activity
     * @param prepageVirtualUrl 上一个activity的pageid
     * @param pageParam 页面参数
     * @param pageId 当前activity的pageid
     * @param currentPageClass 当前activity
     */
    public static void openPvPage(Activity prepareClass, String prepageVirtualUrl, String pageParam, String pageId, Class currentPageClass) {
        // Static, so it can be called without an instance; it sends one PvEvent for the current
        // page with the previous page's URL and the page parameter.
        com.jd.jalvadex.ui.common.pv.PvManager.getInstance().send(
                new com.jd.jalvadex.ui.common.pv.PvEvent(prepareClass, pageId, currentPageClass)
                        .setPrePageUrl(prepageVirtualUrl)
                        .setPageParam(pageParam)
        );
    }


}
