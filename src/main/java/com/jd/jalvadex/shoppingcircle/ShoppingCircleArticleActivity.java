/*
 * Shows one article's detail screen as a single pull-to-refresh list: an author header view, the
 * article's body blocks, one like row, then pages of comments, all drawn by an anonymous adapter
 * over three shared lists. onCreate reads the article id and author id from the intent, then
 * starts the author, article and like-list requests. requestDidSuccess routes each response by its
 * flag string, and comments are requested only after the article body arrives with at least one
 * usable block. Pulling up from the end loads the next comment page, and a sent comment resets
 * paging to page one and reloads. Commenting and liking need an appToken; without one a login
 * screen is started for result and the original click is replayed when it returns OK.
 */
package com.jd.jalvadex.shoppingcircle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.JalvadexApplication;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.common.DisplayTool;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.shoppingcircle.entity.ArticleAuthorObj;
import com.jd.jalvadex.shoppingcircle.entity.ArticleDetailCommentInfoObj;
import com.jd.jalvadex.shoppingcircle.entity.ArticleDetailCommentObj;
import com.jd.jalvadex.shoppingcircle.entity.ArticleDetailObj;
import com.jd.jalvadex.shoppingcircle.entity.ArticleLikeInfoObj;
import com.jd.jalvadex.shoppingcircle.entity.ArticleLikeObj;
import com.jd.jalvadex.shoppingcircle.utils.ImageUtil;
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

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click handler, pull-to-refresh listener and size listener for the overlay view
 * that closes the comment input bar.
 */
public class ShoppingCircleArticleActivity extends BaseActivity implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, SizeListenView.SizeChangeListener {
    /**
     * Each request passes one of these strings as its flag, and requestDidSuccess compares against
     * them to pick a handler, so the six values must stay distinct.
     */
    private final String REQUEST_ARTICLE_FLAG = "REQUEST_ARTICLE_FLAG";
    private final String REQUEST_ARTICLE_AUTHOR_FLAG = "REQUEST_ARTICLE_AUTHOR_FLAG";
    private final String REQUEST_ARTICLE_COMMENTS_FLAG = "REQUEST_ARTICLE_COMMENTS_FLAG";
    private final String REQUEST_ARTICLE_LIKE_FLAG = "REQUEST_ARTICLE_LIKE_FLAG";
    private final String REQUEST_ARTICLE_LIKE_LIST_FLAG = "REQUEST_ARTICLE_LIKE_LIST_FLAG";
    private final String REQUEST_ARTICLE_SEND_COMMENT_FLAG = "REQUEST_ARTICLE_SEND_COMMENT_FLAG";
    private final String DATA_FORMATE_STRING = "yyyy年MM月dd日HH时mm分";
    /**
     * Request codes for the login screen; FLAG_LIKE_LOGIN is 3004. onActivityResult uses them to
     * replay the comment-bar click or the like click after a login.
     */
    private final int FLAG_COMMENT_LOGIN = 3003;
    private final int FLAG_LIKE_LOGIN = FLAG_COMMENT_LOGIN + 1;
    private BaseAdapter baseAdapter;
    private String uin;
    private String newsId;
    /**
     * Current time in seconds. init seeds it from the device clock, and each comment response with
     * a non-zero curtime replaces it, so translateDate measures comment ages against the server's
     * clock.
     */
    private long curTime;
    private RoundCornerImageView ei_user_icon;
    private TextView tv_user_name;
    private Button btn_share;
    /**
     * Display text for the like count, for example 2500 becomes "2K+". It stays null until a like
     * or like-list response sets it, and the like row shows whatever it holds.
     */
    private String likesnum;
    private Handler handler;
    /**
     * Adapter positions map onto these lists in order: body blocks first, then one like row, then
     * comments.
     */
    private ArrayList<ArticleDetailObj> articleList = new ArrayList<ArticleDetailObj>();
    private ArrayList<ArticleDetailCommentObj> articleCommentList = new ArrayList<ArticleDetailCommentObj>();
    private ArrayList<ArticleLikeObj> articleLikeList = new ArrayList<ArticleLikeObj>();
    private ArticleAuthorObj articleAuthor;
    @ViewInject(id = R.id.input_click_layout)
    private View input_click_layout;
    @ViewInject(id = R.id.input_real_layout)
    private View input_real_layout;
    @ViewInject(id = R.id.send_btn)
    private TextView send_btn;
    @ViewInject(id = R.id.comment_et)
    private EditText comment_et;
    @ViewInject(id = R.id.left_tv)
    private TextView left_tv;
    @ViewInject(id = R.id.size_listen_v)
    private SizeListenView size_listen_v;
    @ViewInject(id = R.id.text_length_tv)
    private TextView text_length_tv;
    /**
     * Set each time the like row is built, so it is null until that row has been shown once;
     * onActivityResult checks this before replaying a like click.
     */
    private TextView likeTv;
    @ViewInject(id = R.id.list_article)
    private PullToRefreshListView list_article;
    private int pageSize;
    /**
     * 页码
     */
    private int pageIndex;
    /**
     * 评论页码
     */
    private int commentPageIndex;
    /**
     * 评论每页展示条数
     */
    private int commentPageSize;
    /**
     * 点赞是否已点
     */
    private boolean isLike;

    {
        pageSize = 15;
        pageIndex = 1;
        commentPageIndex = 1;
        // Each comment request asks for three comments per page.
        commentPageSize = 3;
        isLike = false;
    }

    {
        // Row count is body blocks plus one like row plus comments. For example, 4 blocks and 3
        // comments give 8 rows; the author header is a ListView header view and is not counted
        // here.
        baseAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                int count = 1;// 点赞的条目
                if (articleList != null) {
                    count += articleList.size();
                }
                if (articleCommentList != null) {
                    count += articleCommentList.size();
                }
                return count;
            }

            @Override
            public Object getItem(int i) {
                // Index articleList.size() is the like row and returns null, which getItemViewType
                // reads as type 3. With 4 blocks, index 4 is the like row and index 5 maps to
                // comment 0 (5 - 4 - 1). Indexes past the end also give null.
                Object obj = null;
                if (articleList != null && i < articleList.size()) {
                    obj = articleList.get(i);
                } else if (articleList != null && i == articleList.size()) {
                    return obj;
                } else if (articleList != null && articleCommentList != null && i < articleList.size() + articleCommentList.size() + 1) {
                    obj = articleCommentList.get(i - articleList.size() - 1);
                }
                return obj;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                View rootView = null;
                // Types 0 to 2 all go to getArticleView, which branches again on the block's t
                // value. Keeping them as separate view types means a recycled view handed back is
                // from a row of the same block kind.
                int type = getItemViewType(i);
                switch (type) {
                    case 0:
                        rootView = getArticleView(view, (ArticleDetailObj) getItem(i), viewGroup);
                        break;
                    case 1:
                        rootView = getArticleView(view, (ArticleDetailObj) getItem(i), viewGroup);
                        break;
                    case 2:
                        rootView = getArticleView(view, (ArticleDetailObj) getItem(i), viewGroup);
                        break;
                    case 3:
                        rootView = getArticleCommentInfoView(view, viewGroup);
                        break;
                    case 4:
                        rootView = getArticleCommentView(view, (ArticleDetailCommentObj) getItem(i), viewGroup);
                        break;
                    default:
                        rootView = new View(ShoppingCircleArticleActivity.this);
                        break;
                }
                return rootView;
            }

            @Override
            public int getViewTypeCount() {
                // ListView requires every value from getItemViewType to lie between 0 and this
                // count minus one; the types used here are 0 to 4.
                return 5;
            }

            @Override
            public int getItemViewType(int position) {
                // A null item is the like row (type 3). A block with t "img" is 0, "url" is 1, and
                // any other t, including "text", is 2. A comment is 4.
                int type = 3;
                Object obj = getItem(position);
                if (obj != null) {
                    if (obj instanceof ArticleDetailObj) {
                        ArticleDetailObj articleDetailObj = (ArticleDetailObj) obj;
                        if ("img".equals(articleDetailObj.t)) {
                            type = 0;
                        } else if ("url".equals(articleDetailObj.t)) {
                            type = 1;
                        } else {
                            type = 2;
                        }
                    } else if (obj instanceof ArticleDetailCommentObj) {
                        type = 4;
                    }
                } else {
                    type = 3;
                }
                return type;
            }
        };
    }

    /**
     * @param context 上下文
     * @param newsId  文章ID
     * @param uin     文章作者id
     */
    public static void launch(Context context, @NotNull String newsId, @NotNull String uin) {
        // onCreate reads both extras under these exact keys.
        Intent intent = new Intent(context, ShoppingCircleArticleActivity.class);
        intent.putExtra("newsId", newsId);
        intent.putExtra("uin", uin);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_circle_article);
        newsId = getIntent().getStringExtra("newsId");
        uin = getIntent().getStringExtra("uin");
        // Views are wired before the id check, so they are ready even on the path that finishes at
        // once.
        init();
        // An empty article id closes the screen. An empty author id only skips the author request;
        // the article and the like list still load.
        if (TextUtils.isEmpty(newsId)) {
            showToastMessage("文章ID为空!");
            finish();
            return;
        }
        if (TextUtils.isEmpty(uin)) {
            showToastMessage("文章作者信息为空!");
        } else {
            requestAuthorInfo();
        }
        // Comments are not requested here; the article success handler starts them once body
        // blocks exist.
        requestArticle();
        requestLikeList();
    }

    private void init() {
        // Divided to seconds to match the server timestamps that translateDate compares.
        curTime = System.currentTimeMillis() / 1000;
        handler = new Handler();
        // Only pulling up from the end is enabled; it loads the next comment page. The comment
        // handler switches this to DISABLED once no pages remain.
        list_article.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The author avatar, name and share button live in a header view, so they scroll with the
        // list but stay outside the adapter's positions.
        View headView = LayoutInflater.from(this).inflate(R.layout.cell_shopping_circle_article_userinfo_layout, null);
        ei_user_icon = (RoundCornerImageView) headView.findViewById(R.id.ei_user_icon);
        tv_user_name = (TextView) headView.findViewById(R.id.tv_user_name);
        btn_share = (Button) headView.findViewById(R.id.btn_share);
        btn_share.setOnClickListener(this);
        ListView lv = list_article.getRefreshableView();
        lv.addHeaderView(headView);
        lv.setAdapter(baseAdapter);
        list_article.setOnRefreshListener(this);
        comment_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the characters left out of 140. For example, 150 characters shows "-10".
                // From 140 upward the counter turns red, so exactly 140 shows a red "0", even
                // though sending still accepts that length.
                if (comment_et.getText() != null) {
                    int length = comment_et.getText().length();
                    text_length_tv.setText("" + (140 - length));
                    if (length < 140) {
                        text_length_tv.setTextColor(Color.parseColor("#7f735a"));
                    } else {
                        text_length_tv.setTextColor(Color.parseColor("#FF0000"));
                    }
                }
            }
        });
        size_listen_v.setSizeChangeListener(this);
        // The send button and field stay unclickable until a tap on input_click_layout opens the
        // input bar.
        send_btn.setClickable(false);
        comment_et.setClickable(false);
    }

    /**
     * 请求作者信息
     */
    private void requestAuthorInfo() {
        Map<String, String> paramsMap = new HashMap<>();
        // The author lookup is keyed by the article author's id taken from the intent.
        paramsMap.put("wid", uin);
        JalvaDexRequest.get(this,
                this,
                REQUEST_ARTICLE_AUTHOR_FLAG,
                "http://circle-api.example/shoparo/getUserInfo.action",
                paramsMap,
                this,
                false);
    }

    /**
     * 请求文章内容信息(1)
     */
    private void requestArticle() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", "123");
        paramsMap.put("source", "1");
        paramsMap.put("newsId", newsId);
        paramsMap.put("isJsonp", "0");
        JalvaDexRequest.get(this,
                this,
                REQUEST_ARTICLE_FLAG,
                "http://article-api.example/news/detail",
                paramsMap,
                this,
                true);
    }

    /**
     * 请求文章评论信息(2)
     */
    private void requestComments() {
        Map<String, String> paramsMap = new HashMap<>();
        // The page index starts at 1 and is advanced by the comments response handler only while
        // more pages remain, so the next pull asks for the following page.
        paramsMap.put("pagenum", "" + commentPageIndex);// 页码 初始为1
        paramsMap.put("pagesize", "" + commentPageSize);
        paramsMap.put("itemtype", "1");
        paramsMap.put("itemid", newsId);
        SharedPreferences sp = getSharedPreferences("LOGIN_INFO", MODE_PRIVATE);
        // The user id comes from the LOGIN_INFO preferences and is an empty string when nothing
        // has been stored.
        String wid = sp.getString("wid", "");
        paramsMap.put("wid", wid);
        JalvaDexRequest.get(this,
                this,
                REQUEST_ARTICLE_COMMENTS_FLAG,
                "http://circle-api.example/shoparo/getCoomentList.action",
                paramsMap,
                this,
                true);
    }

    /**
     * 请求文章点赞(3)
     */
    private void requestLike() {
        Map<String, String> paramsMap = new HashMap<>();
        // A successful like response clears the like list and calls requestLikeList, so the likers
        // row is rebuilt from the server.
        paramsMap.put("itemid", newsId);
        paramsMap.put("itemtype", "1");
        paramsMap.put("ownerid", uin);// 文章主人
        paramsMap.put("usertype", "1");// 腾讯
        SharedPreferences sp = getSharedPreferences("LOGIN_INFO", MODE_PRIVATE);
        String wid = sp.getString("wid", "");
        paramsMap.put("wid", wid);
        JalvaDexRequest.get(this,
                this,
                REQUEST_ARTICLE_LIKE_FLAG,
                "http://circle-api.example/shoparo/setlike.action",
                paramsMap,
                this,
                true);
    }

    /**
     * 请求点赞列表(4)
     */
    private void requestLikeList() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("itemid", newsId);
        paramsMap.put("itemtype", "1");
        // Always the first page of up to 10 likers; the like row draws at most 9 of them as
        // avatars.
        paramsMap.put("pagenum", "1");
        paramsMap.put("pagesize", "10");
        SharedPreferences sp = getSharedPreferences("LOGIN_INFO", MODE_PRIVATE);
        String wid = sp.getString("wid", "");
        paramsMap.put("wid", wid);
        JalvaDexRequest.get(this,
                this,
                REQUEST_ARTICLE_LIKE_LIST_FLAG,
                "http://circle-api.example/shoparo/getLikeList.action",
                paramsMap,
                this,
                false);
    }

    /**
     * 请求发送评论(5)
     */
    private void requestSendComment() {
        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(this);
        // The platform setting defaults to "QQ" when unset. QQ maps to usertype 1, WX to 2 and JD
        // to 3, and any other value maps to 0.
        String current_platform = setting.getString("current_platform", "QQ");
        SharedPreferences sp = getSharedPreferences("LOGIN_INFO", MODE_PRIVATE);
        String wid = sp.getString("wid", "");
        String usertype = "";
        if ("QQ".equals(current_platform)) {
            usertype = "1";
        } else if ("JD".equals(current_platform)) {
            usertype = "3";
        } else if ("WX".equals(current_platform)) {
            usertype = "2";
        } else {
            usertype = "0";
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("itemid", newsId);
        paramsMap.put("itemtype", "1");
        // The title is sent empty, and the comment body goes under the key "context".
        paramsMap.put("title", "");
        String commentStr = "";
        if (comment_et.getText() != null) {
            commentStr = comment_et.getText().toString();
        }
        paramsMap.put("context", commentStr);
        paramsMap.put("usertype", usertype);
        paramsMap.put("wid", wid);
        paramsMap.put("ownerid", uin);
        JalvaDexRequest.get(this,
                this,
                REQUEST_ARTICLE_SEND_COMMENT_FLAG,
                "http://circle-api.example/shoparo/saveComment.action",
                paramsMap,
                this,
                true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // Tapping the overlay collapses the input bar and hides the keyboard. Any draft is
            // copied into left_tv so the collapsed bar shows it; the draft itself stays in the
            // field.
            case R.id.size_listen_v:
                comment_et.clearFocus();
                hideSoftInput();
                input_real_layout.setVisibility(View.INVISIBLE);
                size_listen_v.setVisibility(View.INVISIBLE);
                comment_et.setClickable(false);
                send_btn.setClickable(false);
                if (!TextUtils.isEmpty(comment_et.getText())) {
                    left_tv.setText(comment_et.getText().toString());
                }
                break;
            case R.id.send_btn:
                // Empty text and text over 140 characters are rejected with a toast. On a valid
                // send the bar is hidden straight away, while the field is cleared only when the
                // send succeeds.
                if (!TextUtils.isEmpty(comment_et.getText()) && !TextUtils.isEmpty(comment_et.getText().toString())) {
                    if (comment_et.getText().length() <= 140) {
                        requestSendComment();
                        input_real_layout.setVisibility(View.INVISIBLE);
                        size_listen_v.setVisibility(View.INVISIBLE);
                        comment_et.setClickable(false);
                        send_btn.setClickable(false);
                        comment_et.requestFocus();
                        hideSoftInput();
                    } else {
                        showToastMessage("评论长度不能超过140个字符!");
                    }
                } else {
                    showToastMessage("评论内容不可以为空!");
                }
                break;
            case R.id.input_click_layout:
                // No appToken means no login. The login screen is started with FLAG_COMMENT_LOGIN,
                // and onActivityResult clicks this layout again when it returns OK.
                String appToken = JalvaDexRequest.getParamsValueByKey("appToken");
                if (TextUtils.isEmpty(appToken)) {
                    BaseLoginActivity.startLoginActivityForResult(this, FLAG_COMMENT_LOGIN, "");
                } else {
                    input_real_layout.setVisibility(View.VISIBLE);
                    size_listen_v.setClickable(true);
                    send_btn.setClickable(true);
                    size_listen_v.setVisibility(View.VISIBLE);// 这个只有在弹出输入框后才可用
                    comment_et.requestFocus();
                    showSoftInput();
                }
                break;
            case R.id.shopping_circle_article_like_tv:
                // Same login gate as commenting, with FLAG_LIKE_LOGIN so the like click is
                // replayed after a login.
                if (TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"))) {
                    BaseLoginActivity.startLoginActivityForResult(this, FLAG_LIKE_LOGIN, "");
                } else {
                    requestLike();
                }
                break;
            case R.id.article_comment_info_head_ll:
                // The likers avatar row opens the full list of users for this article.
                ShoppingCircleUserListActivity.launch(this, newsId);
                break;
            case R.id.btn_share:
                if (articleList != null) {
                    String img = "";
                    String txt = "";
                    // The share image is the first "img" block, converted by ImageUtil with the
                    // arguments true and 100.
                    for (ArticleDetailObj article : articleList) {
                        if ("img".equals(article.t)) {
                            img = ImageUtil.getImageUrl(article.v, true, 100);
                            break;
                        }
                    }
                    // This loop does not break, so the share text ends as the last "text" block; a
                    // default sentence is used when there is none.
                    for (ArticleDetailObj article : articleList) {
                        if ("text".equals(article.t)) {
                            txt = article.v;
                        }
                    }
                    if (TextUtils.isEmpty(txt)) {
                        txt = "我在拍拍购物圈发现了一个很有趣的文章，大家来看看吧";
                    }
                    share(txt, img, "http://www.shop.example");
                }
                break;
        }
    }

    /**
     * 判断键盘是否激活状态
     */
    private boolean isKeyboardActive() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.isActive();
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(comment_et.getWindowToken(), 0);
    }

    /**
     * 显示软键盘
     */
    private void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which hideSoftInput
        // does on collapse and on send.
        imm.showSoftInput(comment_et, InputMethodManager.SHOW_FORCED);
    }

    private void initLike() {
        if (articleLikeList != null && articleLikeList.size() > 0) {

        }
    }

    private void share(String title, String img, String url) {
        // The share data is passed as a map to the application object's share method, with
        // isProduct set to true.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("img", img);
        map.put("title", title);
        map.put("url", url);
        map.put("isProduct", true);
        JalvadexApplication.app.onekeyshowShare(map, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only an OK result replays the click. The like replay also needs likeTv, which exists
        // only once the like row has been built.
        if (resultCode == RESULT_OK) {
            if (requestCode == FLAG_COMMENT_LOGIN) {
                input_click_layout.performClick();
            } else if (requestCode == FLAG_LIKE_LOGIN && likeTv != null) {
                likeTv.performClick();
            }
        }
    }

    @Override
    public void requestDidSuccess(String flag, JSONObject json) {
        super.requestDidSuccess(flag, json);
        // The status is read from "code" and falls back to "errCode" when that is absent or empty.
        // Only "0" counts as success; anything else toasts "msg" when present and ends the refresh
        // spinner.
        String code = json.optString("code");
        if (TextUtils.isEmpty(code)) {
            code = json.optString("errCode");
        }
        if ("0".equals(code)) {
            if (REQUEST_ARTICLE_FLAG.equals(flag)) {
                // The data field is a string holding a JSON array of body blocks. A parse failure
                // leaves jsonArray null, which leads to the failure toast and closing the screen.
                String data = json.optString("data");
                if (!TextUtils.isEmpty(data)) {
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONArray(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonArray != null && jsonArray.length() > 0) {
                        // The list is cleared only after a non-empty array is in hand. Blocks that
                        // fail to parse or convert are skipped, not fatal.
                        articleList.clear();
                        ArrayList<ArticleDetailObj> articles = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                ArticleDetailObj articleDetailObj = BaseEntity.createEntityFromJson(jsonObject, ArticleDetailObj.class);
                                if (articleDetailObj != null) {
                                    articles.add(articleDetailObj);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        articleList.addAll(articles);
                        baseAdapter.notifyDataSetChanged();
                        // Comments are requested only when at least one block survived conversion;
                        // otherwise the screen closes.
                        if (articleList.size() > 0) {
                            requestComments();
                        } else {
                            showToastMessage("文章内容为空!");
                            finish();
                        }
                    } else {
                        showToastMessage("请求数据失败!");
                        finish();
                    }
                } else {
                    showToastMessage("请求数据失败!");
                    finish();
                }
            } else if (REQUEST_ARTICLE_COMMENTS_FLAG.equals(flag)) {
                if (json.has("data")) {
                    ArticleDetailCommentInfoObj articleComment = BaseEntity.createEntityFromJson(json.optJSONObject("data"), ArticleDetailCommentInfoObj.class);
                    if (articleComment != null) {
                        // The comment response also carries the viewer's like state and the server
                        // time; a curtime of 0 keeps the previous value.
                        isLike = articleComment.islike == 1;
                        if (articleComment.curtime != 0) {
                            curTime = articleComment.curtime;
                        }
                        if (articleComment.pageItems != null && articleComment.pageItems.size() > 0) {
                            // Pages are appended. Only the send-comment path clears the list and
                            // resets to page 1 before reloading.
                            articleCommentList.addAll(articleComment.pageItems);
                        }
                        baseAdapter.notifyDataSetChanged();
                        Log.d("", "totalnum - index : " + articleComment.totalnum + " - " + commentPageIndex);
                        // While totalnum is greater than the current page index, the index moves
                        // up and pulling stays on. For example, totalnum 2 at index 1 moves to
                        // index 2, and the next response at index 2 disables pulling.
                        if (articleComment.totalnum > commentPageIndex) {
                            commentPageIndex++;
                            list_article.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        } else {
                            list_article.onRefreshComplete();
                            list_article.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    }
                } else {
                    showToastMessage("没有评论信息!");
                }
                list_article.onRefreshComplete();
            } else if (REQUEST_ARTICLE_AUTHOR_FLAG.equals(flag)) {
                if (json.has("data")) {
                    articleAuthor = BaseEntity.createEntityFromJson(json.optJSONObject("data"), ArticleAuthorObj.class);
                    if (articleAuthor != null) {
                        // The default icon is set before loading, so a missing or failed head URL
                        // still shows a placeholder.
                        ei_user_icon.setImageResource(R.drawable.circle_default_icon);
                        Log.d("", "articleAuthor.head : " + articleAuthor.head);
                        if (!TextUtils.isEmpty(articleAuthor.head)) {
                            ImageLoader.getInstance().displayImage(articleAuthor.head, ei_user_icon);
                        }
                        if (!TextUtils.isEmpty(articleAuthor.nickname)) {
                            tv_user_name.setText(articleAuthor.nickname);
                        } else {
                            tv_user_name.setText("");
                        }
                    } else {
                        showToastMessage("没有作者信息!");
                    }
                } else {
                    showToastMessage("没有作者信息!");
                }
            } else if (REQUEST_ARTICLE_LIKE_FLAG.equals(flag)) {
                if (json.has("data")) {
                    try {
                        JSONObject jsonObject = json.getJSONObject("data");
                        if (jsonObject.has("islike")) {
                            isLike = jsonObject.optInt("islike") == 1;
                        }
                        // The count is rounded down to thousands above 1000: 1500 gives "1K+",
                        // while 1000 itself stays "1000".
                        String likeStr = jsonObject.optString("likesnum");
                        int ls = Integer.parseInt(likeStr);
                        if (ls > 1000) {
                            likesnum = ls / 1000 + "K+";
                        } else {
                            likesnum = ls + "";
                        }
                        if (!TextUtils.isEmpty(likesnum)) {

                        }
                        // The old likers are dropped here, and the requestLikeList call below
                        // refills them from the server.
                        articleLikeList.clear();
                        baseAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    requestLikeList();
                }
            } else if (REQUEST_ARTICLE_LIKE_LIST_FLAG.equals(flag)) {
                if (json.has("data")) {
                    ArticleLikeInfoObj articleComment = BaseEntity.createEntityFromJson(json.optJSONObject("data"), ArticleLikeInfoObj.class);
                    if (articleComment != null) {
                        // Same count formatting as the like response: above 1000 it becomes
                        // thousands with "K+".
                        int ls = articleComment.likesnum;
                        if (ls > 1000) {
                            likesnum = ls / 1000 + "K+";
                        } else {
                            likesnum = ls + "";
                        }
                        isLike = articleComment.islike == 1;
                    }
                    if (articleComment != null && articleComment.pageItems != null && articleComment.pageItems.size() > 0) {
                        // Likers are appended, which is why the like handler clears the list
                        // before requesting it again.
                        articleLikeList.addAll(articleComment.pageItems);
                    } else {
                        showToastMessage("没有评论信息!");
                    }
                } else {
                    showToastMessage("没有获取到评论信息!");
                }
                baseAdapter.notifyDataSetChanged();
            } else if (REQUEST_ARTICLE_SEND_COMMENT_FLAG.equals(flag)) {
                // A sent comment restarts comment paging from page 1 with an empty list, then
                // clears the draft and the collapsed bar's preview.
                commentPageIndex = 1;
                articleCommentList.clear();
                baseAdapter.notifyDataSetChanged();
                requestComments();
                comment_et.setText("");
                left_tv.setText("");
            }
        } else {
            if (!TextUtils.isEmpty(json.optString("msg"))) {
                showToastMessage(json.optString("msg"));
            }
            list_article.onRefreshComplete();
        }
    }

    @Override
    public void requestDidFailed(String flag, Throwable throwable, int error, String errorMsg) {
        super.requestDidFailed(flag, throwable, error, errorMsg);
        // A failed request of any kind only stops the refresh spinner; the lists keep their data.
        list_article.onRefreshComplete();
    }

    /**
     * Builds one body block: an image scaled to the list width, a text block, a URL line, or an
     * empty view for any other t or a null block.
     */
    private View getArticleView(View convertView, ArticleDetailObj articleDetailObj, ViewGroup viewGroup) {
        View view = null;
        if (articleDetailObj != null) {
            if ("img".equals(articleDetailObj.t)) {
                ShoppingCircleDetailPicture icv = null;
                // A recycled view is reused only if it is already a picture view; otherwise a new
                // one is sized to the screen width minus 20 dp.
                if (convertView != null && convertView instanceof ShoppingCircleDetailPicture) {
                    icv = (ShoppingCircleDetailPicture) convertView;
                } else {
                    icv = new ShoppingCircleDetailPicture(this);
                    icv.setImageWidth(displayMetrics.widthPixels - dp2Px(20));
                    icv.setRectAdius(0f);
                    convertView = icv;
                }
                // A fetcher with its own cache is created on every bind, and the image is
                // requested into the picture view.
                ImageFetcher imageWorker = new ImageFetcher(this, 200);
                imageWorker.setImageCache(new ImageCache(this, "com.jd.jalvadex"));
                imageWorker.loadImage(ImageUtil.getImageUrl(articleDetailObj.v), icv);
                // When a bitmap is already present, the height keeps its aspect ratio at the
                // target width. For example, a 600 by 400 bitmap at a width of 700 gets a height
                // of 466 (400 * 700 / 600, truncated).
                if (icv.getCurrentBitmap() != null) {
                    Bitmap bitmap = icv.getCurrentBitmap();
                    int bmWidth = bitmap.getWidth();
                    int bmHeight = bitmap.getHeight();
                    int screenWidth = DisplayTool.getScreenWidth(JalvadexApplication.app);
                    int width = screenWidth - dp2Px(20);
                    icv.setImageWidth(width);
                    int height = (int) (1.0 * bmHeight * width / bmWidth);
                    Log.d("TTTTTTT_Agent", bmWidth + "-" + bmHeight + "***" + width + "-" + height);
                    icv.setImageHeight(height);
                }
                view = convertView;
            } else if ("text".equals(articleDetailObj.t)) {
                TextView textView = null;
                // Text blocks are drawn by a non-clickable EditText styled like plain text. Since
                // EditText is a TextView, a recycled one passes this check.
                if (convertView != null && convertView instanceof TextView) {
                    textView = (TextView) convertView;
                } else {
                    EditText editText = new EditText(this);
                    editText.setTextSize(12);
                    editText.setClickable(false);
                    editText.setLineSpacing(5, 1);
                    editText.setBackgroundColor(Color.WHITE);
                    editText.setTextColor(Color.parseColor("#7f735a"));
                    editText.setPadding(dp2Px(10), dp2Px(7), dp2Px(10), dp2Px(7));
                    textView = editText;
                    convertView = editText;
                }
                String content = articleDetailObj.v;
                textView.setText(content);
                view = convertView;
            } else if ("url".equals(articleDetailObj.t)) {
                // URL rows are inflated fresh on every bind, without recycling.
                view = LayoutInflater.from(this).inflate(R.layout.cell_shopping_circle_article_url_layout, viewGroup, false);
                TextView url_tv = (TextView) view.findViewById(R.id.url_tv);
                url_tv.setText(articleDetailObj.v);
            } else {
                view = new View(this);
            }
        } else {
            view = new View(this);
        }
        return view;
    }

    private View getArticleCommentInfoView(View convertView, ViewGroup viewGroup) {
        // The like row is inflated fresh on every bind. Doing so refreshes likeTv, its pressed or
        // unpressed background from isLike, and its count text from likesnum.
        View view = LayoutInflater.from(this).inflate(R.layout.cell_shopping_circle_article_comment_info_layout, viewGroup, false);
        likeTv = (TextView) view.findViewById(R.id.shopping_circle_article_like_tv);
        likeTv.setOnClickListener(this);
        if (isLike) {
            likeTv.setBackgroundResource(R.drawable.like_bg_pressed);
        } else {
            likeTv.setBackgroundResource(R.drawable.like_bg_unpressed);
        }
        likeTv.setText(likesnum);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.article_comment_info_head_ll);
        View like_list_layout = view.findViewById(R.id.like_list_layout);
        like_list_layout.setVisibility(View.VISIBLE);
        ll.setOnClickListener(this);
        ll.setVisibility(View.GONE);
        ll.removeAllViews();
        // 最多显示9个点赞头像，最后追加一个“更多”图标
        int w = (displayMetrics.widthPixels - dp2Px(110)) / 10;
        int h = w;
        // At most 9 liker avatars are added, in list order, each with the default icon until its
        // image loads.
        for (int i = 0; i < articleLikeList.size() && i < 9; i++) {
            ArticleLikeObj articleComment = articleLikeList.get(i);
            RoundCornerImageView head = new RoundCornerImageView(this);
            head.setRectAdius(w / 2);
            head.setClickable(false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
            params.setMargins(dp2Px(5), 0, dp2Px(5), 0);
            head.setImageResource(R.drawable.circle_default_icon);
            if (!TextUtils.isEmpty(articleComment.head)) {
                ImageLoader.getInstance().displayImage(articleComment.head, head);
            }
            ll.addView(head, i, params);
        }
        // The "more" icon goes right after the avatars, at index min(size, 9).
        int i = 9;
        if (articleLikeList.size() < 9) {
            i = articleLikeList.size();
        }
        RoundCornerImageView head = new RoundCornerImageView(this);
        head.setRectAdius(px2dp(w / 2));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
        params.setMargins(dp2Px(5), 0, dp2Px(5), 0);
        head.setImageResource(R.drawable.user_more);
        ll.addView(head, i, params);
        // The whole likers area is hidden when there are no likers, even though the "more" icon
        // was added.
        if (articleLikeList.size() <= 0) {
            ll.setVisibility(View.GONE);
            like_list_layout.setVisibility(View.GONE);
        } else {
            ll.setVisibility(View.VISIBLE);
            like_list_layout.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private View getArticleCommentView(View convertView, ArticleDetailCommentObj articleComment, ViewGroup viewGroup) {
        CommentViewHolder commentViewHolder;
        // A recycled view is reused only if it carries a holder tag and the comment-row id set
        // below; this rejects rows of other kinds.
        if (convertView == null || convertView.getTag() == null || convertView.getId() != R.id.article_comment_layout) {
            commentViewHolder = new CommentViewHolder();
            convertView = LayoutInflater.from(this).inflate(R.layout.cell_shopping_circle_article_comment_layout, viewGroup, false);
            commentViewHolder.head = (RoundCornerImageView) convertView.findViewById(R.id.comment_user_head);
            commentViewHolder.name = (TextView) convertView.findViewById(R.id.comment_user_name);
            commentViewHolder.words = (TextView) convertView.findViewById(R.id.comment_user_words);
            commentViewHolder.time = (TextView) convertView.findViewById(R.id.comment_time_tv);
            convertView.setId(R.id.article_comment_layout);
            convertView.setTag(commentViewHolder);
        } else {
            commentViewHolder = (CommentViewHolder) convertView.getTag();
        }
        // The head is reset first so a recycled row never keeps the previous commenter's image
        // while the new one loads.
        commentViewHolder.head.setImageResource(R.drawable.circle_default_icon);
        if (articleComment != null && !TextUtils.isEmpty(articleComment.head)) {
            ImageLoader.getInstance().displayImage(articleComment.head, commentViewHolder.head);
        }
        if (articleComment != null && !TextUtils.isEmpty(articleComment.nickname)) {
            // A missing nickname shows the anonymous label followed by a colon.
            commentViewHolder.name.setText(articleComment.nickname + ":");
        } else {
            commentViewHolder.name.setText("匿名:");
        }
        if (articleComment != null && !TextUtils.isEmpty(articleComment.context)) {
            commentViewHolder.words.setText(articleComment.context);
        } else {
            commentViewHolder.words.setText("");
        }
        // A comment time of 0 leaves the time blank; otherwise it is shown relative to curTime.
        if (articleComment != null && articleComment.commenttime != 0) {
            commentViewHolder.time.setText(translateDate(articleComment.commenttime, curTime));
        } else {
            commentViewHolder.time.setText("");
        }
        return convertView;
    }

    // 以服务器时间为准
    private String translateDate(long time, long curTime) {
        // Both times are in seconds. The start of today is taken from curTime in the device's
        // default time zone.
        long oneDay = 24 * 60 * 60;
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(curTime * 1000);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        long todayStartTime = today.getTimeInMillis() / 1000;
        String dateStr = null;
        // Within today: up to 60 seconds old shows one minute ago, and up to an hour shows whole
        // minutes (a gap of 1250 s gives 20). A time later than curTime gives a negative gap and
        // also falls into the one-minute case.
        if (time >= todayStartTime) {
            long d = curTime - time;
            long m;
            if (d <= 60) {
                dateStr = "1分钟前";
            } else if (d <= 60 * 60) {
                m = d / 60;// 分钟数 - 最小为1分钟
                if (m <= 0) {
                    m = 1;
                }
                dateStr = m + "分钟前";
            } else {
                // Older than an hour but still today, shown as a clock time. Replacing " 0" drops
                // the hour's leading zero, so 09:05 becomes 9:05.
                SimpleDateFormat dtFormat = new SimpleDateFormat("今天 HH:mm");
                Date date = new Date(time * 1000);
                dateStr = dtFormat.format(date);
                if (!TextUtils.isEmpty(dateStr) && dateStr.contains(" 0")) {
                    dateStr = dateStr.replace(" 0", " ");
                }
            }
        } else if (time < todayStartTime && time > todayStartTime - oneDay) {
            SimpleDateFormat dtFormat = new SimpleDateFormat("昨天 HH:mm");
            Date date = new Date(time * 1000);
            dateStr = dtFormat.format(date);
            if (!TextUtils.isEmpty(dateStr) && dateStr.contains(" 0")) {
                dateStr = dateStr.replace(" 0", " ");
            }
        } else if (time < todayStartTime - oneDay && time > todayStartTime - 2 * oneDay) {
            SimpleDateFormat dtFormat = new SimpleDateFormat("前天 HH:mm");
            Date date = new Date(time * 1000);
            dateStr = dtFormat.format(date);
            if (!TextUtils.isEmpty(dateStr) && dateStr.contains(" 0")) {
                dateStr = dateStr.replace(" 0", " ");
            }
        } else {
            // Anything older is shown with its full date, and the leading zero is dropped only
            // where " 0" appears after the space.
            SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = new Date(time * 1000);
            dateStr = dtFormat.format(date);
            if (!TextUtils.isEmpty(dateStr) && dateStr.contains(" 0")) {
                dateStr = dateStr.replace(" 0", " ");
            }
        }
        return dateStr;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestComments();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.d("onBackPressed", "onSizeChanged : " + oldh + " - " + h);
        Log.d("onBackPressed", "onSizeChanged : " + (input_real_layout.getVisibility() != View.GONE) + " - " + (oldh < h));
        // The overlay grows back (oldh < h) when the keyboard closes, and clicking it runs the
        // collapse branch in onClick. onClick only sets the bar to INVISIBLE, never GONE, so any
        // later growth passes this check as well.
        if (input_real_layout.getVisibility() != View.GONE && oldh < h) {
            size_listen_v.performClick();
        }
    }

    /**
     * Holds the four child views of a comment row, looked up once per inflated row and kept in the
     * row's tag.
     */
    class CommentViewHolder {
        public RoundCornerImageView head;
        public TextView name;
        public TextView words;
        public TextView time;
    }

}
