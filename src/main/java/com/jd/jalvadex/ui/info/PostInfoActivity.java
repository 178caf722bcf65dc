/*
 * Shows the detail page of one post, chosen by the post_id, post_title and post_type intent
 * extras, as a ListView. The list header is built by type: type 0 gets an HTML article rendered in
 * a WebView with cover, tag button and camera/album icons, and any other type gets a picture post
 * with tagged images and a liked-users strip. Comments are the list rows, and a footer button
 * loads more. onCreate builds the header, footer and bottom input bar first, then starts
 * PostDetailTask (plus PostStatsTask for articles). Each task reports to a listener object given
 * this activity, and the package-visible fields and methods are what those helpers in this package
 * can reach. Photos picked for a comment come back through onActivityResult, are processed on a
 * worker thread and uploaded while isUploading blocks a second upload from starting.
 */
package com.jd.jalvadex.ui.info;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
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
import com.jd.jalvadex.base.task.info.CommentListTask;
import com.jd.jalvadex.base.task.info.LikeCommentTask;
import com.jd.jalvadex.base.task.info.PostDetailTask;
import com.jd.jalvadex.base.task.info.PostStatsTask;
import com.jd.jalvadex.base.task.info.ReplyListTask;
import com.jd.jalvadex.base.task.info.ReportReplyTask;
import com.jd.jalvadex.base.task.info.SubmitCommentTask;
import com.jd.jalvadex.base.task.info.UserListTask;
import com.jd.jalvadex.base.task.info.model.Comment;
import com.jd.jalvadex.base.task.info.model.Content;
import com.jd.jalvadex.base.task.info.model.Pictures;
import com.jd.jalvadex.base.task.info.model.Post;
import com.jd.jalvadex.base.task.info.model.PostUser;
import com.jd.jalvadex.base.task.info.model.Reply;
import com.jd.jalvadex.base.task.info.model.Tags;
import com.jd.jalvadex.base.task.ugcpost.ImageUploadTask;
import com.jd.jalvadex.base.task.user.model.User;
import com.jd.jalvadex.base.util.DensityUtil;
import com.jd.jalvadex.ui.choice.stats.StatsTracker;
import com.jd.jalvadex.ui.common.BaseActivity;
import com.jd.jalvadex.ui.common.pv.PvEvent;
import com.jd.jalvadex.ui.common.pv.PvLog;
import com.jd.jalvadex.ui.common.pv.PvRecord;
import com.jd.jalvadex.ui.common.share.platform.SharePlatform;
import com.jd.jalvadex.ui.photopicker.PhotoPickerActivity;
import com.jd.jalvadex.ui.photopicker.data.model.PhotoItem;
import com.jd.jalvadex.ui.session.SessionManager;
import com.jd.jalvadex.ui.ugcpost.model.ImageItem;
import com.jd.jalvadex.ui.ugcpost.model.PictureTag;
import com.jd.jalvadex.ui.ugcpost.widget.PictureTagView;
import com.jd.jalvadex.ui.widget.dialog.DialogUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.jalvadex.base.ui.image.ImageLoader;
import com.jalvadex.base.ui.toast.ToastUtil;
import com.jalvadex.base.ui.view.ZHorizontalListView;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 帖子详情页
 */
public class PostInfoActivity extends BaseActivity {
	private static final String TAG = PostInfoActivity.class.getSimpleName();

	/**
	 * Filled through the ViewBinder in this package from R.id.lvContent; initHeaderViews needs it
	 * set because it adds the header, footer and adapter to it.
	 */
	@Bind(R.id.lvContent)
	ListView lvPgcInfo; // 评论列表

	/**
	 * Made visible again by onResume, hideKeyboard and the first Enter press in reply mode.
	 */
	ImageButton sendButton; // 发送按钮
	private TextView submitButton; // 提交按钮
	private ImageButton addPhotoButton; // 添加图片按钮

	View headerView;
	View footerView;

	TextView placeholderView;

	private LinearLayout inputContainer; // 输入框布局容器
	private RelativeLayout inputLayout;
	EditText commentInput; // 输入框
	ZHorizontalListView inputImageList; // 输入框上方的图片列表

	// WebView header widgets
	private ImageView coverImage; // 封面图
	private ImageView authorAvatar; // 作者头像
	private TextView titleView; // 标题
	private TextView authorNameView; // 作者名字
	private TextView hotNumView; // 热门数
	private TextView browseNumView; // 浏览数
	private TextView tagsButton; // 标签按钮
	WebView webView; // WebView
	LinearLayout tagsContainer; // 标签容器
	private TextView summaryView; // 摘要

	// Picture post header widgets
	private LinearLayout picturesContainer;
	private TextView contentText;
	private RoundedImageView avatarView;
	private TextView nicknameView;
	private TextView dateView;
	private TextView locationView;
	private ZHorizontalListView userListView;

	// action bar widgets
	private ImageView cameraIcon; // 相机图标
	private ImageView albumIcon; // 相册图标
	ZHorizontalListView tagListView; // 标签列表

	// bottom
	TextView moreButton; // 更多按钮

	// 顶部和底部面板
	View topPanelOne;
	View topPanelTwo;
	View topPanelThree;
	View bottomPanelOne;
	View bottomPanelTwo;
	View bottomPanelThree;

	// 当前帖子的id
	String postId;
	/**
	 * 0 means an HTML article and any other value a picture post; it also picks the PostType
	 * constant in getPostType.
	 */
	int postType;

	// 当前帖子
	Post post;

	com.jd.jalvadex.ui.info.adapter.PostUserAdapter userAdapter; // 点赞列表
	com.jd.jalvadex.ui.info.adapter.CommentListAdapter commentAdapter; // 评论列表
	com.jd.jalvadex.ui.info.adapter.ImageGridAdapter imageAdapter; // 输入图片list的adapter
	com.jd.jalvadex.ui.info.adapter.PostAdapter contentAdapter;

	// 输入框模式，0：默认模式，1：回复模式
	int inputMode;

	private LayoutInflater inflater;
	/**
	 * Set by the first Enter press in onKeyDown and cleared in onResume.
	 */
	private boolean enterPressed;

	/**
	 * The same list object is handed to imageAdapter in initInputBar, so items added here show up
	 * once that adapter refreshes; openPhotoPicker keeps the total at six.
	 */
	ArrayList<ImageItem> selectedImages = new ArrayList<ImageItem>(); // 选择的图片列表
	/**
	 * setMediaPlaying pauses or resumes it and does nothing while it is null.
	 */
	VideoController videoController;

	// 点赞列表
	List<PostUser> supportUsers = new LinkedList<PostUser>();
	List<Comment> comments = new ArrayList<Comment>(); // 评论列表
	private Intent intent;
	Comment pendingComment; // 正待提交的评论
	/**
	 * Index into comments of the comment being answered; submitComment reads it for every comment
	 * whose type is not 0, so it must be in range then.
	 */
	int replyIndex; // 回复对应的评论的index

	// 分享相关的数据
	String shareTitle;
	String shareDesc;
	String shareUrl;
	String shareImageUrl;

	/**
	 * Keeps the dialog that showPhotoPickDialog opened.
	 */
	AlertDialog pickDialog; // 图片源选择dialog

	List<PostUser> shareUsers = new LinkedList<PostUser>();

	// 当前帖子的标题
	private String postTitle = "";

	/**
	 * Set by uploadImage when it starts a task; while true, later uploadImage calls only mark the
	 * item's status and start nothing.
	 */
	boolean isUploading; // 是否有图片正在上传
	final LinkedList<Integer> pendingPositions = new LinkedList<Integer>();
	final LinkedList<Integer> pendingOffsets = new LinkedList<Integer>();

	/**
	 * The order matters: views are built by initHeaderViews before loadPostDetail starts the
	 * requests, so the fields the listeners fill already exist.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_post_info);

		intent = getIntent();
		postId = intent.getStringExtra("post_id");
		postTitle = intent.getStringExtra("post_title");
		postType = intent.getIntExtra("post_type", 0);

        // UGC 帖子使用固定标题
        if(postType == 1){
            postTitle = "帖子详情";
        }
        else {
            // Only type 1 gets the fixed title. For other types an empty or missing title is left
            // unchanged, and otherwise the HTML is turned into plain text, so "A &amp; B" becomes
            // "A & B".
            if (TextUtils.isEmpty(postTitle)) {
            }
            else {
                postTitle = Html.fromHtml(postTitle).toString();
            }
        }

		adjustPadding()
			.setTitle(postTitle)
			.showBackButton(true);

		initHeaderViews();
		loadPostDetail();

        adjustPadding().bindListView(lvPgcInfo);

	}

    @Override
    protected PvEvent createPvParam() {
        // The page-view event is keyed by the post id read from the intent.
        return new PvEvent().setId(postId);
    }

    /**
	 * 处理分享内容
	 */
	final void prepareShareData() {
		// Needs post loaded. Articles use the post title and summary text, and they take the image
		// from the second summary picture when there are at least two, else from the content head
		// image.
		if (postType == 0) { // 原创文章
			shareTitle = post.getTitle();
			shareDesc = post.getSummary().getDesc();
            shareUrl = "http://share.example/newapp/pgc.html?postid=" + postId;
			if (post.getSummary().getPic_url().size() > 1) {
				shareImageUrl = post.getSummary().getPic_url().get(1);
			}
			else {
				shareImageUrl = post.getContent().getHead() ;
			}
		} else { // UGC 帖子
			if (!TextUtils.isEmpty(post.getContent().getDesc())) {
				// A UGC title is the description cut to 40 chars, so a 55-char text keeps chars 0
				// to 39. With no description, a sentence built from the nickname and topic title
				// is used.
				if (post.getContent().getDesc().length() > 40) {
					shareTitle = post.getContent().getDesc().substring(0, 40);
				} else {
					shareTitle = post.getContent().getDesc();
				}
			} else {
				shareTitle = "好物用户" + post.getNickname() + "参与了"
						+ post.getTopic_title() + "热门话题讨论";
			}
			// UGC posts share a fixed description, whatever the post says.
			shareDesc = "品质生活，美物搜罗，好物带你飞";
            shareUrl = "http://share.example/newapp/ugc.html?postid=" + postId;
			// With no pictures shareImageUrl is not touched, so it keeps its earlier value, which
			// is null the first time.
			if (post.getContent().getPictures().size() > 0) {
				shareImageUrl = post.getContent().getPictures().get(0).getUrl();
			}
		}

		// Per-platform share text: Weibo gets a sentence that differs by post type and by whether
		// a description exists, and SMS gets the title followed by the URL.
		Map<SharePlatform, String> shareMap = new HashMap<SharePlatform, String>();
		if (postType == 0) {
			shareMap.put(SharePlatform.SinaWeibo, "我在" + "#好物#" + "发现了"
					+ post.getContent().getAuthor() + "用户分享的" + "【" + postTitle + "】" + shareUrl);
		} else {
			if (!TextUtils.isEmpty(post.getContent().getDesc()))
				shareMap.put(SharePlatform.SinaWeibo, "来自好物-" + post.getNickname() + "的分享 "
						+ shareTitle + shareUrl);
			else
				shareMap.put(SharePlatform.SinaWeibo, "来自好物-" + shareTitle
						 + shareUrl);
		}

        shareMap.put(SharePlatform.ShortMessage, postTitle + shareUrl);

		// The share button's listener is given the per-platform text map.
		adjustPadding().addRightButton(R.drawable.button_info_share, new ShareClickListener(this, shareMap));
	}

	// 评论列表点击事件
	private View.OnClickListener itemClickListener = new CommentItemClickListener(this);

	@Override
	protected void onResume() {
		super.onResume();
		SessionManager.getInstance().refresh();
		// Coming back, for example from the photo picker, always resets the input to plain comment
		// mode.
		inputMode = 0;
		enterPressed = false;
		sendButton.setVisibility(View.VISIBLE);
	}


	/**
	 * Request 22 is the code openPhotoPicker uses; both 22 and 33 hand the returned photos list to
	 * processPhotos. Cancelled results, null data and other codes only reach super.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 22 && resultCode == Activity.RESULT_OK
				&& data != null) { // 相册
			ArrayList<PhotoItem> photos = (ArrayList<PhotoItem>) data.getSerializableExtra("photos");
			processPhotos(photos);

        } else if (requestCode == 33 && resultCode == Activity.RESULT_OK
                && data != null) {
            ArrayList<PhotoItem> photos = (ArrayList<PhotoItem>) data.getSerializableExtra("photos");
            processPhotos(photos);
        }

		// super runs after the local handling, for every request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The WebView was created in code and added to the header. It is detached and destroyed here,
	 * and the null check covers picture posts, which never create one.
	 */
	@Override
	protected void onDestroy() {
		// 释放资源
		if (webView != null) {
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

	/**
     * 返回时带回浏览数、热度等数据
     */
	@Override
	public void finish() {
		// Only once post has loaded: the counts go into the launching intent, which is returned as
		// the result.
		if (intent != null && post != null) {
			intent.putExtra("browse_num", post.getBrowse_num());
			intent.putExtra("hot_num", post.getHot_num());
			intent.putExtra("hot_grade", post.getHot_grade());
			setResult(Activity.RESULT_OK, intent);
			// This call replaces the result code set just above, so the caller receives -3.
			setResult(-3, intent);

		}
		super.finish();
	}

	/**
     * 初始化view 根据type区分类型
     */
	private void initHeaderViews() {
		// inflater must be set first because initInputBar also inflates with it.
		inflater = LayoutInflater.from(activity);

		// Each branch inflates its header before its init method runs, since those methods look up
		// ids inside headerView.
		if (postType == 0) {
			headerView = inflater.inflate(R.layout.item_span_header, null);
			initTextPostViews();
		}
		else {
			headerView = inflater.inflate(R.layout.item_pgc_header_2, null);
			initPicturePostViews();
		}

		footerView = inflater.inflate(R.layout.item_footer_pgc, null);

		// Both header layouts are searched for the six panels. A missing id gives null, and
		// showStateOne/showStateTwo guard against that through topPanelOne and bottomPanelOne.
		topPanelOne = headerView.findViewById(R.id.topPanelOne);
		topPanelTwo = headerView.findViewById(R.id.topPanelTwo);
		topPanelThree = headerView.findViewById(R.id.topPanelThree);
		bottomPanelOne = headerView.findViewById(R.id.bottomPanelOne);
		bottomPanelTwo = headerView.findViewById(R.id.bottomPanelTwo);
		bottomPanelThree = headerView.findViewById(R.id.bottomPanelThree);

		initFooterViews(); // 末尾
		initInputBar(); // 输入
		commentAdapter = new com.jd.jalvadex.ui.info.adapter.CommentListAdapter(activity, itemClickListener, comments);

		// 添加header footer
		lvPgcInfo.addHeaderView(headerView);
		lvPgcInfo.addFooterView(footerView);

		// Header and footer were added before setAdapter, which older ListView versions require.
		lvPgcInfo.setAdapter(commentAdapter);

		// list去掉分割线
		lvPgcInfo.setDivider(null);
	}

	private void initTextPostViews() {
		initWebViewHeader();
		initActionBar();
	}

	/**
	 * Looks up the picture-post widgets in the header; unlike articles, this layout has no
	 * WebView.
	 */
	private void initPicturePostViews() {
		picturesContainer = (LinearLayout) headerView.findViewById(R.id.picture_container);
		contentText = (TextView) headerView.findViewById(R.id.post_summary);
		avatarView = (RoundedImageView) headerView.findViewById(R.id.author_avatar);
		nicknameView = (TextView) headerView.findViewById(R.id.author_nickname);
		dateView = (TextView) headerView.findViewById(R.id.post_time);
		locationView = (TextView) headerView.findViewById(R.id.location_summary);
		// browseNumView is shared with the article header, but here it comes from a different id.
		browseNumView = (TextView) headerView.findViewById(R.id.browse_num_ugc);

		Button userListMore = (Button) headerView.findViewById(R.id.user_list_more);
		userListMore.setOnClickListener(new UserListMoreClickListener(this));
		userListView = (ZHorizontalListView) headerView.findViewById(R.id.tag_list);
		// For picture posts userAdapter lists liked users; articles set the same field in
		// initActionBar instead.
		userAdapter = new com.jd.jalvadex.ui.info.adapter.PostUserAdapter(activity);
		userListView.setAdapter(userAdapter);
	}

	private void initFooterViews() {
		// The footer button loads more comments through MoreCommentsClickListener.
		moreButton = (TextView) footerView.findViewById(R.id.moreButton);
		moreButton.setOnClickListener(new MoreCommentsClickListener(this));
	}

	// 初始化webview类页面控件
	private void initWebViewHeader() {
		// The article header reuses the author_avatar id that the picture header also has.
		coverImage = (ImageView) headerView.findViewById(R.id.img_span);
		authorAvatar = (ImageView) headerView.findViewById(R.id.author_avatar);
		titleView = (TextView) headerView.findViewById(R.id.title_span);
		authorNameView = (TextView) headerView.findViewById(R.id.author_name);
		hotNumView = (TextView) headerView.findViewById(R.id.hot_num);
		browseNumView = (TextView) headerView.findViewById(R.id.browse_num);
		summaryView = (TextView) headerView.findViewById(R.id.tv_Summary);

		LinearLayout wholeLayout = (LinearLayout) headerView
				.findViewById(R.id.whole);

		// 添加webview正文
		webView = new WebView(com.jalvadex.base.AppContext.get());

		// The WebView is built with the context AppContext.get() returns and appended to the
		// header's "whole" layout.
		wholeLayout.addView(webView);

		// Content is decoded as UTF-8, scripts may run, and the wide viewport lets the page's own
		// viewport setting apply.
		WebSettings settings = webView.getSettings();
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setJavaScriptEnabled(true);

		settings.setUseWideViewPort(true);

		// Page events go to PostWebViewClient, which is given this activity.
		webView.setWebViewClient(new PostWebViewClient(this));


		tagsContainer = (LinearLayout) headerView
				.findViewById(R.id.tagBar);

		tagsButton = (TextView) headerView.findViewById(R.id.tagsButton);
	}

	/**
     * 加载帖子正文，分别展示封面图、头像、标题、作者、热度、浏览数和正文。
     */
	final void bindPostContent() {
		// Needs post loaded and the article header built, so it fits postType 0 only.
		ImageLoader.display(activity, post.getContent().getHead(), coverImage);
        ImageLoader.display(activity, post.getHead(), authorAvatar);

        titleView.setText(Html.fromHtml(post.getTitle()));

        if (!TextUtils.isEmpty(post.getContent().getAuthor())) {
            // Names over 12 chars are cut, so a 15-char name shows its first 12 chars followed by
            // "...".
            if (post.getContent().getAuthor().length() > 12) {
                authorNameView.setText(post.getContent().getAuthor().substring(0, 12) + "...");
            } else {
                authorNameView.setText(post.getContent().getAuthor());
            }
        }
		// Joining with "" turns the counts into text.
		hotNumView.setText("" + post.getHot_num());
		browseNumView.setText("" + post.getBrowse_num());
		summaryView.setText("");

		// The tags button is shown when either item list is non-empty; it is never hidden here, so
		// otherwise it keeps the layout's visibility.
		if ((post.getContent().getItems_1() != null && post.getContent()
				.getItems_1().size() > 0)
                || (post.getContent().getItems_2() != null
				&& post.getContent().getItems_2().size() > 0)) {
			tagsButton.setVisibility(View.VISIBLE);
		}

		// The content description holds the HTML body that the WebView renders.
		String html = post.getContent().getDesc();
		webView.loadData(html, "text/html; charset=UTF-8", null);

		// Tag button taps go to TagsClickListener.
		tagsButton.setOnClickListener(new TagsClickListener(this));
	}

	final void bindPictureContent() {
		// With no content object nothing in the picture header is filled.
		Content content = post.getContent();
		if (content != null) {
			// Each picture is a square as wide as the screen, so a 1080 px wide display gets
			// 1080x1080 images.
			int width = activity.getResources().getDisplayMetrics().widthPixels;
			int height = width;
			List<Pictures> pictures = content.getPictures();
			if (pictures != null && pictures.size() > 0) {
				for (int i = 0; i < pictures.size(); i++) {
					// Only the first picture sits in a RelativeLayout, so tag labels can be
					// overlaid on it; the others are plain image views.
					if (i == 0) {
						RelativeLayout.LayoutParams fullLayoutParams = new RelativeLayout.LayoutParams(width, height);
						RelativeLayout layout = new RelativeLayout(activity);
						layout.setLayoutParams(fullLayoutParams);

						ImageView imageView = new ImageView(activity);
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						imageView.setLayoutParams(fullLayoutParams);
						ImageLoader.display(activity, pictures.get(i).getUrl(), imageView);
						layout.addView(imageView);

						List<Tags> tags = pictures.get(i).getTags();
						if (tags != null && tags.size() > 0) {
							List<PictureTag> pictureTags = new ArrayList<PictureTag>();
							for (int j = 0; j < tags.size(); j++) {
								PictureTag pictureTag = new PictureTag();
								pictureTag.setDesc(tags.get(j).getTitle());
								List<String> pos = tags.get(j).getPos();
								// pos holds x, y and direction as strings, and direction is parsed
								// to int. A tag with an empty pos keeps the PictureTag defaults.
								if (pos.size() > 0) {
									pictureTag.setPosX(pos.get(0));
									pictureTag.setPosY(pos.get(1));
									pictureTag.setDirection(Integer.parseInt(pos.get(2)));
								}
								pictureTags.add(pictureTag);
							}
							for (int j = 0; j < pictureTags.size(); j++) {
								final PictureTag pictureTag = pictureTags.get(j);
								PictureTagView tagView = new PictureTagView(activity);
								tagView.setDesc(pictureTag.getDesc());
								RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
								tagView.setImageBounds(imageView.getLeft(), imageView.getRight(), imageView.getTop(), imageView.getBottom());
								layout.addView(tagView);
								tagView.setPos(pictureTag);
								tagView.refreshPosition();
							}

							// Taps on the first picture go to PictureTagsClickListener, and only
							// when it carries tags.
							layout.setOnClickListener(new PictureTagsClickListener(this, layout));
						}
						picturesContainer.addView(layout);

					} else {
						// Every picture after the first is placed 20 dp below the previous one.
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								width, height);
						layoutParams.topMargin = DensityUtil.dp2px(activity, 20.0F);
						ImageView imageView = new ImageView(activity);
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						imageView.setLayoutParams(layoutParams);
						ImageLoader.display(activity, pictures.get(i).getUrl(), imageView);
						picturesContainer.addView(imageView);
					}
				}
			}

			contentText.setText(content.getDesc());

			ImageLoader.display(activity, post.getHead(), avatarView);
			if (!TextUtils.isEmpty(post.getNickname())) {
				if (post.getNickname().length() > 12) {
					nicknameView.setText(post.getNickname().substring(0, 12) + "...");
				}
				else {
					nicknameView.setText(post.getNickname());
				}
			}

			// The pattern gives dates such as year-month-day with no time, formatted in the
			// device's time zone.
			SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
			// The time is in seconds, so 1500 becomes 1,500,000 ms. The long literal keeps the
			// product from overflowing int for large second counts.
			dateView.setText(dataFormat.format(new Date(post.getTime() * 1000L)));
			String address = post.getLocation().getAddress();
			if (!TextUtils.isEmpty(address)) {
				// Addresses over 11 chars are cut to 11 plus "...".
				if (address.length() > 11) {
					address = address.substring(0, 11) + "...";
				}
				locationView.setText(address);
			}
			browseNumView.setText("" + post.getBrowse_num());
		}
	}

	// 初始化工具栏 标签和左右两边的icon
	private void initActionBar() {
		// Article action bar: camera and album icons plus a tag strip under the same tag_list id
		// the picture header uses.
		cameraIcon = (ImageView) headerView.findViewById(R.id.cameraIcon);
		tagListView = (ZHorizontalListView) headerView.findViewById(R.id.tag_list);
		albumIcon = (ImageView) headerView.findViewById(R.id.albomIcon);

		cameraIcon.setOnClickListener(new CameraIconClickListener(this));
		albumIcon.setOnClickListener(new AlbumIconClickListener(this));
		// The tag strip's adapter is stored in the userAdapter field.
		userAdapter = new TagListAdapter(this, activity);
		tagListView.setAdapter(userAdapter);
	}


	// 初始化评论模块的输入框
	private void initInputBar() {
		// The bottom bar is inflated and handed to adjustPadding().setBottomView rather than
		// placed in the activity layout.
		inputContainer = (LinearLayout) inflater.inflate(R.layout.info_bottom_bar, null);
		adjustPadding().setBottomView(inputContainer);

        inputImageList = (ZHorizontalListView) inputContainer.findViewById(R.id.pictures_list);
		inputLayout = (RelativeLayout) inputContainer.findViewById(R.id.input_layout);
		commentInput = (EditText) inputContainer.findViewById(R.id.commentInput);
        sendButton = (ImageButton) inputContainer.findViewById(R.id.send_button);
        submitButton = (TextView) inputContainer.findViewById(R.id.submit_button);
        addPhotoButton = (ImageButton) inputContainer.findViewById(R.id.add_photo_button);

		// 发送
		sendButton.setOnClickListener(new SendClickListener(this));

        // 提交回复
        submitButton.setOnClickListener(new SubmitClickListener(this));

		 // 加图片
		addPhotoButton.setOnClickListener(new AddPhotoClickListener(this));

		// The adapter is given selectedImages itself, so the strip above the input shows that
		// list.
		imageAdapter = new com.jd.jalvadex.ui.info.adapter.ImageGridAdapter(activity, selectedImages);
		inputImageList.setAdapter(imageAdapter);
        inputImageList.setOnItemClickListener(new InputImageItemClickListener(this));
	}

	void toggleKeyboard(EditText target, boolean show) {
		// Focus is requested in both cases. Showing uses toggleSoftInput, which flips the
		// keyboard's current state rather than forcing it open.
		target.requestFocus();
		InputMethodManager imm = (InputMethodManager) target.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (show) {
			imm.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
		}
	}


	// 软键盘 回车键
	@Override
	public boolean onKeyDown(int keyCode, final KeyEvent event) {
		// Only the first Enter press, with a repeat count of 0, is consumed here; repeats and
		// every other key go to super.
		boolean handled = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
				if (event.getRepeatCount() == 0) {
					enterPressed = true;
					if (inputMode == 1) {
						commentInput.setHint("");
						sendButton.setVisibility(View.VISIBLE);
					}
				} else {
					handled = super.onKeyDown(keyCode, event);
				}
				break;
			default:
				handled = super.onKeyDown(keyCode, event);
				break;
		}
		return handled;
	}


	// 弹出照片源选择对话框
	final void showPhotoPickDialog() {
        // Two-choice dialog: take a photo, or pick from the album.
        View view1 = DialogUtil.createItem(activity, "拍照", new TakePhotoClickListener(this));

		View view2 = DialogUtil.createItem(activity, "从手机相册选择", new PickAlbumClickListener(this));

		pickDialog = DialogUtil.showDialog(activity, view1, view2);
	}
	final void openPhotoPicker() {
		Intent intent = new Intent(activity, PhotoPickerActivity.class);
		// The picker may return at most six minus those already chosen, so with 2 selected it
		// allows 4.
		intent.putExtra("key_max", 6 - selectedImages.size());
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, 22);
	}

	final void scheduleRefresh() {
		// ScheduledRefresh runs after a 200 ms delay through activity.runDelayed.
		activity.runDelayed(200, new ScheduledRefresh(this));
	}

	// 处理图片
	private void processPhotos(final ArrayList<PhotoItem> photos) {
		// Photos are processed on a new thread so the work stays off the UI thread.
		new PhotoProcessThread(this, photos).start();
	}


	// 保存上传的图片
	void addUploadedFile(final File file, final ImageItem item) {
		item.file = file;
		item.status = 1;

		// An item already in the list is not added twice. The list refresh goes through
		// runOnUiThread because this method may run off the UI thread.
		if (!selectedImages.contains(item)) {
			selectedImages.add(item);
			activity.runOnUiThread(new ImageListRefreshRunnable(this));
		}

		// The upload is posted to handler even when the item was already in the list.
		handler.post(new UploadImageRunnable(this, item));
	}

	// 读取帖子详情
	private void loadPostDetail() {
        // The detail request shows a progress message. Stats such as liked users are fetched only
        // for articles.
        new PostDetailTask(activity, postId).setShowProgress(true).setProgressMessage("加载中....").execute(new PostDetailListener(this));
		if (postType == 0) {
			loadPostInfo();
		}
	}

	// 开始上传图片
	void uploadImage(final ImageItem item) {
		item.status = 1;

		// Only one upload runs at a time. A second item keeps status 1 but stays unflagged, and no
		// task starts for it here.
		if (!isUploading) {
			isUploading = true;
			item.uploading = true;

			new ImageUploadTask(activity, item.file, 2).setShowProgress(false).execute(new ImageUploadListener(this, item));
		}
	}

	// 提交回复
	void submitReply(final String parentId, final int position, final String content,
							 final String summary, final String type) {

		// The position is sent as a string and returned to ReplySubmitListener so it can locate
		// the comment.
		new ReportReplyTask(activity, parentId, position + "", "3", content, summary,
				post.getUser_id() + "", type).setShowProgress(false).setProgressMessage("加载中....").execute(new ReplySubmitListener(this, position));
	}

	// 加载评论的更多回复
	void loadCommentReplies(final int index) {
        String time = "";
        String review_id = "";
		Comment comment = comments.get(index);
		List<Reply> commentRelies = comment.getReply();

		// Paging cursor: the time and review_id of the last loaded reply, so with three replies
		// loaded the third is used. Both stay empty when none are loaded.
		if (commentRelies != null && commentRelies.size() > 0) {
			time = commentRelies.get(commentRelies.size() - 1).getTime() + "";
			review_id = commentRelies.get(commentRelies.size() - 1).getReview_id() + "";
		}

		// index must be a valid position in comments.
		new ReplyListTask(activity, comment.getReview_id(), "3", time, review_id, comment.getUser_id(),
				"1").setShowProgress(false).setProgressMessage("加载中....").execute(new ReplyListListener(this, comment, commentRelies));
	}

	// 加载帖子详情--点赞人等信息
	private void loadPostInfo() {
		new PostStatsTask(activity, postId).execute(new PostInfoListener(this));
	}

	// 获取赞用户列表
	void loadPostUsers(String postId) {
		new UserListTask(activity, postId, "10", 0).setShowProgress(false).execute(new PostUsersListener(this));
	}

	// 获取更多赞用户列表
	final void loadMoreUsers(String postId) {
		// Same request as loadPostUsers with a page size of 10, but the last argument is 1 instead
		// of 0 and the results go to a different listener.
		new UserListTask(activity, postId, "10", 1).setShowProgress(false).execute(new MorePostUsersListener(this));
	}

	private void setMediaPlaying(boolean isPlaying) {
		// Without a video controller nothing happens.
		if (videoController != null) {
			if (isPlaying) {
				videoController.resume();
			} else {
				videoController.pause();
			}
		}
	}

	// 显示顶部面板，隐藏底部面板
	public void showStateOne() {
		// Only topPanelOne and bottomPanelOne are checked for null; the other four panels are
		// assumed present with them.
		if (topPanelOne != null && bottomPanelOne != null) {
			topPanelOne.setVisibility(View.VISIBLE);
			topPanelTwo.setVisibility(View.VISIBLE);
			topPanelThree.setVisibility(View.VISIBLE);
			bottomPanelOne.setVisibility(View.GONE);
			bottomPanelTwo.setVisibility(View.GONE);
			bottomPanelThree.setVisibility(View.GONE);
		}
	}

	// 显示底部面板，隐藏顶部面板
	public void showStateTwo() {
		if (topPanelOne != null && bottomPanelOne != null) {
			bottomPanelOne.setVisibility(View.VISIBLE);
			bottomPanelTwo.setVisibility(View.VISIBLE);
			bottomPanelThree.setVisibility(View.VISIBLE);
			topPanelOne.setVisibility(View.GONE);
			topPanelTwo.setVisibility(View.GONE);
			topPanelThree.setVisibility(View.GONE);
		}
	}


	// 提交评论
	void submitComment(final Comment comment) {
		// A type 0 comment's parent is the post itself; any other type answers
		// comments.get(replyIndex).
		String parentid = "";

		if (comment.getType() == 0) // 评论
			parentid = postId; // 此处传帖子id
		else
			parentid = comments.get(replyIndex).getReview_id(); // 回复

		Gson gson;
		gson = new Gson();
		// Type tokens keep the generic element types, so Gson writes the summary and content lists
		// with their full structure.
		Type type = new SummaryTypeToken(this).getType();
		String summary = gson.toJson(comment.getSummary(), type);
		type = new ContentTypeToken(this).getType();
		String content = gson.toJson(comment.getContent(), type);

		// The account skey and the post owner's id are sent with the JSON strings.
		new SubmitCommentTask(activity, AccountHelper.getSkey(), parentid, post.getUser_id()
				+ "", comment.getType() + "", summary, content).setShowProgress(true)
				.setProgressMessage("评论中....").execute(new CommentSubmitListener(this, comment));
	}

	/**
	 * 点赞接口
	 * @param position
	 */
	void likeComment(final int position) {
		// The stats event is logged only for articles.
		if(postType == 0){
			StatsTracker.onEvent(activity, "1150.1.12", PostInfoActivity.class); //统计comment点赞
		}
		final int position1;
		position1 = position;
		// An already-liked comment only shows a toast, and no request is sent.
		if (comments.get(position).getLiked() != 0) { // 已点赞
			ToastUtil.getInstance().show(this, "已赞");
			return;
		} else {
			new LikeCommentTask(activity, comments.get(position).getReview_id(),
					post.getUser_id() + "")
					.setShowProgress(true).setProgressMessage("点赞中....").execute(new LikeCommentListener(this, position1, position));
		}
	}

	// 加载更多原创评论
	final void loadComments() {
		new CommentListTask(activity, postId).execute(new CommentListListener(this));
	}

	public boolean isTouchOutsideInput(View v, MotionEvent event) {
		boolean result = false;
		// Only a focused EditText counts. The check uses the whole input layout's window position,
		// so a layout at y 1700 and 120 tall treats a tap at y 1650 as outside.
		if (v != null) {
			if (v instanceof EditText) {
				int[] l = {0, 0};
				inputLayout.getLocationInWindow(l);
				int left = l[0], top = l[1], bottom = top
						+ inputLayout.getHeight(), right = left
						+ inputLayout.getWidth();
				// The comparisons are strict, so a touch exactly on an edge counts as outside.
				if (event.getX() > left && event.getX() < right
						&& event.getY() > top && event.getY() < bottom) {
				} else {
					result = true;
				}
			}
		}
		return result;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On ACTION_DOWN the keyboard is hidden when the touch lands outside the input, and the
		// event still goes through normal dispatch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (isTouchOutsideInput(getCurrentFocus(), ev)) {
				hideKeyboard();
			}
			return super.dispatchTouchEvent(ev);
		}
		// Other actions take the window-then-onTouchEvent route that Activity uses by default.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Besides closing the keyboard, this clears the hint and returns the input to comment mode.
	 */
	void hideKeyboard() {
		toggleKeyboard(commentInput, false);
		sendButton.setVisibility(View.VISIBLE);
		commentInput.setHint("");
		inputMode = 0;
	}

	// Boolean 检查是否登录
	final boolean checkLogin() {
		// When false, the login flow has started and the caller should stop; LoginCallback
		// receives the outcome.
		if (!User.isLogin()) {
			onLoginRequired();
			User.get(activity, new LoginCallback(this));
			return false;
		} else {
			return true;
		}
	}

	public PostType getPostType() {
		// postType is used as the ordinal, so 0 gives PostType's first constant.
		return PostType.values()[postType];
	}

	public static void reportPageView(Activity activity, String id, String referer, String url, Class clazz) {
		// Static helper that logs a page view with an id and referer, separate from this
		// activity's own page-view event.
		PvLog.getInstance().report(new PvRecord(activity, url, clazz).setId(id).setReferer(referer));
	}

}
