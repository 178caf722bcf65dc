/*
 * Shows one shopping-circle article as a list: the article body, author and like block live in the
 * list header, and the rows are paged comments. onCreate reads the article and author ids from the
 * intent and starts the author, article and like-list requests. The article response fills
 * articleList and then asks for product details for its "item" entries. Once that answer is in (or
 * there are no items), the header is built and the first comment page is requested. Every network
 * answer comes back through requestDidSuccess, which branches on the request tag and updates the
 * shared lists, counters and flags before rebuilding the affected views.
 */
package com.jd.jalvadex.shoppingcircle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.JalvadexApplication;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.common.DisplayTool;
import com.jd.jalvadex.common.URLConstant;
import com.jd.jalvadex.home.entity.ProductBaseInfoListObj;
import com.jd.jalvadex.home.entity.ProductBaseInfoObj;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.member.login.QQBuyUserSession;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.shoppingcircle.entity.ArticleAuthorObj;
import com.jd.jalvadex.shoppingcircle.entity.ArticleDetailCommentInfoObj;
import com.jd.jalvadex.shoppingcircle.entity.ArticleDetailCommentObj;
import com.jd.jalvadex.shoppingcircle.entity.ArticleDetailObj;
import com.jd.jalvadex.shoppingcircle.entity.ArticleLikeInfoObj;
import com.jd.jalvadex.shoppingcircle.entity.ArticleLikeObj;
import com.jd.jalvadex.shoppingcircle.utils.ImageUtil;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.RoundCornerImageView;
import com.jd.jalvadex.view.SizeListenView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.thirdpart.pulltorefresh.PullToRefreshBase;
import com.thirdpart.pulltorefresh.PullToRefreshListView;
import com.thirdpart.waterfall.ImageCache;
import com.thirdpart.waterfall.ImageFetcher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 购物圈文章界面
public class ShoppingCircleArticle2Activity extends BaseActivity implements View.OnClickListener, SizeListenView.SizeChangeListener, PullToRefreshBase.OnLastItemVisibleListener
{

    /** 列表 */
    PullToRefreshListView list;
    /** 列表适配器 */
    MyAdapter adapter;
    /** 头部 */
    LinearLayout headerView;
    /** 关注按钮 */
    ImageView iv_shopcircle_attention;
    /** 头部 -- 作者信息 */
    View user_layout;
    /** 头部 -- 作者头像 */
    RoundCornerImageView iv_user_img;
    /** 头部 -- 作者名称 */
    TextView tv_user_name;
    /** 头部 --- 文章内容布局容器 **/
    LinearLayout ll_header_article_content;
    /** 头部 --- 赞&评论&关注 **/
    LinearLayout ll_header_like_info;

    // 底部
    ViewGroup footer;

    /* 分享按钮 */
    @ViewInject(id = R.id.shopcircle_share)
    ImageButton shopcircle_share;

    // 用来输入内容布局
    /** 输入 点击 布局 */
    @ViewInject(id = R.id.input_click_layout)
    private View input_click_layout;
    /*** 输入 窗口监听 **/
    @ViewInject(id = R.id.size_listen_v)
    private SizeListenView size_listen_v;

    // 选中 输入内容布局
    /** 输入 真的 布局 */
    @ViewInject(id = R.id.input_real_layout)
    private View input_real_layout;
    /*** 输入 文本1 框 **/
    @ViewInject(id = R.id.left_tv)
    private TextView left_tv;
    /*** 输入 文本2 框 **/
    @ViewInject(id = R.id.text_length_tv)
    private TextView text_length_tv;
    /* 输入 评论 框 */
    @ViewInject(id = R.id.comment_et)
    private EditText comment_et;
    /* 输入 发送 按钮 */
    @ViewInject(id = R.id.send_btn)
    private TextView send_btn;

    @ViewInject(id = R.id.shop_btn_back)
    ImageButton shop_btn_back;

    // 文章内容的 请求
    private final String REQUEST_ARTICLE_FLAG = "REQUEST_ARTICLE_FLAG";
    /** 请求 -- 商品详细信息 */
    private final String REQUEST_ARTICLE_PRODUCT_INFO_FLAG = "REQUEST_ARTICLE_PRODUCT_INFO_FLAG";
    /** 请求 -- 作者信息 */
    private final String REQUEST_ARTICLE_AUTHOR_FLAG = "REQUEST_ARTICLE_AUTHOR_FLAG";
    /** 请求 -- 全部评论内容 */
    private final String REQUEST_ARTICLE_COMMENTS_FLAG = "REQUEST_ARTICLE_COMMENTS_FLAG";
    /** 请求 -- 评论内容 -- 赞 */
    private final String REQUEST_ARTICLE_LIKE_FLAG = "REQUEST_ARTICLE_LIKE_FLAG";
    /** 请求 -- 评论内容 -- 赞列表头像 */
    private final String REQUEST_ARTICLE_LIKE_LIST_FLAG = "REQUEST_ARTICLE_LIKE_LIST_FLAG";
    /** 请求 -- 评论内容 -- 发送评论 */
    private final String REQUEST_ARTICLE_SEND_COMMENT_FLAG = "REQUEST_ARTICLE_SEND_COMMENT_FLAG";
    // 日期格式
    private final String DATA_FORMATE_STRING = "yyyy年MM月dd日HH时mm分";

    // 获取到的网络请求参数
    private String newsId; // 文章Id
    /**
     * Author id from the intent. It is sent as wid for the author lookup, as ownerid for likes and
     * comments, and as uin for the follow calls; when it is empty, only the author lookup is
     * skipped.
     */
    private String uin; // 文章作者Id

    // uin的作者信息
    private ArticleAuthorObj articleAuthor;

    /**
     * Set from totalcount in each comment response and raised by one locally after a comment is
     * sent successfully, so messTv can change without rebuilding the like block.
     */
    private long commentCount; // 评论总数
    /**
     * Display text rather than a number: counts above 1000 become thousands with "K+" (2500 gives
     * "2K+"), others are shown as is (1000 gives "1000"). It stays null until a like or like-list
     * response arrives.
     */
    private String likesnum;// 被赞数
    /**
     * Written by the comment, like and like-list responses, whichever arrives last; it is only
     * read when getArticleCommentInfoView picks the selected or unselected like icon.
     */
    private boolean isLike;// （对当前登陆人而言）该文章是否被赞

    BitmapDisplayConfig displayConfig;

    /**
     * Request codes handed to BaseLoginActivity when commenting, liking or following is attempted
     * without an appToken; the follow code is LOGIN_REQUEST_CODE.
     */
    private final int FLAG_COMMENT_LOGIN = 3003;
    private final int FLAG_LIKE_LOGIN = 3004;
    private final int LOGIN_REQUEST_CODE = 3005;// 关注请求码

    // 当前时间（秒）
    private long curTime;

    // 文章内容的 列表数据
    ArrayList<ArticleDetailObj> articleList = new ArrayList<ArticleDetailObj>();
    // 评论的 列表数据
    private ArrayList<ArticleDetailCommentObj> articleCommentList = new ArrayList<ArticleDetailCommentObj>();
    // 赞的 列表数据
    private ArrayList<ArticleLikeObj> articleLikeList = new ArrayList<ArticleLikeObj>();

    /**
     * Page counter for comments, starting at 1. The first request asks for 2 * commentPageSize
     * (20) rows and later requests ask for 10. It grows while the server's totalnum is larger than
     * it and is reset to 1 after a comment is sent.
     */
    private int commentPageIndex = 1;
    private int commentPageSize = 10;

    /** 是否全部评论已经加载完毕 */
    private boolean isAllCommentLoaded = false;

    /**
     * Comment-count view inside the like block. It is null until updateUI_Header_Like_Info first
     * runs and is replaced on every rebuild, which is why the response handlers null-check it
     * before writing the count.
     */
    private TextView messTv;

    /**
     * Opens the article without jumping to the comment box; it delegates with scrollToComment
     * false.
     */
    public static void launch(Context context, @NotNull String newsId, @NotNull String uin)
    {
        launch(context, newsId, uin, false);
    }

    /**
     * Both ids go into the intent as extras. onCreate finishes at once on an empty newsId.
     * scrollToComment becomes showCommon, which opens the comment input after the first comment
     * page loads.
     */
    public static void launch(Context context, @NotNull String newsId, @NotNull String uin, boolean scrollToComment)
    {
        Intent intent = new Intent(context, ShoppingCircleArticle2Activity.class);
        intent.putExtra("newsId", newsId);
        intent.putExtra("uin", uin);
        intent.putExtra("scrollToComment", scrollToComment);
        context.startActivity(intent);
    }

    /**
     * setContentView must run before any of the ViewInject fields are used, because the listeners
     * below are attached to them without their own findViewById calls.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_circle_2);
        // 图片显示的一些属性设置
        displayConfig = new BitmapDisplayConfig();
        displayConfig.setAnimation(null);
        displayConfig.setAnimationType(1);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Integer division already drops the fraction, so the floor does not change the value; on
        // a 1080 px wide screen the bitmap size is 540 x 540.
        int bitmapWidth = (int) Math.floor(dm.widthPixels / 2);
        displayConfig.setBitmapHeight(bitmapWidth);
        displayConfig.setBitmapWidth(bitmapWidth);
        displayConfig.setLoadingBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.circle_default_icon_article));
        displayConfig.setLoadfailBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.circle_default_icon_article));

        // Fetcher used by generateArticleItemView to load article pictures and product thumbnails
        // asynchronously into their views.
        mImageFetcher = new ImageFetcher(this, 200);
        mImageFetcher.setImageCache(new ImageCache(this, "com.jd.jalvadex"));

        // 控件初始化
        newsId = getIntent().getStringExtra("newsId");
        uin = getIntent().getStringExtra("uin");
        // Stored as showCommon; the comments handler reads it once the first page arrives.
        showCommon = getIntent().getBooleanExtra("scrollToComment", false);

        // Loading footer shown under the comments; it is removed once the last page is known to be
        // loaded, so onLastItemVisible stops being useful.
        footer = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.layout_loading, null);
        list = (PullToRefreshListView) findViewById(R.id.list);
        // Pull-to-refresh gestures are off; paging is driven only by onLastItemVisible.
        list.setMode(PullToRefreshBase.Mode.DISABLED);
        list.setOnLastItemVisibleListener(this);
        list.getRefreshableView().addFooterView(footer);
        list.getRefreshableView().setSelector(R.drawable.transparent);
        // 头部初始化
        headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_article_header, null);
        user_layout = headerView.findViewById(R.id.user_layout);
        tv_user_name = (TextView) headerView.findViewById(R.id.tv_user_name);
        iv_shopcircle_attention = (ImageView) headerView.findViewById(R.id.iv_shopcircle_attention);
        iv_shopcircle_attention.setOnClickListener(this);

        iv_user_img = (RoundCornerImageView) headerView.findViewById(R.id.iv_user_img);
        ll_header_article_content = (LinearLayout) headerView.findViewById(R.id.ll_header_article_content);
        ll_header_like_info = (LinearLayout) headerView.findViewById(R.id.ll_header_like_info);
        // The header is added before setAdapter, which older ListView versions require for header
        // views to show at all.
        list.getRefreshableView().addHeaderView(headerView);
        // The adapter only covers comments; the article, author and likes all sit in headerView.
        adapter = new MyAdapter();
        list.setAdapter(adapter);

        // 增加当前输入框的监听
        comment_et.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // 显示剩余可输入字数
                if (comment_et.getText() != null)
                {
                    // 当前输入长度
                    int currentLength = comment_et.getText().length();
                    // Shows how many of the 140 allowed characters remain; past the limit the
                    // value goes negative, e.g. 150 characters shows -10.
                    text_length_tv.setText(140 - currentLength + "");
                    // Exactly 140 characters already turns the counter red, since only lengths
                    // below 140 keep the normal colour, although send still accepts 140.
                    if (currentLength < 140)
                    {
                        text_length_tv.setTextColor(Color.parseColor("#7f735a"));
                    }
                    else
                    {
                        text_length_tv.setTextColor(Color.parseColor("#FF0000"));
                    }
                }
            }
        });

        // 返回 点击
        shop_btn_back.setOnClickListener(this);
        // 分享按钮 点击 事件
        shopcircle_share.setOnClickListener(this);

        // 增加 根布局 的回调
        size_listen_v.setSizeChangeListener(this);
        size_listen_v.setOnClickListener(this);

        // 开始的时候 发送 按钮 和 评论框 都 不可用
        send_btn.setClickable(false);
        // Both stay non-clickable until the comment input is opened by one of the click paths in
        // onClick.
        comment_et.setClickable(false);

        // 获取当前的 时间戳（秒）
        curTime = System.currentTimeMillis() / 1000;
        // Without an article id nothing can be loaded, so the screen closes, and the return keeps
        // the requests below from being sent.
        if (TextUtils.isEmpty(newsId))
        {
            // 文章Id为空
            showToastMessage("文章ID为空!");
            finish();
            return;
        }
        // A missing author only produces a toast; the article and likes still load, and the author
        // block stays empty.
        if (TextUtils.isEmpty(uin))
        {
            // 作者信息为空
            showToastMessage("文章作者信息为空!");
        }
        else
        {
            // 请求作者信息
            requestAuthorInfo();
        }
        // Comments are not requested here; they wait until the article and its products have been
        // handled, so the header exists before rows appear.
        requestArticleInfo();
        requestLikeList();
    }

    // 请求文章内容
    private void requestArticleInfo()
    {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", "123");
        paramsMap.put("source", "1");
        paramsMap.put("newsId", newsId);
        paramsMap.put("isJsonp", "0");
        // The answer is handled under REQUEST_ARTICLE_FLAG in requestDidSuccess, which then calls
        // requestArticleProductInfo.
        JalvaDexRequest.get(this, this, REQUEST_ARTICLE_FLAG, "http://gouwu.mall.example/news/detail", paramsMap, this, true);
    }

    // 请求文章内容所关联的商品信息
    private void requestArticleProductInfo()
    {
        // Reached only after a successful article response; an empty article closes the screen.
        if (articleList == null || articleList.size() == 0)
        {
            // 文章内容为空
            showToastMessage("文章内容为空!");
            finish();
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        StringBuffer sb = new StringBuffer();
        // Collects the product ids of all "item" entries, each followed by a comma, e.g. v values
        // 101 and 202 give "101,202,".
        for (ArticleDetailObj item : articleList)
        {
            if ("item".equals(item.t))
            {
                sb.append(item.v).append(",");
            }
        }
        // No product entries: the header is drawn straight away and comments are loaded, skipping
        // the product request, since nothing would need a title or image.
        if (sb.length() == 0 && articleList.size() > 0)
        {
            // 没有关联商品 -- 加载当前列表数据
            updateUI_Header_Content();
            // 加载评论内容
            requestComments();
            return;
        }
        // Drops the trailing comma, so "101,202," is sent as "101,202".
        paramsMap.put("itemIds", sb.toString().substring(0, sb.length() - 1));
        JalvaDexRequest.get(this, this, REQUEST_ARTICLE_PRODUCT_INFO_FLAG, URLConstant.URL_COMMODITY, paramsMap, this, false);
    }

    // 请求评论列表
    private void requestComments()
    {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // pagenum is always 1; the position in the comment stream is carried by lastid instead.
        paramsMap.put("pagenum", "1");
        // 第一页加载两倍数量
        int temPageSize = commentPageIndex == 1 ? (2 * commentPageSize) : commentPageSize;
        paramsMap.put("pagesize", temPageSize + "");
        paramsMap.put("itemtype", "1");
        paramsMap.put("itemid", newsId);
        // 获取当前最小的那个Id
        if (articleCommentList != null && articleCommentList.size() > 0)
        {
            // Finds the smallest comment id already loaded, e.g. ids 57, 42 and 50 give lastid 42;
            // null entries are skipped.
            int temp = Integer.MAX_VALUE;
            for (ArticleDetailCommentObj obj : articleCommentList)
            {
                if (obj != null && obj.id < temp)
                {
                    temp = obj.id;
                }
            }
            paramsMap.put("lastid", temp + "");
        }
        else
        {
            // An empty list (first load, or after the reset that follows a sent comment) sends
            // lastid 0.
            paramsMap.put("lastid", "0");
        }
        // The logged-in user's wid, or an empty string when none is stored.
        SharedPreferences sp = getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE);
        String wid = sp.getString("wid", "");
        paramsMap.put("wid", wid);
        JalvaDexRequest.get(this, this, REQUEST_ARTICLE_COMMENTS_FLAG, "http://halo.mall.example/shoparo/getCoomentList.action", paramsMap, this, false);
    }

    // 请求作者信息
    private void requestAuthorInfo()
    {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("wid", uin);
        JalvaDexRequest.get(this, this, REQUEST_ARTICLE_AUTHOR_FLAG, "http://halo.mall.example/shoparo/getUserInfo.action", paramsMap, this, false);
    }

    /**
     * Sends a like on this article for the stored wid. The answer updates isLike and likesnum,
     * clears articleLikeList and calls requestLikeList to redraw the avatars.
     */
    private void requestLike()
    {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("itemid", newsId);// 物品Id
        paramsMap.put("itemtype", "1");// 物品类型
        paramsMap.put("ownerid", uin);// 物品者id
        paramsMap.put("usertype", "1");
        SharedPreferences sp = getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE);
        String wid = sp.getString("wid", "");
        paramsMap.put("wid", wid);
        JalvaDexRequest.get(this, this, REQUEST_ARTICLE_LIKE_FLAG, "http://halo.mall.example/shoparo/setlike.action", paramsMap, this, true);
    }

    // 获取赞的列表信息
    private void requestLikeList()
    {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("itemid", newsId);
        paramsMap.put("itemtype", "1");
        paramsMap.put("pagenum", "1");
        // Asks for ten likers; getArticleCommentInfoView draws at most nine avatars and adds a
        // "more" icon when more than nine are present.
        paramsMap.put("pagesize", "10");
        SharedPreferences sp = getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE);
        String wid = sp.getString("wid", "");
        paramsMap.put("wid", wid);
        JalvaDexRequest.get(this, this, REQUEST_ARTICLE_LIKE_LIST_FLAG, "http://halo.mall.example/shoparo/getLikeList.action", paramsMap, this, false);
    }

    // 发送评论
    private void requestSendComment()
    {
        // The stored platform picks the userType sent with the comment: the three recognised
        // values give 1, 3 and 2, and anything else stays 0.
        String platForm = PreferenceManager.getDefaultSharedPreferences(this).getString("current_platform", "QQ");
        SharedPreferences sp = getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE);
        String wid = sp.getString("wid", "");
        String userType = "0";
        if ("QQ".equals(platForm))
        {
            userType = "1";
        }
        else if ("JD".equals(platForm))
        {
            userType = "3";
        }
        else if ("WX".equals(platForm))
        {
            userType = "2";
        }
        // 申请参数
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("itemid", newsId);// 物品Id
        paramsMap.put("itemtype", "1");// 物品类型
        paramsMap.put("title", "");// 标题
        // Text is sent as typed, untrimmed; onClick has already rejected blank and
        // over-140-character input before calling this.
        paramsMap.put("context", comment_et.getText() != null ? comment_et.getText().toString() : "");// 评论内容
        paramsMap.put("usertype", userType);// 用户类型
        paramsMap.put("wid", wid);// 用户信息 评论者
        paramsMap.put("ownerid", uin);
        // On success the handler bumps commentCount, reloads comments from the first page and
        // clears the input.
        JalvaDexRequest.post(this, this, REQUEST_ARTICLE_SEND_COMMENT_FLAG, "http://halo.mall.example/shoparo/saveComment.action", paramsMap, this, true);
    }

    /**
     * 更新头部文章内容
     */
    private void updateUI_Header_Content()
    {
        // Clearing first keeps the content from being duplicated when the header is rebuilt.
        ll_header_article_content.removeAllViews();
        // 让文章中有空白存在不响应点击
        ll_header_article_content.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
            }
        });
        ArticleDetailObj obj;
        View view;
        LinearLayout.LayoutParams temParms;
        // 内容的加载
        for (int i = 0; i < articleList.size(); i++)
        {
            obj = articleList.get(i);
            // generateArticleItemView returns null for unknown types and for product items missing
            // id, image or title, and those entries are simply left out.
            view = generateArticleItemView(obj);
            if (view != null)
            {
                ll_header_article_content.addView(view);
                temParms = (LinearLayout.LayoutParams) view.getLayoutParams();
                // getLayoutParams is non-null here because LinearLayout.addView supplies default
                // LinearLayout params to a view that had none, which also makes the cast valid.
                temParms.bottomMargin = dp2Px(10);
            }
        }
    }

    /**
     * Created in onCreate before any header item can be built, so generateArticleItemView can rely
     * on it.
     */
    ImageFetcher mImageFetcher;

    /**
     * 更新头部用户信息
     */
    private void updateUI_Header_User_Info()
    {
        // Called only after the author response has produced a non-null articleAuthor.
        if (!TextUtils.isEmpty(articleAuthor.head))
        {
            ImageLoader.getInstance().displayImage(articleAuthor.head, iv_user_img);
        }
        if (!TextUtils.isEmpty(articleAuthor.nickname))
        {
            tv_user_name.setText(articleAuthor.nickname);

        }
        else
        {
            tv_user_name.setText("");
        }

        // 增加点击事件
        user_layout.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // 跳转到 个人中心页面
                PersonalCenterActivity.launch(ShoppingCircleArticle2Activity.this, uin, articleAuthor.head, articleAuthor.nickname);
            }
        });
    }

    /**
     * 更新头部评论信息
     */
    private void updateUI_Header_Like_Info()
    {
        // The like block is rebuilt from scratch each time like data arrives, which also replaces
        // messTv.
        ll_header_like_info.removeAllViews();
        View view = getArticleCommentInfoView();
        ll_header_like_info.addView(view);
    }

    /** 获取到评论的信息 --------- 赞、评论、关注 */
    private View getArticleCommentInfoView()
    {
        View view = LayoutInflater.from(this).inflate(R.layout.cell_shopping_circle_article_comment_info_layout, null, false);
        TextView likeTv = (TextView) view.findViewById(R.id.shopping_circle_article_like_tv);
        messTv = (TextView) view.findViewById(R.id.shopping_circle_article_message_tv);
        likeTv.setOnClickListener(this);
        messTv.setOnClickListener(this);
        // Shows the count known at build time; later comment responses update messTv directly.
        messTv.setText(commentCount + "");
        // 对当前做出的变化
        if (isLike)
        {
            likeTv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.shopcircle_like_select_icon), null, null);
        }
        else
        {
            likeTv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.shopcircle_like_unselect_icon), null, null);
        }
        likeTv.setText(likesnum);

        // Row of liker avatars; tapping it opens the full user list through onClick.
        final LinearLayout ll = (LinearLayout) view.findViewById(R.id.article_comment_info_head_ll);
        final View like_list_layout = view.findViewById(R.id.like_list_layout);
        like_list_layout.setVisibility(View.VISIBLE);
        ll.setOnClickListener(this);
        ll.setVisibility(View.GONE);

        ll.removeAllViews();
        // Ten equal square slots across the screen minus 110 dp of margins; on a 1080 px screen
        // where dp2Px(110) is 330, each avatar is 75 px wide.
        int width = (displayMetrics.widthPixels - dp2Px(110)) / 10;
        int height = width;
        // At most nine avatars; the break stops at index 9, leaving the tenth slot for the "more"
        // icon.
        for (int i = 0; i < articleLikeList.size(); i++)
        {
            if (i >= 9)
            {
                break;
            }
            ArticleLikeObj likeObj = articleLikeList.get(i);
            RoundCornerImageView head = new RoundCornerImageView(this);
            head.setRectAdius(width / 2);
            head.setClickable(false);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            lp.setMargins(dp2Px(5), 0, dp2Px(5), 0);
            head.setImageResource(R.drawable.circle_default_icon_article);
            if (!TextUtils.isEmpty(likeObj.head))
            {
                ImageLoader.getInstance().displayImage(likeObj.head, head);
            }

            ll.addView(head, i, lp);
        }

        // Insertion index for the "more" icon: right after the avatars, which is 9 at most.
        int index = 9;
        if (articleLikeList.size() < 9)
        {
            index = articleLikeList.size();
        }
        // The "more" icon only appears with more than nine likers, which with a page size of 10
        // means a full page came back.
        if (articleLikeList.size() > 9)
        {
            RoundCornerImageView head = new RoundCornerImageView(this);
            head.setRectAdius(px2dp(width / 2));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            lp.setMargins(dp2Px(5), 0, dp2Px(5), 0);
            head.setImageResource(R.drawable.user_more);
            ll.addView(head, index, lp);
        }
        // With no likers both the row and its surrounding layout are hidden; otherwise both are
        // shown.
        if (articleLikeList.size() <= 0)
        {
            // 没有点赞
            ll.setVisibility(View.GONE);
            like_list_layout.setVisibility(View.GONE);
        }
        else
        {
            ll.setVisibility(View.VISIBLE);
            like_list_layout.setVisibility(View.VISIBLE);
        }
        return view;

    }

    /** 产生文章View */
    private View generateArticleItemView(final ArticleDetailObj obj)
    {
        // Stays null for any type other than img, text, txt or item.
        View view = null;
        if (obj.t.equals("img"))
        {
            // 当前内容为图片

            final ShoppingCircleDetailPicture picture = new ShoppingCircleDetailPicture(ShoppingCircleArticle2Activity.this);
            view = picture;
            picture.setImageWidth(displayMetrics.widthPixels);
            picture.setImageHeight(displayMetrics.widthPixels);
            picture.setBackgroundColor(getResources().getColor(R.color.clear));
            picture.setImageResource(R.drawable.img_default_9);
            picture.setRectAdius(0);
            mImageFetcher.setLoadingImage(R.drawable.img_default_9);
            // 增加图片的实时加载
            mImageFetcher.loadImage(ImageUtil.getImageUrl(obj.v), view, false);

            // 根据Bitmap确定图片的高度
            if (picture.getCurrentBitmap() != null)
            {

                Bitmap bitmap = picture.getCurrentBitmap();
                int bmWidth = bitmap.getWidth();
                int bmHeight = bitmap.getHeight();
                int width = DisplayTool.getScreenWidth(JalvadexApplication.app);
                width = width - dp2Px(20);
                picture.setImageWidth(width);
                int height = (int) (1.0 * bmHeight * width / bmWidth);
                picture.setImageHeight(height);
            }
        }
        else if (obj.t.equals("text") || obj.t.equals("txt"))
        {
            // 当前内容为文本
            // 设置相关属性
            TextView articleText = new TextView(ShoppingCircleArticle2Activity.this);
            articleText.setTextColor(getResources().getColor(R.color.color_7f735a));
            articleText.setLineSpacing(0, 1.1f);
            articleText.setText(obj.v);
            articleText.setTextSize(12);
            view = articleText;
        }
        else if (obj.t.equals("item"))
        {
            // 当前内容为关联商品
            // 检测属性值 是否 为show的
            if (TextUtils.isEmpty(obj.v) || TextUtils.isEmpty(obj.uploadImgUrl) || TextUtils.isEmpty(obj.title))
            {
                // 过滤 商品 -- 为空
                view = null;
            }
            else
            {
                // 制作 布局
                LinearLayout linearLayout = new LinearLayout(this);
                // Card with a 40 dp thumbnail on the left and up to two lines of product title
                // beside it.
                linearLayout.setGravity(Gravity.NO_GRAVITY);
                linearLayout.setPadding(dp2Px(10), dp2Px(20), dp2Px(35), dp2Px(20));
                linearLayout.setBackgroundResource(R.drawable.bg_gray_white_stroke);

                // 设置对应的 属性
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                android.widget.LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(dp2Px(40), dp2Px(40));
                imageView.setLayoutParams(imageViewParams);
                // 加载商品图片
                mImageFetcher.loadImage(obj.uploadImgUrl, imageView);

                TextView textView = new TextView(this);
                textView.setMaxLines(2);
                LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textViewParams.setMargins(dp2Px(15), 0, 0, 0);
                textView.setLayoutParams(textViewParams);
                textView.setTextColor(getResources().getColor(R.color.color_7f735a));
                textView.setText(obj.title);
                textView.setTextSize(12);

                // 父 View
                linearLayout.addView(imageView);
                linearLayout.addView(textView);
                view = linearLayout;
                // 增加 关于文章和商品关联 的 跳转
                linearLayout.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View view)
                    {
                        // 19、文章内商品点击
                        pvClick = null;
                        pvClick = new PVClick();
                        pvClick.setPtag("20381.88.5");
                        pvClick.setClickParams(new StringBuilder("news=").append(newsId).append("&sku=").append(obj.v).
                                toString());
                        PVClickAgent.onEvent(pvClick);

                        ProductInfo12Activity.launch(ShoppingCircleArticle2Activity.this, obj.v);
                    }
                });
            }
        }
        return view;
    }

    /**
     * Follow state is refreshed on every resume, so a follow change made elsewhere is reflected
     * when the user returns.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        requestIsFans();
        // 09买家圈
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPageURL("app.mall.example/buycircledetail.htm");
        pvClick.setPageParams(new StringBuilder("launchType=").append(launchType).toString());
        PVClickAgent.onPageLoad(pvClick);
        // After the first resume the page-load event reports "back" instead of "new" for later
        // resumes.
        if ("new".equals(launchType))
        {
            launchType = "back";
        }
    }

    /**
     * All requests in this class report here. Business success is "0" in code, or in errCode when
     * code is empty. Each branch is chosen by the tag string given when the request was sent.
     */
    @Override
    public void requestDidSuccess(String requestTag, JSONObject response)
    {
        super.requestDidSuccess(requestTag, response);
        String errCode = null;
        // optString returns an empty string for a missing key, so the isEmpty test below is what
        // triggers the errCode fallback.
        errCode = response.optString("code");
        if (TextUtils.isEmpty(errCode))
        {
            errCode = response.optString("errCode");
        }
        if ("0".equals(errCode))
        {
            // 业务请求成功
            if (REQUEST_ARTICLE_FLAG.equals(requestTag))
            {
                // 文章内容请求
                String dataStr = response.optString("data");
                if (!TextUtils.isEmpty(dataStr))
                {
                    JSONArray dataArr = null;
                    try
                    {
                        dataArr = new JSONArray(dataStr);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    if (dataArr != null && dataArr.length() > 0)
                    {
                        // Old entries are cleared only once a non-empty array has arrived.
                        articleList.clear();
                        // 展示内容
                        ArrayList<ArticleDetailObj> articles = new ArrayList<ArticleDetailObj>();
                        for (int i = 0; i < dataArr.length(); i++)
                        {
                            try
                            {
                                JSONObject json = dataArr.getJSONObject(i);
                                // Entries that fail to parse or map to null are skipped; the rest
                                // keep their order.
                                ArticleDetailObj articleDetailObj = BaseEntity.createEntityFromJson(json,
                                        ArticleDetailObj.class);
                                if (articleDetailObj != null)
                                {
                                    articles.add(articleDetailObj);
                                }
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        articleList.addAll(articles);
                        // 加载关联商品内容
                        requestArticleProductInfo();
                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        // 请求数据错误
                        showToastMessage("请求数据失败!");
                        finish();
                    }
                }
                else
                {
                    showToastMessage("请求数据失败!");
                    finish();
                }
            }
            else if (REQUEST_ARTICLE_PRODUCT_INFO_FLAG.equals(requestTag))
            {
                // 关联详细信息请求
                ProductBaseInfoListObj productsList = BaseEntity.createEntityFromJson(response, ProductBaseInfoListObj.class);
                // Each returned product is matched against every article entry by id, and matching
                // entries get the product image and title that the item card needs.
                if (productsList != null && productsList.itemList != null && productsList.itemList.size() > 0)
                {
                    // 将第一次 得到的列表填充相关数据
                    for (ProductBaseInfoObj productItem : productsList.itemList)
                    {
                        // 遍历所有的文章内容 -- 获取对应的 商品
                        for (ArticleDetailObj articleItem : articleList)
                        {
                            if (articleItem.v.equals(productItem.itemCode))
                            {
                                // 具有相同 文章和商品关联
                                articleItem.uploadImgUrl = productItem.imgUrl;
                                articleItem.title = productItem.title;
                            }
                        }
                    }
                }
                // The header is built and comments are requested even when the product response
                // had no items; such product entries then produce no card.
                if (articleList.size() > 0)
                {
                    // 当前 列表具有数据 -- 进行数据填充
                    updateUI_Header_Content();
                    // 加载评论内容
                    requestComments();
                }
                else
                {
                    // 文章内容为空
                    showToastMessage("文章内容为空!");
                    finish();
                    return;
                }
            }
            else if (REQUEST_ARTICLE_COMMENTS_FLAG.equals(requestTag))
            {
                // 全部评论请求
                if (response.has("data"))
                {
                    ArticleDetailCommentInfoObj articleComment = BaseEntity.createEntityFromJson(response.optJSONObject("data"),
                            ArticleDetailCommentInfoObj.class);
                    if (articleComment != null)
                    {
                        // totalcount is the comment count shown to the user, while totalnum is
                        // compared against the page index to decide whether more pages remain.
                        commentCount = articleComment.totalcount;
                        if (messTv != null)
                        {
                            messTv.setText(articleComment.totalcount + "");
                        }
                        isLike = articleComment.islike == 1;
                        // A zero curtime keeps the local clock, so comment ages fall back to
                        // device time.
                        if (articleComment.curtime != 0)
                        {
                            curTime = articleComment.curtime;
                        }
                        if (articleComment.pageItems != null && articleComment.pageItems.size() > 0)
                        {
                            // New pages are appended, so rows grow in the order pages arrive.
                            articleCommentList.addAll(articleComment.pageItems);
                        }
                        adapter.notifyDataSetChanged();
                        Log.d("", "totalnum - index : " + articleComment.totalnum + " - " + commentPageIndex);
                        // E.g. totalnum 3 with index 1 moves to page 2; at index 3 the list is
                        // complete and the loading footer is removed.
                        if (articleComment.totalnum > commentPageIndex)
                        {
                            commentPageIndex++;
                        }
                        else
                        {
                            isAllCommentLoaded = true;
                            list.getRefreshableView().removeFooterView(footer);
                        }

                        // Set after a successful send: scrolls to position 2 once the reloaded
                        // comments arrive, and only when the list has more than two rows.
                        if (scrollToCommon)
                        {
                            // 滑动到 评论区
                            if (list.getRefreshableView().getCount() > 2)
                            {
                                list.getRefreshableView().smoothScrollToPosition(2);
                            }
                            scrollToCommon = false;
                        }
                        // Handles the scrollToComment launch option on the first comment response:
                        // scroll far down over 600 ms, then open the input.
                        if (showCommon)
                        {
                            // 启动页面的时候 弹出 键盘 和 输入框
                            // 滑动到 评论区
                            if (list.getRefreshableView().getCount() > 2)
                            {
                                list.getRefreshableView().smoothScrollBy(Integer.MAX_VALUE, 600);
                            }
                            // 当前没有登录 先登录
                            if (TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken")))
                            {
                                // 没有登录
                                BaseLoginActivity.startLoginActivityForResult(this, FLAG_COMMENT_LOGIN, "");
                                return;
                            }

                            // 延迟弹出评论框
                            new Handler().postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // 激活评论框 弹出键盘
                                    input_real_layout.setVisibility(View.VISIBLE);
                                    size_listen_v.setClickable(true);
                                    send_btn.setClickable(true);
                                    size_listen_v.setVisibility(View.VISIBLE);
                                    comment_et.requestFocus();
                                    showSoftInput();
                                }
                            }, 650);
                            showCommon = false;
                        }
                    }
                }
                else
                {
                    list.getRefreshableView().removeFooterView(footer);
                    showToastMessage("没有评论信息!");
                    isAllCommentLoaded = true;
                }
            }
            else if (REQUEST_ARTICLE_LIKE_FLAG.equals(requestTag))
            {
                // 文章点赞请求
                if (response.has("data"))
                {
                    try
                    {
                        JSONObject dataJson = response.getJSONObject("data");
                        if (dataJson.has("islike"))
                        {
                            // islike is only overwritten when present; likesnum becomes "0" when
                            // the field is missing, since optInt defaults to 0.
                            isLike = dataJson.optInt("islike") == 1;
                        }
                        int ls = dataJson.optInt("likesnum");
                        // Integer division: 1500 likes show "1K+", 1001 shows "1K+", exactly 1000
                        // shows "1000".
                        if (ls > 1000)
                        {
                            likesnum = ls / 1000 + "K+";
                        }
                        else
                        {
                            likesnum = ls + "";
                        }
                        if (!TextUtils.isEmpty(likesnum))
                        {
                        }
                        // The avatar list is cleared so the following requestLikeList fills it
                        // afresh instead of appending to the old page.
                        articleLikeList.clear();
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    // The like list is reloaded even when reading the data object failed, which
                    // also rebuilds the like block.
                    requestLikeList();
                }
            }
            else if (REQUEST_ARTICLE_LIKE_LIST_FLAG.equals(requestTag))
            {
                // 获取到的喜欢的人的列表信息
                if (response.has("data"))
                {
                    // The liker page carries its own likesnum and islike, which override the
                    // values from the like request.
                    ArticleLikeInfoObj articleComment = BaseEntity.createEntityFromJson(response.optJSONObject("data"),
                            ArticleLikeInfoObj.class);
                    if (articleComment != null)
                    {
                        int ls = articleComment.likesnum;
                        if (ls > 1000)
                        {
                            likesnum = ls / 1000 + "K+";
                        }
                        else
                        {
                            likesnum = ls + "";
                        }
                        isLike = articleComment.islike == 1;
                        if (articleComment.pageItems != null && articleComment.pageItems.size() > 0)
                            articleLikeList.addAll(articleComment.pageItems);
                    }
                    // The like block is rebuilt even when the entity could not be created, using
                    // the previous counts.
                    updateUI_Header_Like_Info();
                }
                else
                {
                    showToastMessage("没有获取到评论信息!");
                }
            }
            else if (REQUEST_ARTICLE_SEND_COMMENT_FLAG.equals(requestTag))
            {
                // 发送评论 -- 请求成功
                commentCount += 1;
                if (messTv != null)
                {
                    messTv.setText(commentCount + "");
                }
                scrollToCommon = true;
                toast("发表成功");
                // 重新 请求 刷新列表
                commentPageIndex = 1;
                articleCommentList.clear();
                adapter.notifyDataSetChanged();
                requestComments();
                comment_et.setText("");
                // Clears the draft and restores the placeholder in the collapsed input bar.
                left_tv.setText("说点什么... ...");
            }
            else if (REQUEST_ARTICLE_AUTHOR_FLAG.equals(requestTag))
            {
                // 获取作者信息
                if (response.has("data"))
                {
                    articleAuthor = BaseEntity.createEntityFromJson(response.optJSONObject("data"), ArticleAuthorObj.class);
                    if (articleAuthor != null)
                    {
                        Log.d("", "articleAuthor.head : " + articleAuthor.head);
                        // Only called with a non-null author, which updateUI_Header_User_Info
                        // needs.
                        updateUI_Header_User_Info();
                    }
                    else
                    {
                        showToastMessage("没有作者信息!");
                    }
                }
                else
                {
                    showToastMessage("没有作者信息!");
                }
            }

            // Checked outside the else-if chain but still only on a "0" result, where data holds
            // whether the current user follows the author.
            if ("requestIsFans".equals(requestTag))
            {
                // 是否 为关注--code 为 0 成功获取
                if (response.has("code"))
                {
                    int code = response.optInt("code");
                    if (code == 0)
                    {
                        // 成功
                        boolean isFans = response.optBoolean("data");
                        isAttentioned = isFans;
                        iv_shopcircle_attention.setImageResource(isFans ? R.drawable.shopcircle_attentioned_icon : R.drawable.shopcircle_add_attention_icon);
                    }
                }
            }
        }
        else
        {
            // 业务请求失败
            if (!TextUtils.isEmpty(response.optString("msg")))
            {
                // Any failed request shows the server's msg when it has one.
                showToastMessage(response.optString("msg"));
            }
        }
        // Follow results are handled after the success check, so on a failure both the msg toast
        // and the follow-failure toast can appear.
        if ("addAttention".equals(requestTag)) // 添加关注
        {
            if (response.has("code") && response.optInt("code") == 0)
            {
                isAttentioned = true;
                iv_shopcircle_attention.setImageResource(R.drawable.shopcircle_attentioned_icon);
                toast("已关注");
            }
            else
            {
                toast("添加关注失败!" + response.optString("result"));
            }
        }
        if ("cancelAttention".equals(requestTag)) // 取消关注
        {
            if (response.has("code") && response.optInt("code") == 0)
            {
                isAttentioned = false;
                iv_shopcircle_attention.setImageResource(R.drawable.shopcircle_add_attention_icon);
                toast("已取消关注");
            }
            else
            {
                toast("取消关注失败!" + response.optString("result"));
            }
        }
    }

    /**
     * Handles taps for the header, input bar, like block and follow icon; the id picks the action.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.send_btn:
                // 发送评论
                if (TextUtils.isEmpty(comment_et.getText()) || TextUtils.isEmpty(comment_et.getText().toString()) || TextUtils.isEmpty(comment_et.getText().toString().trim()))
                {
                    // 失败 -- 内容为空
                    showToastMessage("评论内容不可以为空!");
                }
                else if (comment_et.getText().length() > 140)
                {
                    // 失败 -- 长度过长
                    showToastMessage("评论长度不能超过140个字符!");
                }
                else
                {
                    // 提交 评论
                    requestSendComment();
                    input_real_layout.setVisibility(View.INVISIBLE);
                    size_listen_v.setVisibility(View.INVISIBLE);
                    comment_et.setClickable(false);
                    send_btn.setClickable(false);
                    comment_et.requestFocus();
                    hideSoftInput();
                }
                // 19、文章内评论帖文提交点击
                pvClick = null;
                pvClick = new PVClick();
                pvClick.setPtag("20381.88.4");
                pvClick.setClickParams(new StringBuilder("news=").append(newsId).toString());
                PVClickAgent.onEvent(pvClick);
                break;
            case R.id.shop_btn_back:
                onBackPressed();
                break;
            case R.id.shopcircle_share:
                // 分享 当前的 Weburl
                if (articleList != null)
                {
                    String imgUrl = "";
                    String txt = "";
                    // 根据 内容 获取 图片
                    for (ArticleDetailObj article : articleList)
                    {
                        if ("img".equals(article.t))
                        {
                            imgUrl = ImageUtil.getImageUrl(article.v, false, 100);
                            break;
                        }
                    }
                    // 根据 内容 获取 txt
                    for (ArticleDetailObj article : articleList)
                    {
                        if ("text".equals(article.t))
                        {
                            txt = article.v;
                            break;
                        }
                    }
                    if (TextUtils.isEmpty(txt))
                    {
                        txt = "我在示例购物圈发现了一个很有趣的文章，大家来看看吧";
                    }
                    // The share link carries the article id and author id joined by a comma.
                    share(txt, imgUrl, "http://app.mall.example/h5/checkDownApp/h5CllApp.xhtml?page_type=buyCircle&page_param=" + newsId + "," + uin);
                }
                // 19、文章内分享
                pvClick = null;
                pvClick = new PVClick();
                pvClick.setPtag("20381.88.1");
                pvClick.setClickParams(new StringBuilder("news=").append(newsId).toString());
                PVClickAgent.onEvent(pvClick);
                break;
            case R.id.input_click_layout:
                // 点击 未真实的 输入布局 -- 变成真实的输入框
                // 是否 登录
                if (TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken")))
                {
                    // 没有登录 -- 登录
                    BaseLoginActivity.startLoginActivityForResult(this, FLAG_COMMENT_LOGIN, "");
                    return;
                }
                input_real_layout.setVisibility(View.VISIBLE);
                size_listen_v.setClickable(true);
                send_btn.setClickable(true);
                size_listen_v.setVisibility(View.VISIBLE);
                comment_et.requestFocus();
                showSoftInput();
                break;
            case R.id.size_listen_v:
                // 收起 评论 -- 使布局 回到之前
                comment_et.clearFocus();
                hideSoftInput();
                input_real_layout.setVisibility(View.INVISIBLE);
                size_listen_v.setVisibility(View.INVISIBLE);
                comment_et.setClickable(false);
                send_btn.setClickable(false);
                if (!TextUtils.isEmpty(comment_et.getText()))
                {
                    // 有 数据
                    left_tv.setText(comment_et.getText().toString());
                }
                break;
            case R.id.shopping_circle_article_like_tv:
                // 赞 请求
                // 是否 登录
                if (TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken")))
                {
                    // 没有登录 -- 登录
                    BaseLoginActivity.startLoginActivityForResult(this, FLAG_LIKE_LOGIN, "");
                    return;
                }
                requestLike();
                // 19、文章内赞点击
                pvClick = null;
                pvClick = new PVClick();
                pvClick.setPtag("20381.88.2");
                pvClick.setClickParams(new StringBuilder("news=").append(newsId).toString());
                PVClickAgent.onEvent(pvClick);
                break;
            case R.id.shopping_circle_article_message_tv:
                // 打开 评论输入框
                // 是否 登录
                if (TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken")))
                {
                    // 没有登录 -- 登录
                    BaseLoginActivity.startLoginActivityForResult(this, FLAG_COMMENT_LOGIN, "");
                    return;
                }
                input_real_layout.setVisibility(View.VISIBLE);
                size_listen_v.setClickable(true);
                send_btn.setClickable(true);
                size_listen_v.setVisibility(View.VISIBLE);
                comment_et.requestFocus();
                showSoftInput();
                break;
            // Opens the full list of users who liked this article.
            case R.id.article_comment_info_head_ll:
                // 跳转到用户列表页
                ShoppingCircleUserListActivity.launch(this, newsId);
                // 19、文章内赞头像列表查看更多
                pvClick = null;
                pvClick = new PVClick();
                pvClick.setPtag("20381.88.3");
                pvClick.setClickParams(new StringBuilder("news=").append(newsId).toString());
                PVClickAgent.onEvent(pvClick);
                break;
            case R.id.iv_shopcircle_attention:
                // 关注或者取消关注
                if (TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken")))
                {
                    // 没有登录
                    BaseLoginActivity.startLoginActivityForResult(this, LOGIN_REQUEST_CODE, "");
                    return;
                }
                // 关注点击打点
                pvClick = null;
                pvClick = new PVClick();
                pvClick.setPtag("20381.88.6");
                // type is 0 when cancelling and 1 when adding, matching the branch chosen below.
                pvClick.setClickParams("wid=" + uin + "&type=" + (isAttentioned ? "0" : "1"));
                PVClickAgent.onEvent(pvClick);
                if (isAttentioned)
                {
                    cancelAttention();
                }
                else
                {
                    addAttention();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The default platform value takes the id from the user session; any other platform uses the
     * stored wid, which may be empty.
     */
    private String getLocalUin()
    {
        String reporter_uin = "";
        String platform = PreferenceManager.getDefaultSharedPreferences(this).getString("current_platform", "QQ");
        if ("QQ".equals(platform))
        {
            QQBuyUserSession session = new QQBuyUserSession(this);
            reporter_uin = session.getUserQQNum();
        }
        else
        {
            SharedPreferences sp = getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE);
            reporter_uin = sp.getString("wid", "");
        }
        return reporter_uin;
    }

    /**
     * Asks whether the local user follows the article author; the answer updates isAttentioned and
     * the follow icon.
     */
    private void requestIsFans()
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uin", uin);
        params.put("fansUin", getLocalUin());
        params.put("json", "true");
        JalvaDexRequest.get(ShoppingCircleArticle2Activity.this, this, "requestIsFans", "http://gouwu.mall.example/app/fans/isFans", params, this, false);
    }

    /** 添加关注 */
    private void addAttention()
    {
        // Follow and unfollow send the same parameters; only the tag and endpoint differ, and the
        // handler flips isAttentioned on a code of 0.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uin", uin);
        params.put("fansUin", getLocalUin());
        params.put("json", "true");
        JalvaDexRequest.get(ShoppingCircleArticle2Activity.this, this, "addAttention", "http://gouwu.mall.example/app/attention/add", params, this, false);
    }

    /** 取消关注 */
    private void cancelAttention()
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uin", uin);
        params.put("fansUin", getLocalUin());
        params.put("json", "true");
        JalvaDexRequest.get(ShoppingCircleArticle2Activity.this, this, "cancelAttention", "http://gouwu.mall.example/app/attention/cancel", params, this, false);
    }

    /** 隐藏 输入键盘 */
    private void hideSoftInput()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the comment field's window token, so the editor must be attached to the window.
        imm.hideSoftInputFromWindow(comment_et.getWindowToken(), 0);
    }

    /**
     * 显示输入框
     */
    private void showSoftInput()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which hideSoftInput
        // does on send and collapse.
        imm.showSoftInput(comment_et, InputMethodManager.SHOW_FORCED); // 强制显示键盘
    }

    /** 分享图文 */
    private void share(String msg, String img, String url)
    {
        // Share payload with message, image, link and isProduct set to true, handed to the
        // application's share entry point.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("img", img);
        map.put("msg", msg);
        map.put("url", url);
        map.put("isProduct", true);
        JalvadexApplication.app.onekeyshowShare(map, this);
    }

    /**
     * Called when the root listener view changes size; a taller layout is taken as the keyboard
     * closing.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // 监听页面布局发生改变（键盘收起时高度变大）
        if (input_real_layout.getVisibility() != View.GONE && oldh < h)
        {
            // 纯 粹 模拟点击事件
            size_listen_v.performClick();
        }
    }

    /** 是否进行 滑动至 评论 */
    private boolean scrollToCommon = false;

    /** 是否进行 弹出 评论 */
    private boolean showCommon = false;

    /**
     * Loads the next comment page when the footer comes into view. It does nothing once all pages
     * are in, or while a comment request is already pending, which keeps pages from being
     * requested twice.
     */
    @Override
    public void onLastItemVisible()
    {
        if (isAllCommentLoaded)
        {
            return;
        }
        if (!JalvaDexRequest.isRequestExist(REQUEST_ARTICLE_COMMENTS_FLAG))
        {
            // 当前没有评论列表请求
            requestComments();
        }
    }

    /** 是否关注 */
    private boolean isAttentioned = false;

    /**
     * Rows are comments only; the article and likes live in the list header.
     */
    class MyAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return articleCommentList.size();
        }

        @Override
        public ArticleDetailCommentObj getItem(int position)
        {
            return articleCommentList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ArticleDetailCommentObj obj = getItem(position);
            // A null parent means new rows are inflated without parent layout params.
            return getArticleCommentView(convertView, obj, null);
        }

        /**
         * Comment Listview 加载方法
         */
        private View getArticleCommentView(View convertView, final ArticleDetailCommentObj articleComment, ViewGroup parent)
        {
            CommentViewHolder commentViewHolder;
            // A recycled view is reused only when it carries a holder tag and the id that is
            // assigned to new rows below, which marks views created by this adapter.
            if (convertView != null && convertView.getTag() != null && convertView.getId() == R.id.article_comment_layout)
            {
                commentViewHolder = (CommentViewHolder) convertView.getTag();
            }
            else
            {
                commentViewHolder = new CommentViewHolder();
                convertView = LayoutInflater.from(ShoppingCircleArticle2Activity.this).inflate(R.layout.cell_shopping_circle_article_comment_layout, parent, false);

                commentViewHolder.head = (RoundCornerImageView) convertView.findViewById(R.id.comment_user_head);
                commentViewHolder.name = (TextView) convertView.findViewById(R.id.comment_user_name);
                commentViewHolder.words = (TextView) convertView.findViewById(R.id.comment_user_words);
                commentViewHolder.time = (TextView) convertView.findViewById(R.id.comment_time_tv);
                convertView.setId(R.id.article_comment_layout);
                convertView.setTag(commentViewHolder);
            }

            // 使评论 可 点击 (名字 和 头像)
            OnClickListener listener = new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // 跳转到 个人中心页面
                    PersonalCenterActivity.launch(ShoppingCircleArticle2Activity.this, articleComment.wid + "", articleComment.head, articleComment.nickname);
                }
            };
            commentViewHolder.head.setOnClickListener(listener);
            commentViewHolder.name.setOnClickListener(listener);

            // 显示 头像
            commentViewHolder.head.setImageResource(R.drawable.circle_default_icon_article);
            if (articleComment != null && !TextUtils.isEmpty(articleComment.head))
            {
                ImageLoader.getInstance().displayImage(articleComment.head, commentViewHolder.head);
            }
            // 显示 作者 名称
            if (articleComment != null && !TextUtils.isEmpty(articleComment.nickname))
            {
                commentViewHolder.name.setText(articleComment.nickname + ":");
            }
            else
            {
                commentViewHolder.name.setText("匿名:");
            }

            // 显示 评论 内容
            if (articleComment != null && !TextUtils.isEmpty(articleComment.context))
            {
                // Comment text is treated as HTML markup when displayed.
                commentViewHolder.words.setText(Html.fromHtml(articleComment.context));
            }
            else
            {
                commentViewHolder.words.setText("");
            }

            // 显示 评论 时间
            if (articleComment != null && articleComment.commenttime != 0)
            {
                // A zero commenttime leaves the time field blank.
                commentViewHolder.time.setText(translateDate(articleComment.commenttime, curTime));
            }
            else
            {
                commentViewHolder.time.setText("");
            }
            return convertView;
        }

        /**
         * Both times are in seconds. The day boundary is local midnight of curTime. Within today,
         * comments up to 60 s old show "1分钟前" (future times too, since their difference is
         * negative), up to an hour show whole minutes, e.g. 600 s gives "10分钟前", and older ones
         * show "今天 H:mm". Yesterday and the day before get their own labels, and anything earlier
         * gets a full date with time.
         */
        private String translateDate(long time, long curTime)
        {
            // 86400 seconds; the day windows below are counted back from todayStartTime.
            long oneDay = 24 * 3600;
            String dateStr;
            Calendar today = Calendar.getInstance();
            today.setTimeInMillis(curTime * 1000);
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            // Seconds and milliseconds are left at whatever curTime held; dividing by 1000 drops
            // the leftover milliseconds.
            long todayStartTime = today.getTimeInMillis() / 1000;
            if (time >= todayStartTime)
            {
                // 所 获取的 time 在 今天 --- 1分钟前 | n分钟前 | 今天 12:00
                long d = curTime - time;
                if (d <= 60)
                {
                    dateStr = "1分钟前";
                }
                else if (d <= 60 * 60)
                {
                    d = d / 60;
                    if (d <= 0)
                    {
                        d = 1;
                    }
                    dateStr = d + "分钟前";
                }
                else
                {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("今天 HH:mm");
                    Date date = new Date(time * 1000);
                    dateStr = dateFormat.format(date);
                    // Removes the leading zero of the hour after the space, e.g. "今天 08:30"
                    // becomes "今天 8:30".
                    if (!TextUtils.isEmpty(dateStr) && dateStr.contains(" 0"))
                    {
                        dateStr = dateStr.replace(" 0", " ");
                    }
                }
            }
            else if (time < todayStartTime && time > todayStartTime - oneDay)
            {
                // 所 获取的 time 在 昨天 --- 昨天 0:00
                SimpleDateFormat dateFormat = new SimpleDateFormat("昨天 HH:mm");
                Date date = new Date(time * 1000);
                dateStr = dateFormat.format(date);
                if (!TextUtils.isEmpty(dateStr) && dateStr.contains(" 0"))
                {
                    dateStr = dateStr.replace(" 0", " ");
                }
            }
            else if (time < todayStartTime - oneDay && time > todayStartTime - 2 * oneDay)
            {
                // 所 获取的 time 在 前天 --- 前天 0:00
                SimpleDateFormat dateFormat = new SimpleDateFormat("前天 HH:mm");
                Date date = new Date(time * 1000);
                dateStr = dateFormat.format(date);
                if (!TextUtils.isEmpty(dateStr) && dateStr.contains(" 0"))
                {
                    dateStr = dateStr.replace(" 0", " ");
                }
            }
            else
            {
                // 所 获取的 time 在 前天 前 --- yyyy-MM-dd HH:mm
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date = new Date(time * 1000);
                dateStr = dateFormat.format(date);
                if (!TextUtils.isEmpty(dateStr) && dateStr.contains(" 0"))
                {
                    dateStr = dateStr.replace(" 0", " ");
                }
            }
            return dateStr;
        }

        /**
         * Holds the four row views so a recycled row does not repeat its findViewById calls.
         */
        class CommentViewHolder
        {
            public RoundCornerImageView head;
            public TextView name;
            public TextView words;
            public TextView time;
        }
    }

}
