/*
 * Builds a scrolling home page from many sections that are each fetched on their own. onCreateView
 * inflates the page once, puts the content view in as the only row of a pull-to-refresh list,
 * finds each section's views through the init methods, and then calls onRefresh. onRefresh fires
 * one tagged GET per section. requestDidSuccess dispatches on the tag, parses the JSON into an
 * entity field and calls the matching add method, which rebuilds that section or hides it when the
 * data is missing or too short. The add methods start the banner Timer and the countdown timers;
 * onPause stops the banner timer and the news scrolling, and onDestroy cancels the countdowns. A
 * check-in tip is shown from a server flag combined with per-user close dates kept in shared
 * preferences.
 */
package com.jd.jalvadex.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drarito.framework.base.text.StringUtil;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.JalvadexApplication;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.base.BaseFragment;
import com.jd.jalvadex.common.DisplayTool;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.common.URLConstant;
import com.jd.jalvadex.core.network.AjaxParamsCharset;
import com.jd.jalvadex.core.network.intf.NetRequestListener;
import com.jd.jalvadex.core.util.BitmapTool;
import com.jd.jalvadex.core.util.DateFormatUtils;
import com.jd.jalvadex.home.entity.Banner2Obj;
import com.jd.jalvadex.home.entity.Banner3Obj;
import com.jd.jalvadex.home.entity.BoutiqueShareObj;
import com.jd.jalvadex.home.entity.BrandListObj;
import com.jd.jalvadex.home.entity.BuyCheapObj;
import com.jd.jalvadex.home.entity.GoodProductObj;
import com.jd.jalvadex.home.entity.GoodProductTopObj;
import com.jd.jalvadex.home.entity.GoodShopItem;
import com.jd.jalvadex.home.entity.GoodShopObj;
import com.jd.jalvadex.home.entity.HotCategoryItem;
import com.jd.jalvadex.home.entity.HotCategoryObj;
import com.jd.jalvadex.home.entity.KeywordsObj;
import com.jd.jalvadex.home.entity.KeywordsObjNew;
import com.jd.jalvadex.home.entity.MaiShouMembersObj;
import com.jd.jalvadex.home.entity.MembersObj;
import com.jd.jalvadex.home.entity.NewsListObj;
import com.jd.jalvadex.home.entity.NewsObj;
import com.jd.jalvadex.home.entity.PackageObj;
import com.jd.jalvadex.home.entity.PanicBuyingObj;
import com.jd.jalvadex.home.entity.PromoteItem;
import com.jd.jalvadex.home.entity.PromoteObj;
import com.jd.jalvadex.home.entity.SecondTitleObj;
import com.jd.jalvadex.home.entity.TitleObj;
import com.jd.jalvadex.home.entity.TopBannerItem;
import com.jd.jalvadex.home.entity.TopBannerObj;
import com.jd.jalvadex.home.level2.category.SecondCategoryActivity;
import com.jd.jalvadex.home.level2.qrcode.QRActivity;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.member.login.QQBuyUserSession;
import com.jd.jalvadex.search.SearchInputActivity;
import com.jd.jalvadex.shop.ChoiceShopActivity;
import com.jd.jalvadex.shop.ShopInfoActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.AutoScrollTextView;
import com.jd.jalvadex.view.AutoScrollTextView.OnItemClickListener;
import com.jd.jalvadex.view.BannerScrollView;
import com.jd.jalvadex.view.BannerScrollView.ChildClickListener;
import com.jd.jalvadex.view.BannerScrollView.PageScrollListener;
import com.jd.jalvadex.view.PageControlView;
import com.jd.jalvadex.view.RoundCornerImageView;
import com.jd.jalvadex.view.ScaleImageView;
import com.jd.jalvadex.wxd.distribution.DistributionIntroductionActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.thirdpart.pulltorefresh.PullToRefreshBase;
import com.thirdpart.pulltorefresh.PullToRefreshBase.Mode;
import com.thirdpart.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.thirdpart.pulltorefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class HomeFragmentNew extends BaseFragment implements OnClickListener, OnRefreshListener2<ListView> {
    /**
     * Delay before the first automatic banner advance and the period between advances, in
     * milliseconds, as passed to Timer.schedule in refreshBannerTimer: the first slide moves after
     * 4 s and then every 4 s.
     */
    private static final long BANNER_DURATION = 4000;

    /**
     * Request code for the login screen started from the check-in tip or from the sign-in entrance
     * link; onActivityResult opens CheckinActivity when this code comes back with RESULT_OK.
     */
    private static final int REQUEST_CODE_LOGIN_FOR_CHECKIN = 9998;

    /**
     * Tags sent with each request and compared in requestDidSuccess to pick the parser and the
     * section to rebuild, so each tag string must stay distinct.
     */
    private static final String TAG_SEARCH_KEYWORDS = "TAG_SEARCH_KEYWORDS";
    private static final String TAG_TOP_BANNER = "TAG_TOP_BANNER";
    private static final String TAG_PROMOTE = "TAG_PROMOTE";
    private static final String TAG_NEWS = "TAG_NEWS";
    private static final String TAG_PANIC_BUYING = "TAG_PANIC_BUYING";
    private static final String TAG_BUY_CHEAP = "TAG_BUY_CHEAP";
    private static final String TAG_GOOD_SHOP = "TAG_GOOD_SHOP";
    private static final String TAG_GOOD_SHOP_CONTENT = "TAG_GOOD_SHOP_CONTENT";
    private static final String TAG_HOT_TOPIC = "TAG_HOT_TOPIC";
    private static final String TAG_GOOD_PRODUCT = "TAG_GOOD_PRODUCT";

    /**
     * Tag for the combined request whose "data" object feeds three sections at once: panic buying,
     * buy cheap and the good product list.
     */
    private static final String TAG_PACKAGE_REQUEST = "TAG_PACKAGE_REQUEST";

    // 第二栏 标题
    private static final String TAG_SECOND_TITLE = "TAG_SECOND_TITLE";

    private static final String TAG_CHECKIN_STATE = "TAG_CHECKIN_STATE";

    private static final String TAG_BANNER2 = "TAG_BANNER2";

    private static final String TAG_BANNER3 = "TAG_BANNER3";

    private static final String TAG_BOUTIQUE_SHARE = "TAG_BOUTIQUE_SHARE";

    /**
     * Kept after the first onCreateView, so later calls return the same tree with its loaded
     * content instead of inflating and requesting everything again.
     */
    private View mRootView = null;

    /**
     * Hosts the whole page as a single list row, so the page scrolls and can be pulled from the
     * top to refresh. onRefreshComplete is called when the second-title response succeeds or when
     * any request fails or is cancelled.
     */
    private PullToRefreshListView pull_refresh_listview;

    // 搜索关键字
    private TextView mTextKeywords = null;
    private TextView mTextKeywordContent = null;
    private KeywordsObj mKeywordsObj = null;
    /**
     * Parsed from the search keywords response; its title fills the hint text, and its key is
     * passed to the search screen when the keyword box is tapped.
     */
    private KeywordsObjNew mKeywordsObjNew = null;

    // 头模栏
    private FrameLayout mTopBannerParent = null;
    /**
     * Horizontal pager of the top banners. addTopBanners sets its page and click listeners, and
     * the click listener also owns the auto-advance timer, so it stays null until the first banner
     * response has been rendered.
     */
    private BannerScrollView mTopBannerScroll = null;
    private LinearLayout mTopBannerContainer = null;
    private PageControlView mTopBannerControl = null;
    private TopBannerObj mTopBannerObj = null;
    /**
     * Created by refreshBannerTimer and cancelled by cancelBannerTimer; its task calls
     * nextTopBanner every BANNER_DURATION.
     */
    private Timer mTopTimer;

    /**
     * Root of the entrance icons, which addPromoteView splits into two rows of at most four icons
     * each.
     */
    private View promoteLayoutRoot = null;
    private LinearLayout promoteLayoutLine1 = null;
    private LinearLayout promoteLayoutLine2 = null;
    private PromoteObj mPromoteObj;

    /**
     * Parsed news list; its titles and urls feed autoScrollTextView, which onResume and onPause
     * start and stop only while it is visible.
     */
    private NewsListObj newsListObj;
    private AutoScrollTextView autoScrollTextView;
    private View layoutNews;

    private View layout_panic_buying;
    private TextView text_hour;
    private TextView text_minute;
    private TextView text_second;
    private LinearLayout layout_panic_buying_product;
    private View panic_buying_more;
    private View panic_buying_time_layout;
    /**
     * Countdown to the end of the panic buying period; addPanicBuying cancels the previous one
     * before replacing it, and onDestroy cancels it.
     */
    private CountDownTimer mCountTimer = null;
    /**
     * One countdown per item in the good product list. cancelGoodProductTimers cancels and clears
     * them before the list is rebuilt and in onDestroy, so the timers of removed items stop
     * writing to views that are no longer shown.
     */
    private final ArrayList<CountDownTimer> mGoodProductTimers = new ArrayList<CountDownTimer>();

    private View layout_buy_cheap;
    private View buy_cheap_header;
    private TextView buy_cheap_sencond_title_tv;
    private TextView buy_cheap_more;
    private View buy_cheap_layout_left;
    private View buy_cheap_layout_right;

    private View layout_good_shop;
    private View good_shop_header;
    private TextView good_shop_more;
    private View good_shop_top_pictures_layout;
    private ImageView good_shop_pic1_iv;
    private ImageView good_shop_pic2_iv;

    private View layout_good_shop_content;
    private LinearLayout good_shop_content_ll;

    private View layout_hot_topic;
    private View hot_topic_header;
    private TextView hot_topic_more;
    private LinearLayout hot_topic_layout_1;
    private LinearLayout hot_topic_layout_2;
    private LinearLayout hot_topic_layout_3;
    private View hot_topic_divider_1;
    private View hot_topic_divider_2;
    private View hot_topic_divider_3;
    private View layout_good_product;
    private View good_product_header;
    private TextView good_product_sencond_title_tv;
    private TextView good_product_more;
    private View good_product_top_pictures_layout;
    private ImageView good_product_pic1_iv;
    private ImageView good_product_pic2_iv;
    private LinearLayout good_product_list_layout;
    private View layout_banner2;
    private ImageView index_banner2_iv;
    private Banner2Obj banner2Obj;

    private View layout_banner3;
    private ImageView index_banner3_iv;
    private Banner3Obj banner3Obj;

    private View camera_shopping;

    /**
     * The layout_index view that the list adapter returns as its only row; every section view
     * except the keyword bar and the check-in tip is looked up inside it.
     */
    private View content;

    /**
     * Parsed boutique share data; addBoutiqueShare shows the section only when banner618 has at
     * least three entries.
     */
    private BoutiqueShareObj mBoutiqueShareObj;
    private View layout_boutique_share;
    private ImageView iv_boutique_share_left;
    private ImageView iv_boutique_share_right1;
    private ImageView iv_boutique_share_right2;

    // 第二栏 标题数据
    private SecondTitleObj mSecondTitleObj;
    /**
     * Parsed from the "data" object of the combined request. The panic buying, buy cheap and good
     * product methods read it, and so do their click listeners, which see whatever value it holds
     * when tapped.
     */
    private PackageObj packageObj;

    /**
     * Check-in tip overlay; its visibility depends on showCheckinLayout and on the server flag
     * read in checkCheckInTip.
     */
    private RelativeLayout rl_checkin;
    private ImageButton btn_close;
    private ImageView iv_checkin;

    /**
     * Entities parsed by requestDidSuccess and kept so the matching add methods and click handlers
     * can read them later.
     */
    private GoodProductTopObj mGoodProductTopObj = null;
    private GoodShopObj mGoodShopObj = null;
    private BrandListObj mBrandListObj = null;
    private HotCategoryObj mHotCategoryObj = null;

    /**
     * Shared image loader instance. It is assigned after the init methods and before onRefresh, so
     * it is set by the time any response reaches an add method.
     */
    private ImageLoader mImageLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuse path: a View can have only one parent, so the cached root is detached from the
        // container it was last attached to before the framework adds it again.
        if (mRootView != null) {
            ViewParent p = mRootView.getParent();
            if (p != null) {
                ((ViewGroup) p).removeView(mRootView);
            }
        } else {
            // First creation: inflates the page, wires all sections and starts the first load;
            // none of this runs again while mRootView is kept.
            mRootView = inflater.inflate(R.layout.fragment_home_new, null);

            rl_checkin = (RelativeLayout) mRootView.findViewById(R.id.rl_checkin);
            // The starting visibility comes only from the locally stored close dates;
            // checkCheckInTip then narrows it with the server answer.
            rl_checkin.setVisibility(showCheckinLayout() ? View.VISIBLE : View.GONE);
            btn_close = (ImageButton) mRootView.findViewById(R.id.btn_close);
            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeCheckinTip();
                }
            });
            iv_checkin = (ImageView) mRootView.findViewById(R.id.iv_checkin);
            iv_checkin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty appToken is treated as not logged in. Login is then started for
                    // result, and onActivityResult opens the check-in screen once login succeeds.
                    String token = JalvaDexRequest.getParamsValueByKey("appToken");

                    if (TextUtils.isEmpty(token)) {
                        BaseLoginActivity.startLoginActivityForResult(getActivity(),
                                REQUEST_CODE_LOGIN_FOR_CHECKIN, "");
                    } else {
                        CheckinActivity.launch(getActivity());
                    }
                }
            });

            pull_refresh_listview = (PullToRefreshListView) mRootView.findViewById(R.id.pull_refresh_listview);
            pull_refresh_listview.setOnRefreshListener(this);
            // Only a pull from the top triggers a refresh, which arrives in onPullDownToRefresh.
            pull_refresh_listview.setMode(Mode.PULL_FROM_START);
            content = LayoutInflater.from(getActivity()).inflate(R.layout.layout_index, null);

            pull_refresh_listview.getRefreshableView().setBackgroundResource(R.color.home_bg);
            // Adapter with a single row that returns the same content view on every call and
            // ignores convertView. The list only supplies the pull-to-refresh behaviour around one
            // long page.
            pull_refresh_listview.getRefreshableView().setAdapter(new BaseAdapter() {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return content;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public int getCount() {
                    return 1;
                }
            });

            // Asks the server whether the check-in tip should show; the answer arrives through its
            // own listener, not through requestDidSuccess.
            checkCheckInTip();

            // Each init method finds views, sets their starting visibility and attaches static
            // click listeners. They must run before onRefresh because the response handlers write
            // into the views they look up.
            initKeywordsLayout();
            initTopBanner();
            initPromote();
            initNews();

            initPanicBuying();
            initBuyCheap();
            initGoodShop();
            initGoodShopContent();
            initHotTopic();
            initGoodProduct();
            initBanner2();
            initBanner3();
            initBoutiqueShare();
            mImageLoader = ImageLoader.getInstance();

            // Loads every section once on first creation; after that, loads happen only through
            // pull to refresh.
            onRefresh();
        }
        return mRootView;
    }

    /**
     * Posts activeId 1 to the check-in endpoint under the CHECK_IN tag, with its own listener. On
     * success the tip is shown only when the server returns data.isShow equal to 1 and
     * showCheckinLayout still allows it, and it is hidden otherwise. Failure and cancellation
     * leave the current visibility unchanged.
     */
    private void checkCheckInTip() {
        AjaxParamsCharset params = new AjaxParamsCharset("UTF-8");

        params.put("activeId", "1");

        params.put("callback", "");
        JalvaDexRequest.post(getActivity(), null, "CHECK_IN", URLConstant.URL_CHECK_IN, params,
                new NetRequestListener() {
                    @Override
                    public void requestDidStart(String requestTag) {

                    }

                    @Override
                    public void requestLoading(long count, long current) {

                    }

                    @Override
                    public void requestDidSuccess(String tag, JSONObject json) {
                        JSONObject data = json.optJSONObject("data");
                        // optInt falls back to 0, so a missing data object and a missing isShow
                        // field both count as not showing. For example, {"data":{"isShow":1}}
                        // gives true and {"data":{}} gives false.
                        boolean isShow = data != null && data.optInt("isShow", 0) == 1 ? true : false;

                        if (isShow) {
                            rl_checkin.setVisibility(showCheckinLayout() ? View.VISIBLE : View.GONE);
                        } else {
                            rl_checkin.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void requestDidFailed(String s, Throwable e, int code, String errorMsg) {

                    }

                    @Override
                    public void requestDidCancel(String s) {

                    }
                }, false);
    }

    /**
     * Hides the tip as soon as the fragment is hidden or shown, and asks the server again only
     * when it becomes visible, so a tip from an earlier answer is not left on screen.
     */
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        rl_checkin.setVisibility(View.GONE);
        if (!hidden) {
            checkCheckInTip();
        }
    }

    /**
     * Restarts the news scroller and the banner timer stopped in onPause, then reports an
     * analytics event and a page view. The page view carries launchType, which switches from "new"
     * to "back" after the first resume reports it, so later resumes report "back".
     */
    public void onResume() {
        super.onResume();
        if (autoScrollTextView.getVisibility() == View.VISIBLE) {
            autoScrollTextView.startAutoScroll();
        }
        // childClickListener is null until addTopBanners has run, so before the first banner
        // response there is no timer to restart.
        if (mTopBannerScroll.childClickListener != null) {
            mTopBannerScroll.childClickListener.refreshBannerTimer();
        }
        mobClick();
        pvClick();
        if ("new".equals(launchType)) {
            launchType = "back";
        }
    }

    /**
     * Stops the scroller and the banner Timer so neither keeps running while the page is not in
     * the foreground.
     */
    public void onPause() {
        super.onPause();
        if (autoScrollTextView.getVisibility() == View.VISIBLE) {
            autoScrollTextView.stopAutoScroll();
        }
        if (mTopBannerScroll.childClickListener != null) {
            mTopBannerScroll.childClickListener.cancelBannerTimer();
        }
    }

    /**
     * Cancels every countdown so none of them ticks into this fragment's views after it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        if (mCountTimer != null) {
            mCountTimer.cancel();
            mCountTimer = null;
        }
        cancelGoodProductTimers();
        super.onDestroy();
    }

    /**
     * Cancels each good product countdown and empties the list, so a cancelled timer is not kept
     * after its item view is gone.
     */
    private void cancelGoodProductTimers() {
        for (CountDownTimer timer : mGoodProductTimers) {
            timer.cancel();
        }
        mGoodProductTimers.clear();
    }

    /**
     * 获取当前登录用户 qq 号或者微信号
     * 
     * @return
     */
    private String getLocalUin() {
        // When the current_platform preference is missing or equals its default, the number comes
        // from the user session; otherwise it is the "wid" value saved in LOGIN_INFO, or an empty
        // string if none was saved. The result is the key under which check-in close dates are
        // stored.
        String uin = "";

        if ("QQ".equals(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
                "current_platform", "QQ"))) {
            QQBuyUserSession qqBuySession = new QQBuyUserSession(getActivity());
            uin = qqBuySession.getUserQQNum();
        } else {
            uin = getActivity().getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).getString("wid", "");
        }

        return uin;
    }

    /**
     * Returns false when today's date in yyyy-MM-dd form is among the semicolon-separated dates
     * stored for the current user in file_checkin, and true otherwise, including when nothing is
     * stored. For example, with "d1;d2" stored, the tip is hidden only when today's formatted date
     * equals d1 or d2.
     */
    private boolean showCheckinLayout() {
        boolean result = true;

        SharedPreferences preferences = getActivity().getSharedPreferences("file_checkin", Context.MODE_PRIVATE);
        String checkinStrArray = preferences.getString(getLocalUin(), "");

        if (checkinStrArray.length() > 0) {
            String[] checkinDates = checkinStrArray.split(";");
            String nowDate = DateFormatUtils.dateFormat("yyyy-MM-dd");

            for (String item : checkinDates) {
                if (nowDate.equals(item)) {
                    result = false;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Hides the tip and appends today's date to the current user's list, so showCheckinLayout
     * keeps it hidden for the rest of the day. The first date is stored without a leading
     * separator so that splitting on ";" yields no empty entry. Closing twice on one day stores a
     * duplicate, which the membership check in showCheckinLayout treats the same as a single
     * entry.
     */
    private void closeCheckinTip() {
        rl_checkin.setVisibility(View.GONE);

        SharedPreferences preferences = getActivity().getSharedPreferences("file_checkin", Context.MODE_PRIVATE);
        Editor editor = preferences.edit();

        String checkinStrArray = preferences.getString(getLocalUin(), "");

        if (checkinStrArray.length() == 0) {
            checkinStrArray = DateFormatUtils.dateFormat("yyyy-MM-dd");
        } else {
            checkinStrArray += ";" + DateFormatUtils.dateFormat("yyyy-MM-dd");
        }

        editor.putString(getLocalUin(), checkinStrArray);
        // commit writes synchronously, so the date is saved before the next showCheckinLayout call
        // reads it.
        editor.commit();
    }

    // 初始化 搜索关键词
    private void initKeywordsLayout() {
        // The keyword views are looked up in mRootView rather than in the list content.
        mTextKeywords = (TextView) mRootView.findViewById(R.id.text_keywords);
        mTextKeywordContent = (TextView) mRootView.findViewById(R.id.text_keywords_content);
        // Posted so it runs after the first layout pass, when the measured width is known; the
        // height is then set to a tenth of that width, so a box 700 px wide gets 70 px.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                final int width = mTextKeywords.getMeasuredWidth();
                int height = (int) (width * 0.1f);
                ViewGroup.LayoutParams lp = mTextKeywords.getLayoutParams();
                lp.width = width;
                lp.height = height;
                mTextKeywords.setLayoutParams(lp);
            }
        });
        // Both the camera button and the keyword box are handled by this fragment's onClick.
        camera_shopping = mRootView.findViewById(R.id.camera_shopping);
        camera_shopping.setOnClickListener(this);
        mTextKeywords.setOnClickListener(this);
    }

    /**
     * 请求 搜索关键词
     */
    private void requestKeywords() {
        // GBK is passed as the response charset, as for the other static section files; the title
        // in the response is URL-decoded in requestDidSuccess.
        JalvaDexRequest.get(getActivity(), null, TAG_SEARCH_KEYWORDS,
                "https://search.shop.example/cgi-bin/shop_darkgrain_cgi?platform=4&pagetype=1&charset=utf-8", this, false,
                "GBK");
    }

    // 初始化 顶部滚动图片区域
    private void initTopBanner() {
        mTopBannerParent = (FrameLayout) content.findViewById(R.id.layout_banner_top);
        mTopBannerScroll = (BannerScrollView) mTopBannerParent.findViewById(R.id.banner_scroll_view);
        mTopBannerControl = (PageControlView) mTopBannerParent.findViewById(R.id.page_index);
        mTopBannerContainer = (LinearLayout) mTopBannerParent.findViewById(R.id.content);
    }

    /**
     * 请求 顶部滚动图片区域
     */
    private void requestTopBanner() {
        JalvaDexRequest.get(getActivity(), null, TAG_TOP_BANNER,
                "https://www.shop.example/sinclude/app_index_banner1_v6.js", this, false, "GBK");
    }


    /**
     * 顶部Banner 添加视图
     */
    private void addTopBanners() {
        // Rebuilds the top banner pager from mTopBannerObj. Nothing changes when the data is null
        // or empty, so the previous banners stay on screen. Otherwise the old pages are removed
        // and one image per item is added at 0.375 of the screen width in height (a 1080 px screen
        // gives 405 px). The page and click listeners are then set and the auto-advance timer is
        // started.
        if (getActivity() == null || mTopBannerObj == null || mTopBannerObj.banner1 == null
                || mTopBannerObj.banner1.size() == 0) {
            return;
        }
        clearTopBanners();
        // Captured so the click listener reads the list these pages were built from, even after a
        // later response replaces mTopBannerObj.
        final TopBannerObj bannerObj = mTopBannerObj;

        int width = DisplayTool.getScreenWidth(getActivity());
        int height = (int) (width * 0.375f);
        // One LayoutParams object is shared by every page because all pages have the same size.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        for (TopBannerItem item : mTopBannerObj.banner1) {
            ScaleImageView banner = (ScaleImageView) LayoutInflater.from(getActivity())
                    .inflate(R.layout.view_banner_image, null);
            banner.setImageWidth(width);
            banner.setImageHeight(height);
            banner.setScaleType(ScaleType.CENTER_CROP);
            mImageLoader.displayImage(item.img, banner);
            addTopBannerView(banner, lp);
        }
        // clearTopBanners hid the frame, so it is shown again only after at least one page has
        // been added.
        mTopBannerParent.setVisibility(View.VISIBLE);
        mTopBannerScroll.pageScrollListener = new PageScrollListener() {
            @Override
            public void pageScrolled(int index) {
                mTopBannerControl.setFocusIndex(index);
            }
        };
        // This listener also owns the auto-advance timer, which is why onResume and onPause reach
        // the timer through childClickListener.
        mTopBannerScroll.childClickListener = new ChildClickListener() {
            @Override
            public void childClicked(int index) {
                // Reads the list these banners were built from, so the index matches the shown
                // banners.
                TopBannerItem item = bannerObj.banner1.get(index);
                Intent intent = new Intent(getActivity(), HtmlActivity.class);
                intent.putExtra("url", item.url);
                intent.putExtra("title", item.title);
                intent.putExtra("sImg", item.sImg);
                intent.putExtra("sText", item.sText);
                intent.putExtra("sTitle", item.sTitle);
                intent.putExtra("iShare", item.iShare);
                startActivity(intent);
                // A new PVClick is built for each tap so that the ptag and params of an earlier
                // event do not carry over.
                pvClick = null;
                pvClick = new PVClick();
                pvClick.setPtag("20381.13.15");
                // sortID is the zero-based page position, so the third banner reports sortID=2.
                pvClick.setClickParams("sortID=" + index + "&activityURL=" + item.url);
                PVClickAgent.onEvent(pvClick);
            }

            @Override
            public void refreshBannerTimer() {
                // Cancelling first keeps at most one Timer alive. Repeated calls from onResume and
                // from each new banner response then do not stack timers and speed up the paging.
                cancelBannerTimer();
                mTopTimer = new Timer();
                // The task runs on the Timer's own thread every BANNER_DURATION milliseconds,
                // starting after one full period.
                mTopTimer.schedule(new TimerTask() {
                    public void run() {
                        nextTopBanner();
                    }
                }, BANNER_DURATION, BANNER_DURATION);
            }

            @Override
            public void cancelBannerTimer() {
                if (mTopTimer != null) {
                    mTopTimer.cancel();
                    mTopTimer = null;
                }
            }

        };
        // Starts auto-advancing as soon as the pages exist, without waiting for the next onResume.
        mTopBannerScroll.childClickListener.refreshBannerTimer();
    }

    /**
     * After each page is added, the pager re-reads its children and the indicator count is
     * updated. While there are fewer than two pages the indicator is INVISIBLE, which keeps its
     * space.
     */
    private void addTopBannerView(View banner, ViewGroup.LayoutParams lp) {
        mTopBannerContainer.addView(banner, lp);
        mTopBannerContainer.invalidate();
        mTopBannerScroll.invalidate();
        mTopBannerScroll.receiveChildInfo();
        mTopBannerControl.setCount(mTopBannerContainer.getChildCount());
        if (mTopBannerContainer.getChildCount() < 2) {
            mTopBannerControl.setVisibility(View.INVISIBLE);
        } else {
            mTopBannerControl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the frame, removes every page and resets the pager to page 0, so the current page
     * index cannot point past the new, possibly shorter, set of pages.
     */
    private void clearTopBanners() {
        mTopBannerParent.setVisibility(View.GONE);
        mTopBannerContainer.removeAllViews();
        mTopBannerContainer.requestLayout();
        mTopBannerScroll.setCurrentPage(0);
        mTopBannerScroll.requestLayout();
    }

    /**
     * Called from the banner Timer's task.
     */
    private void nextTopBanner() {
        mTopBannerScroll.nextPage();
    }

    // 顶部入口图标，每行最多4个
    private void initPromote() {
        // Looks up the two icon rows; addPromotes sets their content and visibility.
        promoteLayoutRoot = content.findViewById(R.id.layout_promote_bar_new);
        promoteLayoutLine1 = (LinearLayout) promoteLayoutRoot.findViewById(R.id.promote_layout_line_1);
        promoteLayoutLine2 = (LinearLayout) promoteLayoutRoot.findViewById(R.id.promote_layout_line_2);
    }

    /**
     * 顶部入口图标
     * 
     */
    private void requestPromote() {
        JalvaDexRequest.get(getActivity(), null, TAG_PROMOTE,
                "https://www.shop.example/sinclude/app_index_entrance_v6_android_tmp1.js", this, false, "GBK");
    }

    /**
     * Rebuilds the entrance icons from mPromoteObj.enter. Nothing changes when the data or its
     * list is null. Otherwise both rows are cleared and their visibility is set from the list
     * size. Each non-null item then becomes an icon whose click handler routes by link type, and
     * addPromoteView places it.
     */
    private void addPromotes() {
        if (getActivity() == null || mPromoteObj == null || mPromoteObj.enter == null)
            return;

        clearPromotes();
        // Row one shows when there is at least one entry and row two when there are more than
        // four: 3 entries show one row, 6 entries show two, and 0 entries show none.
        setPromoteLayoutVisible(mPromoteObj.enter.size() > 0 ? View.VISIBLE : View.GONE, mPromoteObj.enter.size() > 4
                ? View.VISIBLE : View.GONE);
        for (int i = 0; i < mPromoteObj.enter.size(); ++i) {
            final PromoteItem item = mPromoteObj.enter.get(i);
            // Null entries are skipped but still count in the size used for row visibility above.
            if (item == null) {
                continue;
            }

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.promote_view_new, null);
            TextView name = (TextView) view.findViewById(R.id.promote_name_txt);
            ImageView icon = (ImageView) view.findViewById(R.id.promote_iv);

            name.setText(item.name);
            mImageLoader.displayImage(item.img, icon);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(item.url);
                    // Links with the jalvadex scheme are sent as intents chosen by host. A jalvadex
                    // link without a host opens nothing, but the click is still reported below.
                    if ("jalvadex".equals(uri.getScheme())) {
                        // The order, collection and virtualqq hosts open an ACTION_VIEW intent
                        // with the link; collection adds type=product, and virtualqq passes the
                        // query string as param.
                        if ("order".equals(uri.getHost())) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
                            startActivity(i);
                        } else if ("collection".equals(uri.getHost())) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
                            i.putExtra("type", "product");
                            startActivity(i);
                        } else if ("virtualqq".equals(uri.getHost())) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
                            i.putExtra("param", uri.getQuery());
                            startActivity(i);
                        } else if ("distribution".equals(uri.getHost())) {
                            // The distribution and microshop hosts get an intent that carries only
                            // the link as data plus the query as param, with no action set.
                            Intent intent = new Intent();
                            intent.setData(uri);
                            intent.putExtra("param", uri.getQuery());
                            startActivity(intent);
                        } else if ("microshop".equals(uri.getHost())) {
                            Intent intent = new Intent();
                            intent.setData(uri);
                            intent.putExtra("param", uri.getQuery());
                            startActivity(intent);
                        } else if (!TextUtils.isEmpty(uri.getHost())) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
                            i.putExtra("param", uri.getQuery());
                            startActivity(i);
                        }
                    } else {
                        // Plain links are routed by content. The distribution link opens an
                        // introduction screen when the user has no appToken or when the
                        // current_platform preference holds the value compared here. The sign-in
                        // page link goes through the same login check as the check-in tip, and
                        // every other link opens in HtmlActivity.
                        boolean isJD = "JD".equals(PreferenceManager.getDefaultSharedPreferences(getActivity())
                                .getString("current_platform", "QQ"));

                        if (item.url.contains(URLConstant.URL_DISTRIBUTION)
                                && (TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken")) || isJD)) {
                            Intent intent = new Intent(getActivity(), DistributionIntroductionActivity.class);

                            intent.putExtra("title", item.name);
                            intent.putExtra("url", item.url);

                            startActivity(intent);
                        } else if (item.url.contains("/h5/html/dailySign/sign.html")) {
                            String token = JalvaDexRequest.getParamsValueByKey("appToken");

                            if (TextUtils.isEmpty(token)) {
                                BaseLoginActivity.startLoginActivityForResult(getActivity(),
                                        REQUEST_CODE_LOGIN_FOR_CHECKIN, "");
                            } else {
                                CheckinActivity.launch(getActivity());
                            }
                        } else {
                            Intent intent = new Intent(getActivity(), HtmlActivity.class);
                            intent.putExtra("title", item.name);
                            intent.putExtra("url", item.url);
                            startActivity(intent);
                        }
                    }
                    // The tap is reported with the item name whichever route was taken, including
                    // for links that opened nothing.
                    pvClick = null;
                    pvClick = new PVClick();
                    pvClick.setPtag("20381.13.31");
                    pvClick.setClickParams("type=" + item.name);
                    PVClickAgent.onEvent(pvClick);
                }
            });

            // A width of 0 with weight 1 splits each row equally among its icons, so four icons
            // each take a quarter.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
            view.setLayoutParams(params);

            addPromoteView(view);
        }
    }

    /**
     * Removes every icon and hides both rows before a rebuild.
     */
    private void clearPromotes() {
        promoteLayoutLine1.removeAllViews();
        promoteLayoutLine1.setVisibility(View.GONE);
        promoteLayoutLine2.removeAllViews();
        promoteLayoutLine2.setVisibility(View.GONE);
        promoteLayoutRoot.requestLayout();
    }

    /**
     * Sets the two rows separately: the first argument applies to row one and the second to row
     * two.
     */
    private void setPromoteLayoutVisible(int visibleOne, int visibleTwo) {
        promoteLayoutLine1.setVisibility(visibleOne);
        promoteLayoutLine2.setVisibility(visibleTwo);

        promoteLayoutRoot.requestLayout();
    }

    /**
     * Fills row one up to four icons, then row two up to four. An icon that arrives when both rows
     * are full is not added, so at most eight icons show; the fifth icon is the first to land in
     * row two.
     */
    private void addPromoteView(View promote) {
        if (getActivity() == null) {
            return;
        }

        // Re-applies the visibility for the entry count before placing the icon, so row two stays
        // hidden for four or fewer entries.
        if (mPromoteObj != null && mPromoteObj.enter != null) {
            if (mPromoteObj.enter.size() == 0) {
                promoteLayoutLine1.setVisibility(View.GONE);
                promoteLayoutLine2.setVisibility(View.GONE);
            } else if (mPromoteObj.enter.size() <= 4) {
                promoteLayoutLine2.setVisibility(View.GONE);
            }
        }

        if (promoteLayoutLine1.getChildCount() < 4) {
            promoteLayoutLine1.setVisibility(View.VISIBLE);
            promoteLayoutLine1.addView(promote);
        } else if (promoteLayoutLine2.getChildCount() < 4) {
            promoteLayoutLine2.setVisibility(View.VISIBLE);
            promoteLayoutLine2.addView(promote);
        }

        promoteLayoutRoot.requestLayout();
    }

    /**
     * Hidden until a news response with at least one entry arrives.
     */
    private void initNews() {
        layoutNews = content.findViewById(R.id.layout_news);
        autoScrollTextView = (AutoScrollTextView) layoutNews.findViewById(R.id.text_auto_switcher);
        layoutNews.setVisibility(View.GONE);
    }

    /**
     * 消息滚动
     * 
     */
    private void requestNews() {
        JalvaDexRequest.get(getActivity(), null, TAG_NEWS, "https://www.shop.example/sinclude/app_index_headfirst.js",
                this, false, "GBK");
    }

    /**
     * Fills the scrolling headline from newsListObj.headfirst, or hides the bar when the list is
     * null or empty. Titles and urls are collected into two lists at the same index, so a tapped
     * position maps to its url.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void addNews() {
        if (getActivity() == null) {
            return;
        }
        if (newsListObj != null && newsListObj.headfirst != null && newsListObj.headfirst.size() > 0) {
            layoutNews.setVisibility(View.VISIBLE);
            final ArrayList dataList = new ArrayList();
            final ArrayList urlList = new ArrayList();
            for (NewsObj newsObj : newsListObj.headfirst) {
                // Concatenating with "" makes each entry a String before it is stored in the raw
                // list.
                dataList.add(newsObj.title + "");
                urlList.add(newsObj.url + "");
            }
            autoScrollTextView.setTextList(dataList);
            autoScrollTextView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(int position) {
                    // Positions outside the url list are ignored, so a tap that reports an
                    // out-of-range index opens nothing.
                    if (urlList.size() > position && position >= 0) {
                        HtmlActivity.launch(getActivity(), (String) urlList.get(position), (String) dataList
                                .get(position));
                        pvClick = null;
                        pvClick = new PVClick();
                        pvClick.setPtag("20381.13.34");
                        pvClick.setClickParams("activityURL=" + (String) urlList.get(position));
                        PVClickAgent.onEvent(pvClick);
                    }
                }
            });
            // Starts scrolling right away; onResume and onPause later start and stop it while the
            // bar is visible.
            autoScrollTextView.startAutoScroll();
        } else {
            layoutNews.setVisibility(View.GONE);
        }
    }

    /**
     * 商品分享
     */
    private void requestBoutiqueShare() {
        JalvaDexRequest.get(getActivity(), null, TAG_BOUTIQUE_SHARE, "https://www.shop.example/sinclude/app_index_618.js",
                this, false, "GBK");
    }

    /**
     * Hidden until a boutique share response with at least three entries arrives.
     */
    private void initBoutiqueShare() {
        layout_boutique_share = content.findViewById(R.id.layout_boutique_share);
        iv_boutique_share_left = (ImageView) layout_boutique_share.findViewById(R.id.iv_boutique_share_left);
        iv_boutique_share_right1 = (ImageView) layout_boutique_share.findViewById(R.id.iv_boutique_share_right1);
        iv_boutique_share_right2 = (ImageView) layout_boutique_share.findViewById(R.id.iv_boutique_share_right2);
        layout_boutique_share.setVisibility(View.GONE);
    }

    /**
     * Shows the three boutique share images when banner618 has at least three entries, and hides
     * the section otherwise. The section height is half of the screen width minus 28 dp, plus 20
     * dp; on a 1080 px screen at density 3 that is (1080 - 84) / 2 + 60 = 558 px. Only the first
     * three entries are used.
     */
    private void addBoutiqueShare() {
        if (getActivity() == null) {
            return;
        }
        if (mBoutiqueShareObj == null || mBoutiqueShareObj.banner618 == null
                || mBoutiqueShareObj.banner618.size() == 0 || mBoutiqueShareObj.banner618.size() < 3) {
            layout_boutique_share.setVisibility(View.GONE);
            return;
        }

        final int screenW = DisplayTool.getScreenWidth(getActivity()) - DisplayTool.dp2px(getActivity(), 28);
        int layoutWidth = screenW / 2;
        int layoutHeight = layoutWidth + DisplayTool.dp2px(getActivity(), 20);

        // addBanner2 runs here as well as on the banner2 response, so banner2 reflects whatever
        // banner2Obj holds when this response is handled.
        addBanner2();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, layoutHeight);
        params.topMargin = DisplayTool.dp2px(getActivity(), 10);

        layout_boutique_share.setLayoutParams(params);
        layout_boutique_share.setVisibility(View.VISIBLE);

        for (int i = 0; i < mBoutiqueShareObj.banner618.size(); i++) {
            final String url = mBoutiqueShareObj.banner618.get(i).img;
            // An entry with an empty image is skipped, which leaves the image and click handler of
            // its slot unchanged.
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // Slot 0 is the left image, and slots 1 and 2 are the right-hand pair; each listener
            // reads its entry again from mBoutiqueShareObj at tap time.
            if (i == 0) {
                mImageLoader.displayImage(url, iv_boutique_share_left);
                iv_boutique_share_left.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), HtmlActivity.class);
                        intent.putExtra("url", mBoutiqueShareObj.banner618.get(0).url);
                        intent.putExtra("iShare", "1");
                        intent.putExtra("title", mBoutiqueShareObj.banner618.get(0).title);
                        intent.putExtra("sImg", mBoutiqueShareObj.banner618.get(0).sImg);
                        intent.putExtra("sText", mBoutiqueShareObj.banner618.get(0).sText);
                        intent.putExtra("sTitle", mBoutiqueShareObj.banner618.get(0).sTitle);
                        // A tap on an entry whose url is empty hides the whole section instead of
                        // opening a page.
                        if (mBoutiqueShareObj.banner618.get(0).url == null
                                || mBoutiqueShareObj.banner618.get(0).url.length() == 0) {
                            layout_boutique_share.setVisibility(View.GONE);
                            return;
                        }
                        layout_boutique_share.setVisibility(View.VISIBLE);
                        startActivity(intent);
                    }
                });
            } else if (i == 1) {
                mImageLoader.displayImage(url, iv_boutique_share_right1);
                iv_boutique_share_right1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), HtmlActivity.class);
                        intent.putExtra("url", mBoutiqueShareObj.banner618.get(1).url);
                        intent.putExtra("iShare", "1");
                        intent.putExtra("title", mBoutiqueShareObj.banner618.get(1).title);
                        intent.putExtra("sImg", mBoutiqueShareObj.banner618.get(1).sImg);
                        intent.putExtra("sText", mBoutiqueShareObj.banner618.get(1).sText);
                        intent.putExtra("sTitle", mBoutiqueShareObj.banner618.get(1).sTitle);
                        if (mBoutiqueShareObj.banner618.get(1).url == null
                                || mBoutiqueShareObj.banner618.get(1).url.length() == 0) {
                            layout_boutique_share.setVisibility(View.GONE);
                            return;
                        }
                        layout_boutique_share.setVisibility(View.VISIBLE);
                        startActivity(intent);
                    }
                });
            } else if (i == 2) {
                mImageLoader.displayImage(url, iv_boutique_share_right2);
                iv_boutique_share_right2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), HtmlActivity.class);
                        intent.putExtra("url", mBoutiqueShareObj.banner618.get(2).url);
                        intent.putExtra("iShare", "1");
                        intent.putExtra("title", mBoutiqueShareObj.banner618.get(2).title);
                        intent.putExtra("sImg", mBoutiqueShareObj.banner618.get(2).sImg);
                        intent.putExtra("sText", mBoutiqueShareObj.banner618.get(2).sText);
                        intent.putExtra("sTitle", mBoutiqueShareObj.banner618.get(2).sTitle);
                        if (mBoutiqueShareObj.banner618.get(2).url == null
                                || mBoutiqueShareObj.banner618.get(2).url.length() == 0) {
                            layout_boutique_share.setVisibility(View.GONE);
                            return;
                        }
                        layout_boutique_share.setVisibility(View.VISIBLE);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    // 秒杀
    private void initPanicBuying() {
        // Hidden until the combined response brings at least three panic buying entries.
        layout_panic_buying = content.findViewById(R.id.layout_panic_buying);
        layout_panic_buying_product = (LinearLayout) layout_panic_buying
                .findViewById(R.id.layout_panic_buying_product);
        layout_panic_buying.setVisibility(View.GONE);
        text_hour = (TextView) layout_panic_buying.findViewById(R.id.text_hour);
        text_minute = (TextView) layout_panic_buying.findViewById(R.id.text_minute);
        text_second = (TextView) layout_panic_buying.findViewById(R.id.text_second);
        panic_buying_more = layout_panic_buying.findViewById(R.id.panic_buying_more);
        panic_buying_time_layout = layout_panic_buying.findViewById(R.id.panic_buying_time_layout);
    }

    /**
     * Rebuilds the panic buying row from packageObj.miaosha when it has at least three entries,
     * starts the countdown to the first entry's end time, and makes the whole section open that
     * entry's url. Each item is a third of the screen minus 40 dp wide, and each square image is a
     * third of the screen minus 70 dp, less 2 px; at 1080 px and density 3 that gives 320 px items
     * and 288 px images.
     */
    private void addPanicBuying() {
        if (getActivity() == null) {
            return;
        }
        if (packageObj == null || packageObj.miaosha == null || packageObj.miaosha.size() < 3) {
            layout_panic_buying.setVisibility(View.GONE);
            return;
        }
        layout_panic_buying.setVisibility(View.VISIBLE);
        panic_buying_time_layout.setVisibility(View.VISIBLE);

        // Old items are removed so that a refresh does not append a second set.
        layout_panic_buying_product.removeAllViews();

        int itemWidth = (DisplayTool.getScreenWidth(getActivity()) - DisplayTool.dp2px(getActivity(), 40)) / 3;
        int imgWidth = (DisplayTool.getScreenWidth(getActivity()) - DisplayTool.dp2px(getActivity(), 70)) / 3
                - 2;
        int marginLeft = DisplayTool.dp2px(getActivity(), 10);

        for (PanicBuyingObj panicBuyingObj : packageObj.miaosha) {
            if (panicBuyingObj == null) {
                continue;
            }
            View item = null;

            item = LayoutInflater.from(getActivity()).inflate(R.layout.layout_panic_buying_item, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
            lp.setMargins(marginLeft, 0, 0, 0);
            item.setLayoutParams(lp);
            ImageView panic_buying_product_pic_iv = (ImageView) item.findViewById(R.id.panic_buying_product_pic_iv);
            panic_buying_product_pic_iv.getLayoutParams().width = imgWidth;
            panic_buying_product_pic_iv.getLayoutParams().height = imgWidth;

            if (!TextUtils.isEmpty(panicBuyingObj.picUrl)) {
                mImageLoader.displayImage(panicBuyingObj.picUrl, panic_buying_product_pic_iv);
            } else {
                panic_buying_product_pic_iv.setImageResource(R.drawable.img_default);
            }

            long stockCount = 0;
            if (!TextUtils.isEmpty(panicBuyingObj.stock)) {
                // stock must be numeric text when present, because this parse sits outside the try
                // block below; an empty value shows 0.
                stockCount = Long.parseLong(panicBuyingObj.stock);
            }

            TextView panic_buying_product_last_tv = (TextView) item.findViewById(R.id.panic_buying_product_last_tv);
            String stockString = "<font color=\"#d2c8b7\">仅</font><font color=\"#7f735a\"> " + stockCount
                    + " </font><font color=\"#d2c8b7\">件可抢</font>";
            panic_buying_product_last_tv.setText(Html.fromHtml(stockString));

            TextView panic_buying_product_price_tv = (TextView) item.findViewById(R.id.panic_buying_product_price_tv);
            if (!TextUtils.isEmpty(panicBuyingObj.price)) {
                // price is parsed as a whole number and formatted by jalvadexPriceFormat; an empty
                // price shows the placeholder instead.
                String priceStr = FormatConversionTool.jalvadexPriceFormat(Long.parseLong(panicBuyingObj.price));
                panic_buying_product_price_tv.setText(priceStr);
            } else {
                panic_buying_product_price_tv.setText("--.--");// 默认显示
            }

            TextView panic_buying_product_discount_tv = (TextView) item.findViewById(R.id.panic_buying_product_discount_tv);
            if (!TextUtils.isEmpty(panicBuyingObj.price) && !TextUtils.isEmpty(panicBuyingObj.marketPrice)) {
                float fmp = Float.parseFloat(panicBuyingObj.price);
                float fp = Float.parseFloat(panicBuyingObj.marketPrice);
                float discount = 0;
                // discount = price * 10 / marketPrice, with one decimal: 59 and 99 give 5.96,
                // formatted as "6.0". A zero market price gives "0.0".
                if (fp != 0) {
                    discount = fmp * 10 / fp;
                }

                DecimalFormat df = new DecimalFormat("0.0");
                String discount_str = df.format(discount);
                panic_buying_product_discount_tv.setText(discount_str + "折");
            } else {
                panic_buying_product_discount_tv.setText("--折");
            }



            layout_panic_buying_product.addView(item);
        }

        // Two-digit formatter shared by the countdown ticks, so 5 becomes "05".
        final DecimalFormat myFormatter = new DecimalFormat("00");
        long areaEndTimeOrg;
        long currTime;
        try {
            // Both times come from the first entry and are in seconds, since the remaining time is
            // multiplied by 1000 for the timer.
            areaEndTimeOrg = Long.parseLong(packageObj.miaosha.get(0).areaEndTime);
            currTime = Long.parseLong(packageObj.miaosha.get(0).currTime);

            final long totalTime = areaEndTimeOrg - currTime;

            long leftTime = areaEndTimeOrg - currTime;

            // No countdown starts when the end time is not after the current time; the labels then
            // keep the text they already had.
            if (leftTime > 0) {
                if (mCountTimer != null) {
                    mCountTimer.cancel();
                }
                // Ticks once a second with the remaining milliseconds. Hours are not wrapped at
                // 24, so 3725 s shows 01:02:05 and 90000 s shows 25:00:00.
                mCountTimer = new CountDownTimer(totalTime * 1000, 1 * 1000) {
                    @Override
                    public void onTick(long l) {
                        long left = l / 1000;
                        long hour = left / 3600;
                        long minute = (left % 3600) / 60;
                        long second = (left % 3600) % 60;

                        text_hour.setText(myFormatter.format(hour));
                        text_minute.setText(myFormatter.format(minute));
                        text_second.setText(myFormatter.format(second));
                    }

                    @Override
                    public void onFinish() {
                        // At the end the "more" view is shown and the time labels are made
                        // INVISIBLE, which keeps their space.
                        panic_buying_more.setVisibility(View.VISIBLE);
                        panic_buying_time_layout.setVisibility(View.INVISIBLE);
                    }
                };
                mCountTimer.start();
            }
        } catch (NumberFormatException e) {
            // Non-numeric times leave no countdown running, but the section still shows.
            e.printStackTrace();
        }

        // The listener reads packageObj at tap time, so it opens the first entry's url from the
        // most recent data, and only when that url is not empty.
        layout_panic_buying.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(packageObj.miaosha.get(0).url)) {
                    Intent intent = new Intent(getActivity(), HtmlActivity.class);
                    intent.putExtra("title", "秒杀");
                    intent.putExtra("url", packageObj.miaosha.get(0).url);
                    startActivity(intent);
                    pvClick.setPtag("20381.13.35");
                    PVClickAgent.onEvent(pvClick);
                }
            }
        });
    }


    private void requestPanicBuying() {

    }

    /**
     * Hidden until the combined response brings at least two buy cheap entries.
     */
    private void initBuyCheap() {
        layout_buy_cheap = content.findViewById(R.id.layout_buy_cheap);
        layout_buy_cheap.setVisibility(View.GONE);
        buy_cheap_header = layout_buy_cheap.findViewById(R.id.buy_cheap_header);
        buy_cheap_sencond_title_tv = (TextView) layout_buy_cheap.findViewById(R.id.buy_cheap_sencond_title_tv);
        buy_cheap_more = (TextView) layout_buy_cheap.findViewById(R.id.buy_cheap_more);
        buy_cheap_layout_left = layout_buy_cheap.findViewById(R.id.buy_cheap_layout_left);
        buy_cheap_layout_right = layout_buy_cheap.findViewById(R.id.buy_cheap_layout_right);
    }

    private void requestBuyCheap() {

    }

    /**
     * Fills the two fixed buy cheap slots from the first two packageObj.paipianyi entries, or
     * hides the section when there are fewer than two. The header opens the first entry's url_more
     * and does nothing when that value is empty.
     */
    private void addBuyCheap() {
        if (getActivity() == null) {
            return;
        }
        if (packageObj == null || packageObj.paipianyi == null || packageObj.paipianyi.size() < 2) {
            layout_buy_cheap.setVisibility(View.GONE);
            return;
        }
        layout_buy_cheap.setVisibility(View.VISIBLE);
        addBuyCheapProduct(buy_cheap_layout_left, packageObj.paipianyi.get(0));
        addBuyCheapProduct(buy_cheap_layout_right, packageObj.paipianyi.get(1));

        buy_cheap_header.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(packageObj.paipianyi.get(0).url_more)) {
                    HtmlActivity.launch(getActivity(), packageObj.paipianyi.get(0).url_more, "拍便宜");
                    pvClick.setPtag("20381.13.37");
                    PVClickAgent.onEvent(pvClick);
                }
            }
        });
    }

    /**
     * Fills one pre-inflated slot. Views are looked up inside the given slot, so the same method
     * serves the left and right halves. Tapping the slot opens the item's url when it has one.
     */
    private void addBuyCheapProduct(View view, final BuyCheapObj buyCheapObj) {
        ImageView product1_img = (ImageView) view.findViewById(R.id.buy_cheap_product1_img);
        TextView product1_title_tv = (TextView) view.findViewById(R.id.buy_cheap_product1_title_tv);
        TextView product1_price = (TextView) view.findViewById(R.id.buy_cheap_product1_price);
        TextView product1_group = (TextView) view.findViewById(R.id.buy_cheap_product1_group);
        RoundCornerImageView user_head_iv = (RoundCornerImageView) view.findViewById(R.id.buy_cheap_user_head_iv);
        TextView product1_size = (TextView) view.findViewById(R.id.buy_cheap_product1_size);
        RelativeLayout buy_cheap_product1_go_to_buy = (RelativeLayout) view
                .findViewById(R.id.buy_cheap_product1_go_to_buy);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(buyCheapObj.url)) {
                    String title = buyCheapObj.title;
                    HtmlActivity.launch(getActivity(), buyCheapObj.url, title);
                    pvClick = null;
                    pvClick = new PVClick();
                    pvClick.setPtag("20381.13.36");
                    pvClick.setClickParams("sku=" + buyCheapObj.itemcode);
                    PVClickAgent.onEvent(pvClick);
                }
            }
        });
        if (!TextUtils.isEmpty(buyCheapObj.img)) {
            mImageLoader.displayImage(buyCheapObj.img, product1_img);
        } else {
            product1_img.setImageResource(R.drawable.img_default);
        }
        if (!TextUtils.isEmpty(buyCheapObj.title)) {
            product1_title_tv.setText(buyCheapObj.title);
        } else {
            product1_title_tv.setText(" ");// 默认显示
        }
        // A negative activePrice shows the placeholder; zero and above are formatted by
        // jalvadexPriceFormat.
        if (buyCheapObj.activePrice >= 0) {
            String priceStr = FormatConversionTool.jalvadexPriceFormat(buyCheapObj.activePrice);
            product1_price.setText(priceStr);
        } else {
            product1_price.setText("--.--");// 默认显示
        }

        // groupplayers must be numeric text when present. A count above 0 shows the joined-count
        // line, while zero or an empty value hides it and keeps its space.
        if (!TextUtils.isEmpty(buyCheapObj.groupplayers)) {
            long ngroupplayers = Long.parseLong(buyCheapObj.groupplayers);
            if (ngroupplayers > 0) {
                String grouplayer = "<font color=\"#d2c8b7\">已参团</font><font color=\"#7f735a\"> " + ngroupplayers
                        + " </font><font color=\"#d2c8b7\">人</font>";
                product1_group.setText(Html.fromHtml(grouplayer));
                product1_group.setVisibility(View.VISIBLE);
            } else {
                product1_group.setVisibility(View.INVISIBLE);
            }
        } else {
            product1_group.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(buyCheapObj.headUrl)) {
            mImageLoader.displayImage(buyCheapObj.headUrl, user_head_iv);
        } else {
            user_head_iv.setImageResource(R.drawable.default_user_head);// 默认显示
        }

        // A positive leastPeopNum shows as the group size, so 3 gives "3人团"; zero or below hides
        // the label.
        long leastPeopNum = buyCheapObj.leastPeopNum;
        if (leastPeopNum > 0) {
            product1_size.setText(leastPeopNum + "人团");
            product1_size.setVisibility(View.VISIBLE);
        } else {
            product1_size.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hidden until the best shop response has at least two entries; the header and the "more"
     * label both open the shop chooser through onClick.
     */
    private void initGoodShop() {
        layout_good_shop = content.findViewById(R.id.layout_good_shop);
        layout_good_shop.setVisibility(View.GONE);
        good_shop_more = (TextView) layout_good_shop.findViewById(R.id.good_shop_more);
        good_shop_header = layout_good_shop.findViewById(R.id.good_shop_header);
        good_shop_top_pictures_layout = layout_good_shop.findViewById(R.id.good_shop_top_pictures_layout);
        good_shop_pic1_iv = (ImageView) layout_good_shop.findViewById(R.id.good_shop_pic1_iv);
        good_shop_pic2_iv = (ImageView) layout_good_shop.findViewById(R.id.good_shop_pic2_iv);
        good_shop_more.setOnClickListener(this);
        good_shop_header.setOnClickListener(this);
    }

    private void requestGoodShop() {
        JalvaDexRequest.get(getActivity(), null, TAG_GOOD_SHOP,
                "https://www.shop.example/sinclude/app_index_bestshop_v6.js", this, false, "GBK");
    }

    /**
     * Shows the first two bestshop entries as square images when there are at least two, and hides
     * the section otherwise.
     */
    private void addGoodShop() {
        if (getActivity() == null) {
            return;
        }
        if (mGoodShopObj == null || mGoodShopObj.bestshop == null || mGoodShopObj.bestshop.size() < 2) {
            layout_good_shop.setVisibility(View.GONE);

            return;
        }
        layout_good_shop.setVisibility(View.VISIBLE);
        addGoodShopView(good_shop_pic1_iv, mGoodShopObj.bestshop.get(0));
        addGoodShopView(good_shop_pic2_iv, mGoodShopObj.bestshop.get(1));
    }

    /**
     * Sizes the image to a square half of the screen minus 24 dp, or (1080 - 72) / 2 = 504 px at
     * density 3, then loads it and opens the item's url on tap. A null item or one without an
     * image returns before any of this, so the slot keeps its previous image and listener.
     */
    private void addGoodShopView(ImageView imageview, final GoodShopItem goodShopItem) {

        if (goodShopItem == null || TextUtils.isEmpty(goodShopItem.img)) {
            return;
        }

        int imgW = (DisplayTool.getScreenWidth(getActivity()) - DisplayTool.dp2px(getActivity(), 24)) / 2;
        int imgH = imgW;
        imageview.getLayoutParams().width = imgW;
        imageview.getLayoutParams().height = imgH;

        mImageLoader.displayImage(goodShopItem.img, imageview);

        imageview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(goodShopItem.url)) {
                    HtmlActivity.launch(getActivity(), goodShopItem.url, goodShopItem.title);
                    pvClick = null;
                    pvClick = new PVClick();
                    pvClick.setPtag("20381.13.39");
                    pvClick.setClickParams("activityURL=" + goodShopItem.url);
                    PVClickAgent.onEvent(pvClick);
                }
            }
        });
    }

    /**
     * Hidden until the brand list response has at least one entry.
     */
    private void initGoodShopContent() {
        layout_good_shop_content = content.findViewById(R.id.layout_good_shop_content);
        layout_good_shop_content.setVisibility(View.GONE);
        good_shop_content_ll = (LinearLayout) layout_good_shop_content.findViewById(R.id.good_shop_content_ll);
    }

    private void requestGoodShopContet() {
        JalvaDexRequest.get(getActivity(), null, TAG_GOOD_SHOP_CONTENT,
                "https://www.shop.example/sinclude/app_index_brandlist.js", this, false, "GBK");
    }

    /**
     * Rebuilds the horizontal row of brand logos from mBrandListObj.brandlist, or hides the
     * section when the list is null or empty. Each logo is the screen width minus 40 dp divided by
     * 3.5, and 0.6 of that in height; at 1080 px and density 3 this is (1080 - 120) / 3.5 = 274 px
     * wide and 164 px high.
     */
    private void addGoodShopContent() {

        if (getActivity() == null) {
            return;
        }

        if (mBrandListObj == null || mBrandListObj.brandlist == null || mBrandListObj.brandlist.size() < 1) {
            layout_good_shop_content.setVisibility(View.GONE);
            return;
        }

        layout_good_shop_content.setVisibility(View.VISIBLE);

        int imgWidth = (int) ((DisplayTool.getScreenWidth(getActivity()) - DisplayTool.dp2px(getActivity(), 40)) / 3.5);
        int imgHeight = (int) (imgWidth * 0.6);
        int margin_right = DisplayTool.dp2px(getActivity(), 10);

        // Cleared first, so the index passed with each added logo equals the number of logos
        // already in the row.
        good_shop_content_ll.removeAllViews();

        for (int i = 0; i < mBrandListObj.brandlist.size(); i++) {
            GoodShopItem shopItem = mBrandListObj.brandlist.get(i);
            addGoodShopContent(shopItem, i, imgWidth, imgHeight, margin_right);
        }
    }

    /**
     * Creates one logo view for a brand. The bitmap is loaded without a target view and gets 5 dp
     * rounded corners before it is set, so a failed or cancelled load leaves the view empty.
     * Tapping opens the shop by its id; a null item still gets a view, but tapping it does
     * nothing.
     */
    private void addGoodShopContent(final GoodShopItem item, int index, int w, int h, int margin) {
        final RoundCornerImageView shopLogo = new RoundCornerImageView(getActivity());

        shopLogo.setRectAdius(DisplayTool.dp2px(getActivity(), 5));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
        lp.setMargins(0, 0, margin, 0);
        final int radius = DisplayTool.dp2px(getActivity(), 5);
        if (item != null && !TextUtils.isEmpty(item.img)) {
            mImageLoader.loadImage(item.img, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    // The radius in pixels is computed once above and captured by the listener.
                    shopLogo.setImageBitmap(BitmapTool.toRoundCorner(loadedImage, radius));
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
        shopLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item != null) {
                    ShopInfoActivity.startActivity(getActivity(), item.id + "", item.title);
                    pvClick = null;
                    pvClick = new PVClick();
                    pvClick.setPtag("20381.13.40");
                    pvClick.setClickParams("shop=" + item.id);
                    PVClickAgent.onEvent(pvClick);
                }
            }
        });
        good_shop_content_ll.addView(shopLogo, index, lp);
    }

    /**
     * Hidden until the category response has entries; the header and the "more" label reach the
     * host activity's goSearch through onClick.
     */
    private void initHotTopic() {
        layout_hot_topic = content.findViewById(R.id.layout_hot_topic);
        layout_hot_topic.setVisibility(View.GONE);
        hot_topic_header = layout_hot_topic.findViewById(R.id.hot_topic_header);
        hot_topic_more = (TextView) layout_hot_topic.findViewById(R.id.hot_topic_more);
        hot_topic_more.setOnClickListener(this);
        hot_topic_header.setOnClickListener(this);
        hot_topic_layout_1 = (LinearLayout) layout_hot_topic.findViewById(R.id.hot_topic_layout_1);
        hot_topic_layout_2 = (LinearLayout) layout_hot_topic.findViewById(R.id.hot_topic_layout_2);
        hot_topic_layout_3 = (LinearLayout) layout_hot_topic.findViewById(R.id.hot_topic_layout_3);
        hot_topic_divider_1 = layout_hot_topic.findViewById(R.id.hot_topic_divider_1);
        hot_topic_divider_2 = layout_hot_topic.findViewById(R.id.hot_topic_divider_2);
        hot_topic_divider_3 = layout_hot_topic.findViewById(R.id.hot_topic_divider_3);
    }

    private void requestHotTopic() {
        JalvaDexRequest.get(getActivity(), null, TAG_HOT_TOPIC,
                "https://www.shop.example/sinclude/app_index_category_v62.js", this, false, "GBK");
    }

    /**
     * Lays out up to twelve categories in rows of four. The section is hidden for fewer than four,
     * one row shows for four to seven, two rows for eight to eleven, and all three for twelve or
     * more; entries past the twelfth are not shown. Icons are a quarter of the screen minus 123
     * dp, or (1080 - 369) / 4 = 177 px at density 3.
     */
    private void addHotTopic() {
        if (getActivity() == null) {
            return;
        }
        if (mHotCategoryObj == null || mHotCategoryObj.category == null || mHotCategoryObj.category.size() <= 0) {
            layout_hot_topic.setVisibility(View.GONE);
            return;
        }

        layout_hot_topic.setVisibility(View.VISIBLE);

        hot_topic_layout_1.removeAllViews();
        hot_topic_layout_2.removeAllViews();
        hot_topic_layout_3.removeAllViews();
        int categoryCount = mHotCategoryObj.category.size();
        // Rows two and three are made visible before the count check hides whichever are not
        // needed, so a longer list after a shorter one shows them again.
        hot_topic_layout_2.setVisibility(View.VISIBLE);
        hot_topic_divider_2.setVisibility(View.VISIBLE);
        hot_topic_layout_3.setVisibility(View.VISIBLE);
        hot_topic_divider_3.setVisibility(View.VISIBLE);
        if (categoryCount < 4) {
            layout_hot_topic.setVisibility(View.GONE);
        } else if (categoryCount < 8) {
            hot_topic_layout_2.setVisibility(View.GONE);
            hot_topic_divider_2.setVisibility(View.GONE);
            hot_topic_layout_3.setVisibility(View.GONE);
            hot_topic_divider_3.setVisibility(View.GONE);
        } else if (categoryCount < 12) {
            hot_topic_layout_3.setVisibility(View.GONE);
            hot_topic_divider_3.setVisibility(View.GONE);
        }

        int imgWidth = (DisplayTool.getScreenWidth(getActivity()) - DisplayTool.dp2px(getActivity(), 123)) / 4;

        // Items still go into rows that are hidden: with six categories, items five and six are
        // added to row two, which stays hidden.
        for (int i = 0; i < categoryCount; i++) {
            if (i < 4) {
                addHotTopicView(hot_topic_layout_1, hot_topic_divider_1, mHotCategoryObj.category.get(i), imgWidth);
            } else if (i < 8) {
                addHotTopicView(hot_topic_layout_2, hot_topic_divider_2, mHotCategoryObj.category.get(i), imgWidth);
            } else if (i < 12) {
                addHotTopicView(hot_topic_layout_3, hot_topic_divider_3, mHotCategoryObj.category.get(i), imgWidth);
            }
        }
    }

    /**
     * Inflates one category tile with a square icon of side topicW and fills in the name and
     * subtitle. Anything missing is hidden while keeping its space, and the tile is then added to
     * the given row.
     */
    private void addHotTopicView(LinearLayout layout, View divider, final HotCategoryItem hotCategoryItem, int topicW) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_hot_topic_item, null);

        ImageView product_icon = (ImageView) view.findViewById(R.id.hot_topic_product_icon);
        TextView product_top_title = (TextView) view.findViewById(R.id.hot_topic_product_top_title);
        TextView product_top_second_title = (TextView) view.findViewById(R.id.hot_topic_product_top_second_title);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An item without a url opens its second-level category. A jalvadex link is sent as
                // an intent chosen by host, and any other link opens as a web page.
                if (TextUtils.isEmpty(hotCategoryItem.url)) {

                    SecondCategoryActivity.launch(getActivity(), hotCategoryItem);

                } else {

                    Uri uri = Uri.parse(hotCategoryItem.url);
                    if ("jalvadex".equals(uri.getScheme())) {
                        // The global and goods hosts send an intent with only the link as data and
                        // the query as param, and report an extra event; other jalvadex hosts open
                        // nothing.
                        if ("global".equals(uri.getHost())) {
                            Intent intent = new Intent();
                            intent.setData(uri);
                            intent.putExtra("param", uri.getQuery());
                            startActivity(intent);
                            pvClick = null;
                            pvClick = new PVClick();
                            pvClick.setPtag("20381.13.27");
                            pvClick.setClickParams("type=" + hotCategoryItem.name);
                            PVClickAgent.onEvent(pvClick);
                        } else if ("goods".equals(uri.getHost())) {
                            Intent intent = new Intent();
                            intent.setData(uri);
                            intent.putExtra("param", uri.getQuery());
                            startActivity(intent);
                            pvClick = null;
                            pvClick = new PVClick();
                            pvClick.setPtag("20381.13.27");
                            pvClick.setClickParams("type=" + hotCategoryItem.name);
                            PVClickAgent.onEvent(pvClick);
                        }

                    } else {
                        HtmlActivity.launch(getActivity(), hotCategoryItem.url, hotCategoryItem.name);
                    }

                }

                // Every tap reports the category name, on top of any event already reported above.
                pvClick = null;
                pvClick = new PVClick();
                pvClick.setPtag("20381.13.30");
                pvClick.setClickParams("cate1Name=" + hotCategoryItem.name);
                PVClickAgent.onEvent(pvClick);
            }
        });

        LayoutParams p = product_icon.getLayoutParams();
        p.width = topicW;
        p.height = topicW;
        product_icon.setLayoutParams(p);

        if (hotCategoryItem != null && !TextUtils.isEmpty(hotCategoryItem.img)) {
            mImageLoader.displayImage(hotCategoryItem.img, product_icon);
        } else {
            product_icon.setVisibility(View.INVISIBLE);
        }

        if (hotCategoryItem != null && !TextUtils.isEmpty(hotCategoryItem.name)) {
            product_top_title.setText(hotCategoryItem.name);
        } else {
            product_top_title.setVisibility(View.INVISIBLE);
        }

        if (hotCategoryItem != null && !TextUtils.isEmpty(hotCategoryItem.sname)) {
            product_top_second_title.setText(hotCategoryItem.sname);
        } else {
            product_top_second_title.setVisibility(View.INVISIBLE);
        }

        layout.addView(view);
    }

    /**
     * Hidden until the top pictures response has at least two entries; the header and the "more"
     * label open the good product page through onClick.
     */
    private void initGoodProduct() {
        layout_good_product = content.findViewById(R.id.layout_good_product);
        layout_good_product.setVisibility(View.GONE);
        good_product_sencond_title_tv = (TextView) layout_good_product
                .findViewById(R.id.good_product_sencond_title_tv);
        good_product_header = layout_good_product.findViewById(R.id.good_product_header);
        good_product_more = (TextView) layout_good_product.findViewById(R.id.good_product_more);
        good_product_more.setOnClickListener(this);
        good_product_header.setOnClickListener(this);
        good_product_top_pictures_layout = layout_good_product.findViewById(R.id.good_product_top_pictures_layout);
        good_product_pic1_iv = (ImageView) layout_good_product.findViewById(R.id.good_product_pic1_iv);
        good_product_pic2_iv = (ImageView) layout_good_product.findViewById(R.id.good_product_pic2_iv);
        good_product_list_layout = (LinearLayout) layout_good_product.findViewById(R.id.good_product_list_layout);
    }

    private void requestGoodProductTop() {
        JalvaDexRequest.get(getActivity(), null, TAG_GOOD_PRODUCT,
                "https://www.shop.example/sinclude/app_index_goodflash.js", this, false, "GBK");
    }

    /**
     * Shows the two top images from goodflash when there are at least two. This is the only place
     * that makes layout_good_product visible, while addGoodProduct only toggles its list. With
     * fewer than two entries, only the pictures row is hidden.
     */
    private void addGoodProductTopImg() {
        if (getActivity() == null) {
            return;
        }
        if (mGoodProductTopObj == null || mGoodProductTopObj.goodflash == null
                || mGoodProductTopObj.goodflash.size() < 2) {
            good_product_top_pictures_layout.setVisibility(View.GONE);
            return;
        }

        layout_good_product.setVisibility(View.VISIBLE);
        addGoodProductTopImgView(good_product_pic1_iv, mGoodProductTopObj.goodflash.get(0));
        addGoodProductTopImgView(good_product_pic2_iv, mGoodProductTopObj.goodflash.get(1));
    }

    /**
     * The image is half of the screen minus 24 dp wide and half that high, or 504 by 252 px at
     * density 3. The tap is reported even when the item has no url and nothing opens.
     */
    private void addGoodProductTopImgView(ImageView imageview, final GoodShopItem goodShopItem) {
        if (goodShopItem == null || TextUtils.isEmpty(goodShopItem.img)) {
            return;
        }

        int imgW = (DisplayTool.getScreenWidth(getActivity()) - DisplayTool.dp2px(getActivity(), 24)) / 2;
        int imgH = imgW / 2;
        imageview.getLayoutParams().width = imgW;
        imageview.getLayoutParams().height = imgH;

        mImageLoader.displayImage(goodShopItem.img, imageview);

        imageview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(goodShopItem.url)) {
                    HtmlActivity.launch(getActivity(), goodShopItem.url, goodShopItem.title);
                }
                pvClick = null;
                pvClick = new PVClick();
                pvClick.setPtag("20381.13.42");
                pvClick.setClickParams("activityUR=" + goodShopItem.url);
                PVClickAgent.onEvent(pvClick);
            }
        });
    }

    /**
     * Rebuilds the good product list from packageObj.shangou, one inflated item per entry. Each
     * item has a price line, a countdown, seller and recommendation views, a tap that opens the
     * page, and a share button. The list is hidden when there are no entries.
     */
    private void addGoodProduct() {
        if (getActivity() == null) {
            return;
        }
        if (packageObj == null || packageObj.shangou == null || packageObj.shangou.size() < 1) {
            good_product_list_layout.setVisibility(View.GONE);
            return;
        }
        good_product_list_layout.setVisibility(View.VISIBLE);
        // Timers are cancelled before the old item views are removed, so no timer keeps updating a
        // removed item.
        cancelGoodProductTimers();
        good_product_list_layout.removeAllViews();
        for (final GoodProductObj productObj : packageObj.shangou) {
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_good_product_item, null);
            RoundCornerImageView user_head_iv = (RoundCornerImageView) itemView
                    .findViewById(R.id.good_product_user_head_iv);
            TextView user_name = (TextView) itemView.findViewById(R.id.good_product_user_name);
            TextView user_words = (TextView) itemView.findViewById(R.id.good_product_user_words);
            ImageView product_pic = (ImageView) itemView.findViewById(R.id.good_product_pic);
            View good_product_share = itemView.findViewById(R.id.good_product_share);

            TextView good_product_info = (TextView) itemView.findViewById(R.id.good_product_info);
            final TextView good_product_time = (TextView) itemView.findViewById(R.id.good_product_time);
            // Single-element arrays can be filled inside the branches below and then read into
            // final locals for the share listener.
            final String[] title = {""};
            final String[] url = {""};
            final String[] img = {""};

            StringBuilder info = new StringBuilder();
            // Builds the price line as HTML: the lowest price followed by 起, then the sold count
            // only when areasalesVolume is above 0.
            String priceStr = FormatConversionTool.jalvadexPriceFormat(productObj.arealowestPrice);
            info.append("<font color=\"#f53d48\">￥");
            info.append(priceStr);
            info.append("</font> <font color=\"#d2c8b7\">起</font>");
            long sell_num = productObj.areasalesVolume;

            if (sell_num > 0) {
                info.append("<font color=\"#d2c8b7\">，已售</font> <font color=\"#7f725b\">");
                info.append(sell_num);
                info.append("</font> <font color=\"#d2c8b7\">件</font>");
            }

            String priceStr2 = info.toString();
            if (!TextUtils.isEmpty(priceStr2)) {
                good_product_info.setText(Html.fromHtml(priceStr2));
            } else {
                good_product_info.setVisibility(View.INVISIBLE);
            }

            try {
                final DecimalFormat myFormatter = new DecimalFormat("00");
                // Both times are in seconds. A positive remainder starts a per-item countdown that
                // includes days; 93784 s shows 01, 02, 03 and 04 for days, hours, minutes and
                // seconds.
                long endTime = Long.parseLong(productObj.endTime);
                long currTime = Long.parseLong(productObj.currTime);

                final long totalTime = endTime - currTime;

                long visibleTime = endTime - currTime;

                if (visibleTime > 0) {
                    CountDownTimer countDownTimer = new CountDownTimer(totalTime * 1000, 1 * 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            long left = millisUntilFinished / 1000;
                            long day = left / 3600 / 24;
                            long hour = left / 3600 % 24;
                            long minuts = (left % 3600) / 60;
                            long seconds = (left % 3600) % 60;
                            String day_format = myFormatter.format(day);
                            String hour_format = myFormatter.format(hour);
                            String minuts_format = myFormatter.format(minuts);
                            String seconds_format = myFormatter.format(seconds);
                            good_product_time.setText(Html.fromHtml("<font color=\"#7f725b\">" + day_format
                                    + "</font> <font color=\"#d2c8b7\">天</font><font color=\"#7f725b\">" + hour_format
                                    + "</font> <font color=\"#d2c8b7\">小时</font><font color=\"#7f725b\">"
                                    + minuts_format
                                    + "</font> <font color=\"#d2c8b7\">分</font><font color=\"#7f725b\">"
                                    + seconds_format + "</font> <font color=\"#d2c8b7\">秒</font><font color=\"#7f725b\">"));
                        }

                        @Override
                        public void onFinish() {
                        }
                    };
                    countDownTimer.start();
                    // Registered so that cancelGoodProductTimers can stop it on a rebuild or on
                    // destroy.
                    mGoodProductTimers.add(countDownTimer);
                } else {
                    // An end time that has already been reached shows all zeros, as does a time
                    // that cannot be parsed below.
                    StringBuilder tempTime = new StringBuilder();
                    tempTime.append("<font color=\"#7f725b\">");
                    tempTime.append("00");
                    tempTime.append("</font> <font color=\"#d2c8b7\">天</font><font color=\"#7f725b\">");
                    tempTime.append("00");
                    tempTime.append("</font> <font color=\"#d2c8b7\">小时</font><font color=\"#7f725b\">");
                    tempTime.append("00");
                    tempTime.append("</font> <font color=\"#d2c8b7\">分</font><font color=\"#7f725b\">");
                    tempTime.append("00");
                    tempTime.append("</font> <font color=\"#d2c8b7\">秒</font><font color=\"#7f725b\">");
                    good_product_time.setText(Html.fromHtml(tempTime.toString()));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                StringBuilder tempTime = new StringBuilder();
                tempTime.append("<font color=\"#7f725b\">");
                tempTime.append("00");
                tempTime.append("</font> <font color=\"#d2c8b7\">天</font><font color=\"#7f725b\">");
                tempTime.append("00");
                tempTime.append("</font> <font color=\"#d2c8b7\">小时</font><font color=\"#7f725b\">");
                tempTime.append("00");
                tempTime.append("</font> <font color=\"#d2c8b7\">分</font><font color=\"#7f725b\">");
                tempTime.append("00");
                tempTime.append("</font> <font color=\"#d2c8b7\">秒</font><font color=\"#7f725b\">");
                good_product_time.setText(Html.fromHtml(tempTime.toString()));
            }

            // The product picture spans the screen minus 10 dp and is half as high.
            int picWidth = DisplayTool.getScreenWidth(getActivity()) - DisplayTool.dp2px(getActivity(), 10);
            int pichHeight = picWidth / 2;
            product_pic.getLayoutParams().width = picWidth;
            product_pic.getLayoutParams().height = pichHeight;

            // The seller name and head image come from maishou.members; a missing part hides the
            // name or shows the default image.
            if (productObj != null && productObj.maishou != null && productObj.maishou.members != null) {
                final MaiShouMembersObj maishouObj = productObj.maishou.members;
                if (!TextUtils.isEmpty(maishouObj.userNick)) {
                    user_name.setText(maishouObj.userNick);
                } else {
                    user_name.setVisibility(View.INVISIBLE);
                }

                if (!TextUtils.isEmpty(maishouObj.userImg)) {
                    mImageLoader.displayImage(maishouObj.userImg, user_head_iv);
                } else {
                    user_head_iv.setImageResource(R.drawable.img_default);
                }
            } else {
                user_name.setVisibility(View.INVISIBLE);
                user_head_iv.setImageResource(R.drawable.img_default);
            }
            // From twj.members, adSentence is used as the picture url and stored for sharing, and
            // recmdReason is the caption and the share title. url makes the picture tappable and
            // becomes the share link.
            if (productObj != null && productObj.twj != null && productObj.twj.members != null) {
                final MembersObj membersObj = productObj.twj.members;
                if (!TextUtils.isEmpty(membersObj.adSentence)) {
                    img[0] = membersObj.adSentence;
                    mImageLoader.displayImage(membersObj.adSentence, product_pic);
                } else {
                    product_pic.setImageResource(R.drawable.img_default);
                }
                if (!TextUtils.isEmpty(membersObj.recmdReason)) {
                    title[0] = membersObj.recmdReason;
                    user_words.setText(membersObj.recmdReason);
                } else {
                    user_words.setVisibility(View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(membersObj.url)) {
                    url[0] = membersObj.url;
                    product_pic.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The stored url is URL-decoded before it is opened and reported.
                            HtmlActivity.launch(getActivity(), URLDecoder.decode(membersObj.url), membersObj.shopName);
                            pvClick = null;
                            pvClick = new PVClick();
                            pvClick.setPtag("20381.13.44");
                            pvClick.setClickParams("type=" + membersObj.shopName + "&activityURL="
                                    + URLDecoder.decode(membersObj.url));
                            PVClickAgent.onEvent(pvClick);
                        }
                    });
                }
            } else {
                product_pic.setImageResource(R.drawable.img_default);
                user_words.setVisibility(View.INVISIBLE);
            }

            // Copies the values into final locals for the listener. The url is decoded here, so an
            // item without a url shares an empty one.
            final String finalImg = img[0];
            final String finalTitle = title[0];
            final String finalUrl = URLDecoder.decode(url[0]);
            good_product_share.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(finalTitle, finalImg, finalUrl);
                    pvClick = null;
                    pvClick = new PVClick();
                    pvClick.setPtag("20381.13.43");
                    pvClick.setClickParams("activityURL=" + finalUrl);
                    PVClickAgent.onEvent(pvClick);
                }
            });

            good_product_list_layout.addView(itemView);
        }
    }

    /**
     * Combined request for panic buying, buy cheap and good products. Unlike the static section
     * files it passes no charset, and its handler reads the "data" object.
     */
    private void requestPackageData() {
        JalvaDexRequest.get(getActivity(), null, TAG_PACKAGE_REQUEST,
                "https://app.shop.example/api/gchoice/getMergeFirstPage.xhtml", this, false);
    }

    // banner2
    private void initBanner2() {
        // Hidden until a banner2 response with an image and a url arrives.
        layout_banner2 = content.findViewById(R.id.layout_banner2);
        layout_banner2.setVisibility(View.GONE);
        index_banner2_iv = (ImageView) layout_banner2.findViewById(R.id.index_banner2_iv);
    }

    private void requestBanner2() {
        JalvaDexRequest.get(getActivity(), null, TAG_BANNER2,
                "https://www.shop.example/sinclude/app_index_banner2_v6.js", this, false, "GBK");
    }

    /**
     * Shows only the first banner2 entry, and only when it has both an image and a url; otherwise
     * the view is hidden. The image spans the screen minus 20 dp and is a quarter as high, or 1020
     * by 255 px at 1080 px and density 3. It is called from the banner2 response and from
     * addBoutiqueShare.
     */
    private void addBanner2() {
        if (banner2Obj == null || banner2Obj.banner2 == null || banner2Obj.banner2.size() <= 0
                || banner2Obj.banner2.get(0) == null) {
            layout_banner2.setVisibility(View.GONE);
            return;
        }

        layout_banner2.setVisibility(View.VISIBLE);
        final TopBannerItem bannerItem = banner2Obj.banner2.get(0);
        if (TextUtils.isEmpty(bannerItem.img) || TextUtils.isEmpty(bannerItem.url)) {
            layout_banner2.setVisibility(View.GONE);
            return;
        }
        int w = DisplayTool.getScreenWidth(getActivity()) - DisplayTool.dp2px(getActivity(), 20);
        int h = w / 4;
        index_banner2_iv.getLayoutParams().width = w;
        index_banner2_iv.getLayoutParams().height = h;
        mImageLoader.displayImage(bannerItem.img, index_banner2_iv);
        index_banner2_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HtmlActivity.class);
                intent.putExtra("url", bannerItem.url);
                intent.putExtra("title", bannerItem.title);
                intent.putExtra("sImg", bannerItem.sImg);
                intent.putExtra("sText", bannerItem.sText);
                intent.putExtra("sTitle", bannerItem.sTitle);
                intent.putExtra("iShare", bannerItem.iShare);
                startActivity(intent);
            }
        });
    }

    // banner3
    private void initBanner3() {
        layout_banner3 = content.findViewById(R.id.layout_banner3);
        layout_banner3.setVisibility(View.GONE);
        index_banner3_iv = (ImageView) layout_banner3.findViewById(R.id.index_banner3_iv);
    }

    private void requestBanner3() {
        JalvaDexRequest.get(getActivity(), null, TAG_BANNER3,
                "https://www.shop.example/sinclude/app_index_banner3_v6.js", this, false, "GBK");
    }

    /**
     * Follows the same rules as addBanner2, applied to the first banner3 entry.
     */
    private void addBanner3() {
        if (banner3Obj == null || banner3Obj.banner3 == null || banner3Obj.banner3.size() <= 0
                || banner3Obj.banner3.get(0) == null) {
            layout_banner3.setVisibility(View.GONE);
            return;
        }
        layout_banner3.setVisibility(View.VISIBLE);

        final TopBannerItem bannerItem = banner3Obj.banner3.get(0);
        if (TextUtils.isEmpty(bannerItem.img) || TextUtils.isEmpty(bannerItem.url)) {
            layout_banner3.setVisibility(View.GONE);
            return;
        }

        int w = DisplayTool.getScreenWidth(getActivity()) - DisplayTool.dp2px(getActivity(), 20);
        int h = w / 4;
        index_banner3_iv.getLayoutParams().width = w;
        index_banner3_iv.getLayoutParams().height = h;
        mImageLoader.displayImage(bannerItem.img, index_banner3_iv);
        index_banner3_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HtmlActivity.class);
                intent.putExtra("url", bannerItem.url);
                intent.putExtra("title", bannerItem.title);
                intent.putExtra("sImg", bannerItem.sImg);
                intent.putExtra("sText", bannerItem.sText);
                intent.putExtra("sTitle", bannerItem.sTitle);
                intent.putExtra("iShare", bannerItem.iShare);
                startActivity(intent);
            }
        });

    }

    /**
     * 第二栏标题
     */
    private void requestSecondTitle() {
        JalvaDexRequest.get(getActivity(), null, TAG_SECOND_TITLE,
                "https://www.shop.example/sinclude/app_index_subtitle_v6.js", this, false, "GBK");
    }

    /**
     * Sets the subtitles of the buy cheap and good product headers from entries whose skey is
     * "ppy" or "ypsg". Both are hidden first, so a subtitle missing from a new response
     * disappears, and when several entries share a key the last one wins. When the list is null or
     * empty nothing changes.
     */
    private void addSecondTitle() {
        if (getActivity() == null || mSecondTitleObj == null || mSecondTitleObj.subtitle == null
                || mSecondTitleObj.subtitle.size() < 1) {
            return;
        }
        buy_cheap_sencond_title_tv.setVisibility(View.INVISIBLE);
        good_product_sencond_title_tv.setVisibility(View.INVISIBLE);

        for (TitleObj titleObj : mSecondTitleObj.subtitle) {
            if (titleObj == null || TextUtils.isEmpty(titleObj.stitle)) {
                continue;
            }
            if ("ppy".equals(titleObj.skey)) {
                buy_cheap_sencond_title_tv.setVisibility(View.VISIBLE);
                buy_cheap_sencond_title_tv.setText(titleObj.stitle);
            } else if ("ypsg".equals(titleObj.skey)) {
                good_product_sencond_title_tv.setVisibility(View.VISIBLE);
                good_product_sencond_title_tv.setText(titleObj.stitle);
            }
        }
    }

    /**
     * Only the check-in login request code is acted on; other codes, including 60000 from the shop
     * chooser, fall to the default branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_LOGIN_FOR_CHECKIN:
                if (resultCode == Activity.RESULT_OK) {
                    CheckinActivity.launch(getActivity());
                }
                break;

            default:
                break;
        }
    }

    /**
     * Routes the fragment-level clicks. The camera button opens the QR screen, the keyword box
     * opens search with the current keyword, and the good shop header opens the chooser with the
     * whole shop list. The hot topic header calls goSearch on the host activity, which must be a
     * HomeActivity for the cast to succeed, and the good product header opens the good product
     * page.
     */
    @Override
    public void onClick(View v) {
        if (v == camera_shopping) {
            QRActivity.launch(getActivity());
            pvClick.setPtag("20381.13.33");
            PVClickAgent.onEvent(pvClick);
        } else if (v == mTextKeywords) {
            Intent intent = new Intent(getActivity(), SearchInputActivity.class);
            // The keyword is passed only when one has been loaded, and the two cases report
            // different ptags.
            if (mKeywordsObjNew != null && !StringUtil.isEmpty(mKeywordsObjNew.key)) {
                intent.putExtra("mKeywordsObjNew_key", mKeywordsObjNew.key);
                pvClick.setPtag("20381.13.45");
                pvClick.setClickParams("keyword=" + mKeywordsObjNew.key);
            } else {

                pvClick.setPtag("20381.13.46");
            }
            startActivity(intent);
            PVClickAgent.onEvent(pvClick);
        } else if (v == good_shop_more || v == good_shop_header) {
            Intent intent = new Intent(getActivity(), ChoiceShopActivity.class);
            intent.putExtra("shop_list", mGoodShopObj);
            intent.putExtra("shop_index", -1);

            startActivityForResult(intent, 60000);
            pvClick.setPtag("20381.13.38");
            PVClickAgent.onEvent(pvClick);
        } else if (v == hot_topic_more || v == hot_topic_header) {
            ((HomeActivity) getActivity()).goSearch();
            pvClick.setPtag("20381.13.29");
            PVClickAgent.onEvent(pvClick);
        } else if (v == good_product_more || v == good_product_header) {
            // Fallback page, used when the first shangou entry has no url_more.
            String moreUrl = "https://app.shop.example/flashSale/index.html";

            if (packageObj != null && packageObj.shangou != null && packageObj.shangou.size() > 0) {
                if (!TextUtils.isEmpty(packageObj.shangou.get(0).url_more)) {
                    moreUrl = packageObj.shangou.get(0).url_more;
                }
            }
            Intent intent = new Intent(getActivity(), HtmlActivity.class);
            intent.putExtra("title", "优品闪购");
            intent.putExtra("url", moreUrl);
            startActivity(intent);
            pvClick = null;
            pvClick = new PVClick();
            pvClick.setPtag("20381.13.41");
            PVClickAgent.onEvent(pvClick);
        }
    }

    /**
     * A pull from the top repeats the full set of first-load requests.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        onRefresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * Reports the refresh, then issues every section request at once. Responses come back in any
     * order, and each one rebuilds only its own section; panic buying, buy cheap and the good
     * product list come from requestPackageData. The pull indicator is closed by the second-title
     * success or by any failure or cancellation.
     */
    public void onRefresh() {
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPtag("20381.13.12");
        PVClickAgent.onEvent(pvClick);
        requestTopBanner();
        requestKeywords();
        requestPromote();// 顶部入口图标
        requestNews();
        requestPanicBuying();
        requestBuyCheap();
        requestGoodShop();
        requestGoodShopContet();
        requestHotTopic();
        requestGoodProductTop();

        requestPackageData();
        requestBanner2();
        requestBanner3();
        requestSecondTitle();

        requestBoutiqueShare();
    }

    public void mobClick() {
        MobclickAgent.onEvent(getActivity(), "PP_discover");
    }

    /**
     * Reports a page view with the current launchType; onResume calls it.
     */
    public void pvClick() {
        Log.d("PV Load", "page changed to --- app.shop.example/discover.htm");
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPageURL("app.shop.example/discover.htm");
        pvClick.setPageParams("launchType=" + launchType);
        PVClickAgent.onPageLoad(pvClick);
    }

    /**
     * Builds the share payload, marked as a product, and passes it to the application's share
     * sheet; the host activity must be a BaseActivity.
     */
    private void share(String title, String img, String url) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("img", img);
        map.put("title", title);
        map.put("url", url);
        map.put("isProduct", true);
        JalvadexApplication.app.onekeyshowShare(map, (BaseActivity) getActivity());
    }

    /**
     * Dispatches each successful response on its tag after the base class has handled it. Most
     * branches parse the JSON into the section's field and call its add method. When parsing
     * returns null, some branches hide the section and others leave it as it was.
     */
    @Override
    public void requestDidSuccess(String tag, JSONObject json) {
        super.requestDidSuccess(tag, json);

        if (tag.equals(TAG_TOP_BANNER)) {
            mTopBannerObj = BaseEntity.createEntityFromJson(json, TopBannerObj.class);
            if (mTopBannerObj != null)
                addTopBanners();
        } else if (tag.equals(TAG_SEARCH_KEYWORDS)) {
            mKeywordsObjNew = BaseEntity.createEntityFromJson(json, KeywordsObjNew.class);
            if (mKeywordsObjNew != null && !StringUtil.isEmpty(mKeywordsObjNew.title)) {
                String key = null;
                try {
                    // The title is URL-decoded as UTF-8; if decoding fails the key stays null and
                    // the hint text is left unchanged.
                    key = URLDecoder.decode(mKeywordsObjNew.title, "utf-8");
                } catch (Exception e) {
                }

                if (!StringUtil.isEmpty(key)) {
                    mTextKeywordContent.setText(key);
                }
            }
        } else if (tag.equals(TAG_PROMOTE)) {
            mPromoteObj = BaseEntity.createEntityFromJson(json, PromoteObj.class);
            if (mPromoteObj != null)
                addPromotes();
        } else if (tag.equals(TAG_NEWS)) {
            // Parsed without a null check because addNews hides the bar itself when the data is
            // missing.
            newsListObj = BaseEntity.createEntityFromJson(json, NewsListObj.class);
            addNews();
        } else if (tag.equals(TAG_PANIC_BUYING)) {
            addPanicBuying();
        } else if (tag.equals(TAG_BUY_CHEAP)) {
            addBuyCheap();
        } else if (tag.equals(TAG_GOOD_SHOP)) {
            mGoodShopObj = BaseEntity.createEntityFromJson(json, GoodShopObj.class);
            if (mGoodShopObj != null) {
                addGoodShop();
            } else {
                layout_good_shop.setVisibility(View.GONE);
            }
        } else if (tag.equals(TAG_HOT_TOPIC)) {
            mHotCategoryObj = BaseEntity.createEntityFromJson(json, HotCategoryObj.class);
            if (mHotCategoryObj != null) {
                addHotTopic();
            } else {
                layout_hot_topic.setVisibility(View.GONE);
            }
        } else if (tag.equals(TAG_GOOD_PRODUCT)) {
            mGoodProductTopObj = BaseEntity.createEntityFromJson(json, GoodProductTopObj.class);
            if (mGoodProductTopObj != null) {
                addGoodProductTopImg();
            } else {
                good_product_top_pictures_layout.setVisibility(View.GONE);
            }
        } else if (tag.equals(TAG_PACKAGE_REQUEST)) {
            JSONObject data = json.optJSONObject("data");

            // Without a data object, all three package sections are hidden and packageObj keeps
            // its previous value.
            if (data == null) {
                layout_panic_buying.setVisibility(View.GONE);
                layout_buy_cheap.setVisibility(View.GONE);
                layout_good_product.setVisibility(View.GONE);

                return;
            }

            packageObj = BaseEntity.createEntityFromJson(data, PackageObj.class);
            // Each add method checks its own list, so one short list hides only its own section.
            addPanicBuying();

            addBuyCheap();
            addGoodProduct();
        } else if (tag.equals(TAG_BANNER2)) {
            banner2Obj = BaseEntity.createEntityFromJson(json, Banner2Obj.class);
            addBanner2();
        } else if (tag.equals(TAG_BANNER3)) {
            banner3Obj = BaseEntity.createEntityFromJson(json, Banner3Obj.class);
            addBanner3();

        } else if (tag.equals(TAG_SECOND_TITLE)) {
            mSecondTitleObj = BaseEntity.createEntityFromJson(json, SecondTitleObj.class);
            addSecondTitle();
            // The pull indicator closes here once the subtitles succeed, whether or not the other
            // requests have finished.
            pull_refresh_listview.onRefreshComplete();
        } else if (tag.equals(TAG_GOOD_SHOP_CONTENT)) {
            mBrandListObj = BaseEntity.createEntityFromJson(json, BrandListObj.class);
            if (mBrandListObj != null) {
                addGoodShopContent();
            } else {
                layout_good_shop_content.setVisibility(View.GONE);
            }
        } else if (tag.equals(TAG_CHECKIN_STATE)) {
            JSONObject jsonObject = json.optJSONObject("data");
            if (jsonObject != null) {
                // This branch shows the tip straight from the server flag, without the local
                // close-date check that checkCheckInTip applies.
                if (jsonObject.optInt("isShow") == 1) {
                    rl_checkin.setVisibility(View.VISIBLE);
                } else {
                    rl_checkin.setVisibility(View.GONE);
                }
            }
        } else if (tag.equals(TAG_BOUTIQUE_SHARE)) {
            mBoutiqueShareObj = BaseEntity.createEntityFromJson(json, BoutiqueShareObj.class);
            addBoutiqueShare();
        }
    }

    @Override
    public void requestDidFailed(String tag, Throwable error, int errCode, String errMsg) {
        // Any failed request closes the pull indicator, and sections keep the content of the last
        // successful response.
        super.requestDidFailed(tag, error, errCode, errMsg);
        pull_refresh_listview.onRefreshComplete();
    }

    @Override
    public void requestDidCancel(String requestTag) {
        // Cancellation closes the pull indicator as well.
        super.requestDidCancel(requestTag);
        pull_refresh_listview.onRefreshComplete();
    }
}
