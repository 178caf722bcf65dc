/*
 * Builds a two-page home screen inside a vertical pager. The first page stacks the top and shop
 * banners, a promotion strip, channel tiles, activity images, a cycling shop carousel and hot
 * categories. The second page is a waterfall list of products, shops and activities. onCreateView
 * inflates and wires both pages once, caches the root view and calls onRefresh, which clears
 * paging state and sends eleven tagged requests with this fragment as the callback.
 * requestDidSuccess parses each reply by its tag into an entity field and passes it to the
 * matching add method, which rebuilds only that section. The banner timers, carousel and Gchoice
 * countdown started there are paused in onPause, restarted in onResume, and the countdown is
 * cancelled in onDestroy.
 */
package com.jd.jalvadex.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.base.BaseFragment;
import com.jd.jalvadex.common.DisplayTool;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.common.URLConstant;
import com.jd.jalvadex.core.util.BitmapTool;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.discovery.DiscoverIdEntity;
import com.jd.jalvadex.discovery.DiscoveryActsEntity;
import com.jd.jalvadex.discovery.DiscoveryProductEntity;
import com.jd.jalvadex.discovery.DiscoveryShopEntity;
import com.jd.jalvadex.globalshop.GlobalShopActivity;
import com.jd.jalvadex.home.entity.ActivitiesObj;
import com.jd.jalvadex.home.entity.ActivityItem;
import com.jd.jalvadex.home.entity.FtrChannelItem;
import com.jd.jalvadex.home.entity.FtrChannelObj;
import com.jd.jalvadex.home.entity.GchoiceObj;
import com.jd.jalvadex.home.entity.GoodShopItem;
import com.jd.jalvadex.home.entity.GoodShopObj;
import com.jd.jalvadex.home.entity.HotCategoryItem;
import com.jd.jalvadex.home.entity.HotCategoryObj;
import com.jd.jalvadex.home.entity.KeywordsObj;
import com.jd.jalvadex.home.entity.OprtChannelItem;
import com.jd.jalvadex.home.entity.OprtChannelObj;
import com.jd.jalvadex.home.entity.PromoteItem;
import com.jd.jalvadex.home.entity.PromoteObj;
import com.jd.jalvadex.home.entity.ShopBannerItem;
import com.jd.jalvadex.home.entity.ShopBannerObj;
import com.jd.jalvadex.home.entity.TopBannerItem;
import com.jd.jalvadex.home.entity.TopBannerObj;
import com.jd.jalvadex.home.level2.CategoryResultActivity;
import com.jd.jalvadex.home.level2.GimcrackActivity;
import com.jd.jalvadex.home.level2.qrcode.QRActivity;
import com.jd.jalvadex.home.privilege.PrivilegeActivity;
import com.jd.jalvadex.interest.ChooseTagActivity;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.member.tag.InterestTagEnum;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.product.ProductService;
import com.jd.jalvadex.search.SearchInputActivity;
import com.jd.jalvadex.shop.ChoiceShopActivity;
import com.jd.jalvadex.shop.ShopInfoActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.BannerScrollView;
import com.jd.jalvadex.view.ContextMenuView;
import com.jd.jalvadex.view.ExtViewPager;
import com.jd.jalvadex.view.PageControlView;
import com.jd.jalvadex.view.ScaleImageView;
import com.jd.jalvadex.view.banner.AutoScrollViewPager;
import com.jd.jalvadex.view.vertical.AboveWaterFlowScrollView;
import com.jd.jalvadex.view.vertical.VerticalViewPager;
import com.jd.jalvadex.wxd.distribution.DistributionIntroductionActivity;
import com.thirdpart.pulltorefresh.PullToRefreshBase;
import com.thirdpart.pulltorefresh.PullToRefreshScrollView;
import com.thirdpart.waterfall.ImageFetcher;
import com.thirdpart.waterfall.XListView;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays four listener roles: view clicks, XListView refresh and load-more, vertical page changes,
 * and pull-to-refresh. The pull-to-refresh callback and the list's refresh both lead to the same
 * no-argument onRefresh, so every refresh path reloads all sections. Network results come back
 * through the overridden requestDid* methods, each identified by the tag string passed when the
 * request was sent.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener,
        XListView.IXListViewListener, VerticalViewPager.OnPageChangeListener,
        PullToRefreshBase.OnRefreshListener<ScrollView> {
    private static final String TAG = "HomeFragment";

    /**
     * Request tags. Each request passes one of these, and requestDidSuccess compares the returned
     * tag against them to pick the entity class and the section to rebuild. A new home section
     * needs a constant here, a request method and a matching branch there; otherwise its reply is
     * silently ignored.
     */
    private static final String TAG_TOP_BANNER = "top_banner";
    private static final String TAG_SHOP_BANNER = "good_shop_banner";
    private static final String TAG_PROMOTE = "promote";
    private static final String TAG_OPRT_CHANNEL = "operation_channel";
    private static final String TAG_FEATURE_CHANNEL = "feature_channel";
    private static final String TAG_ACTIVITIES = "tag_activity";
    private static final String TAG_GOOD_SHOP = "good_shop";
    private static final String TAG_HOT_CATEGORY = "hot_category";
    private static final String TAG_RECOMMEND_MULTI = "recommend_multiple";
    private static final String TAG_SEARCH_KEYWORDS = "search_keywords";
    private static final String TAG_GCHOICE = "gchoice";
    private static final String TAG_EXPOSURE = "tag_exposure";

    /**
     * Adapter for the waterfall list on the second vertical page. It is created once in
     * initWaterFlowParent, and its whole data list is replaced on every successful recommendation
     * reply.
     */
    private StaggeredAdapter mAdapter = null;
    private List<DiscoveryShopEntity> shopEntityList = new ArrayList<DiscoveryShopEntity>();
    private List<DiscoveryActsEntity> actsEntityList = new ArrayList<DiscoveryActsEntity>();

    private HashMap<String, DiscoverIdEntity> idsMap = new HashMap<String, DiscoverIdEntity>();
    private List<DiscoverIdEntity> ids = new ArrayList<DiscoverIdEntity>();
    private List<String> shopIds = new ArrayList<String>();
    /**
     * Decides, in the failure and cancel callbacks, whether to stop the list's load-more footer or
     * the pull-to-refresh spinner. onRefresh resets it to false.
     */
    private boolean isLast;
    /**
     * 视图持有对象
     */
    private XListView mAdapterView;              // 瀑布流列表
    /**
     * Context menu overlay inside the waterfall page. dispatchTouchEvent forwards every touch to
     * it, so it must already be bound, as initWaterFlowParent does, before any touch is routed
     * here.
     */
    private ContextMenuView _contextMenu;        // 上下文菜单
    /**
     * True only until the first recommendation request after onCreateView is sent. It is passed as
     * that request's last argument and then cleared, so later refreshes pass false.
     */
    private boolean swifMenu = true;            // 是否第一次开启菜单
    /**
     * Comma-joined pool ids derived from the saved interest tags. getPoolIds builds it only while
     * it is empty, so every later recommendation request reuses the first result until the field
     * is cleared.
     */
    private String poolIds;          //兴趣标签ids
    public ImageButton mBtnGoTop;              // 返回顶部的按钮

    private PullToRefreshScrollView pull_refresh_scrollview;

    /**
     * Sent as pageSize2 in the recommendation request. pageNum is reset to 0 by onRefresh.
     */
    private int pageSize = 100;                 // 每页的条目数
    private int pageNum = 0;                    // 当前页码

    private ImageFetcher mImageFetcher;           // 图片加载器
    /**
     * Both banner timers use this as initial delay and as period, so the first automatic page turn
     * comes 5000 ms after a timer is started or restarted, and then every 5000 ms.
     */
    private static final long BANNER_DURATION = 5000L; // 顶部banner自动滚动间隔
    /**
     * Shared by every top-banner listener. refreshBannerTimer cancels it before creating a new
     * one, and cancelBannerTimer nulls it, so at most one top-banner timer is scheduled at a time.
     * mShopTimer follows the same rule for the shop banner.
     */
    private Timer mTopTimer;                    // 顶部banner的定时器
    private TopBannerObj mTopBannerObj = null;    // 顶部banner数据对象
    private Timer mShopTimer;                   // 店铺banner的定时器
    private ShopBannerObj mShopBannerObj = null;  // 店铺banner数据对象
    private PromoteObj mPromoteObj;               // 导购条数据对象

    private OprtChannelObj mOprtChannelObj = null;      // 频道运营数据对象
    private FtrChannelObj mFtrChannelObj = null;        // 特色频道数据对象
    private ActivitiesObj mActivityObj = null;              // 活动数据
    private GoodShopObj mGoodShopObj = null;            // 精品店铺数据对象
    private HotCategoryObj mHotCategoryObj = null;      // 热门分类数据对象
    private KeywordsObj mKeywordsObj = null;            // 搜索关键字
    private GchoiceObj mGchoiceObj = null;              // G货精选

    private VerticalViewPager verticalViewPager;
    private List<View> viewPageList;
    private View mAboveWaterFlow = null;
    private View mWaterFlowParent = null;
    private View mLayoutMoreForYou = null;              // “猜你喜欢”布局
    private TextView mTextMore = null;                  // "猜你喜欢"文字

    private TextView mTextKeywords = null;              // 搜索关键字
    /**
     * Countdown for the Gchoice card. addGchoice cancels the previous one before starting a new
     * one, and onDestroy cancels it so its onFinish cannot send another request after the fragment
     * is gone.
     */
    private CountDownTimer mCountTimer = null;          // 开抢计时器

    private FrameLayout mTopBannerParent = null;        // 顶部banner父级布局
    private BannerScrollView mTopBannerScroll = null;       // 顶部banner滚动页面
    private LinearLayout mTopBannerContainer = null;    // 顶部banner容器
    private PageControlView mTopBannerControl = null;       // 顶部banner页码

    private FrameLayout mShopBannerParent = null;   // 店铺banner父级布局
    private BannerScrollView mShopBannerScroll = null;  // 店铺banner滚动页面
    private LinearLayout mShopBannerContainer = null;   // 店铺banner容器
    private PageControlView mShopBannerControl = null;  // 店铺banner页码

    private View promoteLayoutRoot = null;      // 促销布局
    private LinearLayout promoteLayout = null; // 促销布局
    private View mLayoutOprtChannel = null;             // 频道运营布局
    private ImageView mItemOprtChannelBig = null;       // 频道大图
    private ImageView mItemOprtChannelSml1 = null;      // 频道小图1
    private View mItemOprtChannelSml2 = null;           // 频道小图2
    private TextView mTextHour = null;                  // 开抢小时
    private TextView mTextMinute = null;                // 开抢分钟
    private TextView mTextSecond = null;                // 开抢秒数
    private View mLayoutFtrChannel = null;              // 特色频道布局
    private ImageView mItemFtrChannelBig = null;        // 频道大图
    private ImageView mItemFtrChannelSml1 = null;       // 频道小图1
    private ImageView mItemFtrChannelSml2 = null;       // 频道小图2
    private View layout_activityes = null;              // 活动布局
    private ImageView iv_activity1 = null;              // 活动布局01
    private ImageView iv_activity2 = null;              // 活动布局02
    private ImageView iv_activity3 = null;              // 活动布局03
    private View activity_divider1 = null;              // 活动01分割线
    private View activity_divider2 = null;              // 活动02分割线
    private View activities_divider1 = null;              // 活动01分割线
    private View activities_divider2 = null;              // 活动02分割线
    private View mLayoutGoodShops = null;               // 精品店铺布局
    private AutoScrollViewPager hot_shop_banner_viewpager = null;             // 精品店铺容器
    private View mMoreGoodShop = null;                  // 更多精品店铺
    private PageControlView hot_shop_page_indicator = null;     // 精品店铺页码
    /**
     * Row views of the shop carousel, one per page of SHOP_COLUMN shops, possibly added twice (see
     * addGoodShop). hotShopPagerAdapter maps its unbounded positions onto this list by modulo, so
     * it must never be empty while the pager reports a nonzero count.
     */
    private ArrayList<View> hotShopViewList = new ArrayList<View>();
    /**
     * Must equal the length of mGoodCellIds. addGoodShopView indexes that array with i %
     * SHOP_COLUMN, and addGoodShop divides the shop count by the array length to get pages.
     */
    private static final int SHOP_COLUMN = 2;           // 精品店铺列数
    private static final int CATE_COLUMN = 4;           // 热卖分类列数
    private View mLayoutHotCategory = null;             // 热卖分类布局
    private LinearLayout mLayoutCategoryParent = null;
    private View mMoreHotCategory = null;               // 更多热卖分类
    private View mRootView = null;                      // 根布局

    /**
     * Cell ids inside one row_good_shops layout, in left-to-right fill order. Item i of the shop
     * list goes into the cell at i % 2.
     */
    private int[] mGoodCellIds = {R.id.cell_good_shop_1, R.id.cell_good_shop_2
    }; // 精品店铺ID
    /**
     * Cell ids inside a hot-category row. The two-cell row_hot_category2 uses the first two, and
     * each four-cell row_hot_category uses all four.
     */
    private int[] mHotCellIds = {R.id.cell_hot_category_1, R.id.cell_hot_category_2,
            R.id.cell_hot_category_3, R.id.cell_hot_category_4
    }; // 热卖分类ID

    /**
     * Holds the entity of the last like request sent from likeItem, assigned just before the
     * request starts.
     */
    private DiscoveryProductEntity likeOrdelItem;

    /**
     * Forwards every touch to the waterfall's context menu and returns its answer. Whoever calls
     * this needs _contextMenu set, which happens in initWaterFlowParent or showMenu.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        return _contextMenu.dispatchTouchEvent(event);
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is kept across view re-creation. An Android view can have only one parent,
        // so it is detached from its old container before being returned again; adding it back
        // while still attached would throw. On this path nothing is re-inflated and no requests
        // are sent, so sections keep their last content.
        if (mRootView != null) {
            // parent view 需要先移除它
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
            return mRootView;
        }

        // Inflated without a parent; the fragment framework attaches the returned view to its
        // container.
        mRootView = inflater.inflate(R.layout.fragment_home, null);

        initKeywordsLayout();

        mBtnGoTop = (ImageButton) mRootView.findViewById(R.id.goto_top_ibtn);
        mBtnGoTop.setOnClickListener(this);

        mRootView.findViewById(R.id.take_photo_ibtn).setOnClickListener(this);

        viewPageList = new ArrayList<View>();

        // Page order matters. initAboveWaterFlow adds page 0 to viewPageList and
        // initWaterFlowParent adds page 1, and onPageSelected treats position 0 as the upper page.
        // Both must also run before initVerticalViewPager, whose adapter counts viewPageList.
        mAboveWaterFlow = inflater.inflate(R.layout.layout_above_water_flow, null);
        initAboveWaterFlow();
        mWaterFlowParent = inflater.inflate(R.layout.layout_water_flow_parent, null);
        initWaterFlowParent();

        verticalViewPager = (VerticalViewPager) mRootView.findViewById(R.id.verticalViewPager_new);
        initVerticalViewPager();

        // The pull-to-refresh container is handed the waterfall list and the vertical pager built
        // above, so this must come after initWaterFlowParent and initVerticalViewPager, or it
        // would receive null references.
        pull_refresh_scrollview = (PullToRefreshScrollView) mRootView.findViewById(R.id.pull_refresh_scrollview);
        pull_refresh_scrollview.xListView = mAdapterView;
        pull_refresh_scrollview.mVerticalPager = verticalViewPager;
        pull_refresh_scrollview.setOnRefreshListener(this);

        // The fetcher must exist before onRefresh, because every add method and the adapter load
        // images through it. Failed or pending loads show img_default_9.
        mImageFetcher = new ImageFetcher(getActivity(), 240);
        mImageFetcher.setLoadingImage(R.drawable.img_default_9);

        // Reset so the first recommendation request of this freshly inflated view passes true as
        // its flag.
        swifMenu = true;
        onRefresh();

        return mRootView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void onStart() {
        super.onStart();
    }

    public void onResume() {
        super.onResume();

        // The analytics event and page-view report run on every resume, so returning from another
        // screen counts as a new page view.
        mobClick();
        pvClick();

        // Restart the auto-advance timers that onPause cancelled. These listeners exist only after
        // the first banner reply has been drawn, hence the null checks.
        if (mTopBannerScroll != null && mTopBannerScroll.childClickListener != null) {
            mTopBannerScroll.childClickListener.refreshBannerTimer();
        }
        if (mShopBannerScroll != null && mShopBannerScroll.childClickListener != null) {
            mShopBannerScroll.childClickListener.refreshBannerTimer();
        }

        // launchType is read by pvClick just above, so the first resume reports new and every
        // later one reports back. onActivityResult also sets back.
        if ("new".equals(launchType)) {
            launchType = "back";
        }
        // With more than one row, the indicator is shown and auto-scroll restarts 200 ms later.
        // With zero or one row the indicator is hidden and cycling, manual scrolling and
        // auto-scroll are switched off. The touch listener is cleared in the multi-row case.
        if (hotShopViewList != null) {
            if (hot_shop_banner_viewpager != null && hotShopViewList.size() > 1) {
                hot_shop_banner_viewpager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hot_shop_page_indicator.setVisibility(View.VISIBLE);
                        hot_shop_banner_viewpager.setScrooll(true);
                        hot_shop_banner_viewpager.startAutoScroll();
                    }
                }, 200);
                hot_shop_banner_viewpager.setOnTouchListener(null);
            } else if (hot_shop_banner_viewpager != null) {
                hot_shop_page_indicator.setVisibility(View.GONE);
                hot_shop_banner_viewpager.stopAutoScroll();
                hot_shop_banner_viewpager.setCycle(false);
                hot_shop_banner_viewpager.setScrooll(false);
            }
        }
    }

    public void onPause() {
        super.onPause();
        // Cancel both banner timers and stop the carousel while the fragment is not visible;
        // onResume restarts them.
        if (mTopBannerScroll != null && mTopBannerScroll.childClickListener != null) {
            mTopBannerScroll.childClickListener.cancelBannerTimer();
        }
        if (mShopBannerScroll != null && mShopBannerScroll.childClickListener != null) {
            mShopBannerScroll.childClickListener.cancelBannerTimer();
        }
        if (hot_shop_banner_viewpager != null) {
            hot_shop_banner_viewpager.stopAutoScroll();
        }
    }

    public void onStop() {
        super.onStop();
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the countdown's onFinish from calling requestGChoice on a
        // destroyed fragment.
        if (mCountTimer != null) {
            mCountTimer.cancel();
            mCountTimer = null;
        }
    }

    public void onDetach() {
        super.onDetach();
    }


    public void mobClick() {
        // Records one analytics event per resume.
        MobclickAgent.onEvent(getActivity(), "PP_discover");
    }

    public void pvClick() {
        // Builds a fresh page-view record and reports it with the current launchType as its page
        // parameter.
        Log.d("PV Load", "page changed to --- app.jalvadex.com/discover.htm");
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPageURL("app.jalvadex.com/discover.htm");
        pvClick.setPageParams("launchType=" + launchType);
        PVClickAgent.onPageLoad(pvClick);
    }

    /**
     * 初始化搜索关键词
     */
    private void initKeywordsLayout() {
        // Posting to the root view defers the measurement to a later turn of the main loop, since
        // before the first measure the width reads 0. The height is then set to a tenth of that
        // width; for example, 600 px wide gives 60 px.
        mTextKeywords = (TextView) mRootView.findViewById(R.id.text_keywords);
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                int width = mTextKeywords.getMeasuredWidth();
                int height = (int) (width * 0.1f);
                ViewGroup.LayoutParams params = mTextKeywords.getLayoutParams();
                params.width = width;
                params.height = height;
                mTextKeywords.setLayoutParams(params);
            }
        });
    }

    /**
     * 初始化高于瀑布流的控件
     */
    private void initAboveWaterFlow() {
        // Adds the upper page to viewPageList first, then binds the views of each section in turn.
        // All these bindings must run before onRefresh, because the add methods write straight
        // into the fields set here without null checks.
        viewPageList.add(mAboveWaterFlow);
        initTopBanner();
        initShopBanner();
        initPromote();
        initOprtChannel();
        initFtrChannel();
        initActivities();
        initGoodShop();
        initHotCategory();
        initLoadMore();
    }

    private void initLoadMore() {
        // A tap on the more-for-you row flips the vertical pager to page 1 in onClick, and
        // onPageSelected swaps the arrow on mTextMore to match the page.
        mLayoutMoreForYou = mAboveWaterFlow.findViewById(R.id.layout_more_for_you);
        mTextMore = (TextView) mAboveWaterFlow.findViewById(R.id.text_load_more);
        // 点击事件
        mLayoutMoreForYou.setOnClickListener(this);
    }

    private void initPromote() {
        // The strip root is kept besides its inner LinearLayout, because entries are added to the
        // inner layout while requestLayout is called on the root after every change.
        promoteLayoutRoot = mAboveWaterFlow.findViewById(R.id.layout_promote_bar);
        promoteLayout = (LinearLayout) promoteLayoutRoot.findViewById(R.id.promote_layout);
    }

    /**
     * 初始化小首页的顶部的滚动图
     */
    private void initTopBanner() {
        // The top and shop banners reuse the same child ids (banner_scroll_view, page_index,
        // content), so each lookup is scoped to its own parent layout to get the right instances.
        mTopBannerParent = (FrameLayout) mAboveWaterFlow.findViewById(R.id.layout_banner_top);
        mTopBannerScroll = (BannerScrollView) mTopBannerParent.findViewById(R.id.banner_scroll_view);
        mTopBannerControl = (PageControlView) mTopBannerParent.findViewById(R.id.page_index);
        mTopBannerContainer = (LinearLayout) mTopBannerScroll.findViewById(R.id.content);
    }

    /**
     * 初始化小首页的店铺滚动图
     */
    private void initShopBanner() {
        mShopBannerParent = (FrameLayout) mAboveWaterFlow.findViewById(R.id.layout_banner_good_shops);
        mShopBannerScroll = (BannerScrollView) mShopBannerParent.findViewById(R.id.banner_scroll_view);
        mShopBannerControl = (PageControlView) mShopBannerParent.findViewById(R.id.page_index);
        mShopBannerContainer = (LinearLayout) mShopBannerScroll.findViewById(R.id.content);
    }

    /**
     * 初始化频道运营布局
     */
    private void initOprtChannel() {
        // The second small slot is kept as a plain View, because addGchoice fills it with a
        // countdown card built from several children, not a single image.
        mLayoutOprtChannel = mAboveWaterFlow.findViewById(R.id.layout_operation_channel);
        mItemOprtChannelBig = (ImageView) mLayoutOprtChannel.findViewById(R.id.item_operation_channel_big);
        mItemOprtChannelSml1 = (ImageView) mLayoutOprtChannel.findViewById(R.id.item_operation_channel_small_1);
        mItemOprtChannelSml2 = mLayoutOprtChannel.findViewById(R.id.item_operation_channel_small_2);

        DisplayTool.setViewDimension(getActivity(), mItemOprtChannelBig, 160, 160, 320);
        DisplayTool.setViewDimension(getActivity(), mItemOprtChannelSml1, 160, 80, 320);
        DisplayTool.setViewDimension(getActivity(), mItemOprtChannelSml2, 160, 80, 320);
    }

    /**
     * 初始化特色频道布局
     */
    private void initFtrChannel() {
        // The three image cells are later filled by addFtrChannel from the floor2 list: index 0
        // goes to small 1, index 1 to small 2, and index 2 to the big image.
        mLayoutFtrChannel = mAboveWaterFlow.findViewById(R.id.layout_featrue_channel);
        mItemFtrChannelBig = (ImageView) mLayoutFtrChannel.findViewById(R.id.item_featrue_channel_big);
        mItemFtrChannelSml1 = (ImageView) mLayoutFtrChannel.findViewById(R.id.item_featrue_channel_small_1);
        mItemFtrChannelSml2 = (ImageView) mLayoutFtrChannel.findViewById(R.id.item_featrue_channel_small_2);

        DisplayTool.setViewDimension(getActivity(), mItemFtrChannelBig, 160, 160, 320);
        DisplayTool.setViewDimension(getActivity(), mItemFtrChannelSml1, 160, 80, 320);
        DisplayTool.setViewDimension(getActivity(), mItemFtrChannelSml2, 160, 80, 320);
    }

    /**
     * 初始化活动布局
     */
    private void initActivities() {
        // There are two pairs of dividers. activities_divider1/2 sit outside the activity layout
        // and show whenever any activity exists. activity_divider1/2 sit inside and appear only
        // before the second and third images.
        layout_activityes = mAboveWaterFlow.findViewById(R.id.layout_activities);
        iv_activity1 = (ImageView) layout_activityes.findViewById(R.id.iv_activity1);
        iv_activity2 = (ImageView) layout_activityes.findViewById(R.id.iv_activity2);
        iv_activity3 = (ImageView) layout_activityes.findViewById(R.id.iv_activity3);
        activities_divider1 = mAboveWaterFlow.findViewById(R.id.activities_divider1);
        activities_divider2 = mAboveWaterFlow.findViewById(R.id.activities_divider2);
        activity_divider1 = layout_activityes.findViewById(R.id.activity_divider1);
        activity_divider2 = layout_activityes.findViewById(R.id.activity_divider2);
    }

    /**
     * 初始化精品店铺布局
     */
    private void initGoodShop() {
        mLayoutGoodShops = mAboveWaterFlow.findViewById(R.id.layout_good_shops);
        hot_shop_banner_viewpager = (AutoScrollViewPager) mLayoutGoodShops.findViewById(R.id.hot_shop_banner_viewpager);
        hot_shop_page_indicator = (PageControlView) mLayoutGoodShops.findViewById(R.id.hot_shop_page_indicator);
        ViewGroup.LayoutParams left_params = hot_shop_banner_viewpager.getLayoutParams();
        left_params.width = DisplayTool.getScreenWidth(getActivity());
        // Height is half the screen minus 5 dp, scaled by 210/315, plus 36 dp. For example, on a
        // 1080 px screen where 5 dp is 15 px and 36 dp is 108 px: (1080-15)/2 ≈ 532, times 210/315
        // ≈ 355, plus 108 ≈ 463 px. setShopItemView uses the same formula.
        left_params.height = (int) ((DisplayTool.getScreenWidth(getActivity()) - DisplayTool.dp2px(getActivity(), 5))/2 * 210.0 / 315.0 + DisplayTool.dp2px(getActivity(), 36));
        hot_shop_banner_viewpager.setLayoutParams(left_params);

        mMoreGoodShop = mLayoutGoodShops.findViewById(R.id.text_more_good_shops);
        mMoreGoodShop.setOnClickListener(this);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) hot_shop_page_indicator.getLayoutParams();
        // Fixes the indicator strip at 21 dp tall.
        lp.height = DisplayTool.dp2px(getActivity(), 21);
        hot_shop_page_indicator.setLayoutParams(lp);

        // The carousel cycles every 3000 ms. pageChangeListener keeps the indicator dot and
        // viewPagerStartItem in step with the selected position.
        hot_shop_banner_viewpager.setOnPageChangeListener(pageChangeListener);
        hot_shop_banner_viewpager.setInterval(3000);
        hot_shop_banner_viewpager.setAutoScrollDurationFactor(10);
        hot_shop_banner_viewpager.setCycle(true);
    }

    /**
     * 初始化热卖分类布局
     */
    private void initHotCategory() {
        mLayoutHotCategory = mAboveWaterFlow.findViewById(R.id.layout_hot_category);
        // Rows of category cells are added to this parent by addHotCategory, which empties it
        // first on every reply.
        mLayoutCategoryParent = (LinearLayout) mLayoutHotCategory
                .findViewById(R.id.layout_hot_category_cell_parent);
        mMoreHotCategory = mLayoutHotCategory.findViewById(R.id.text_more_hot_category);
        mMoreHotCategory.setOnClickListener(this);
    }

    private void initWaterFlowParent() {
        // Adds the waterfall page as page 1, binds the list and context menu, and attaches the
        // adapter. It must follow initAboveWaterFlow so the page order stays upper then waterfall.
        viewPageList.add(mWaterFlowParent);

        mAdapterView = (XListView) mWaterFlowParent.findViewById(R.id.list);

        _contextMenu = (ContextMenuView) mWaterFlowParent.findViewById(R.id.context_menu);
        _contextMenu.setFragment(this);

        // 设置指定加载视图的拥有者
        mAdapterView.setOwner(this);
        // Refresh by pulling is handled by the outer PullToRefreshScrollView, so the list's own
        // pull header is turned off; only its bottom load-more callback stays active.
        mAdapterView.setPullRefreshEnable(false);

        // 设置适配器监听器，主要监听滚动条到达底部时工作
        mAdapterView.setXListViewListener(this);

        mAdapter = new StaggeredAdapter(getActivity(), mAdapterView);
        mAdapterView.setAdapter(mAdapter);
    }

    /**
     * 初始化上下滑动的viewPager
     */
    private void initVerticalViewPager() {
        verticalViewPager.setAdapter(new com.jd.jalvadex.view.vertical.PagerAdapter() {

            @Override
            public int getCount() {
                // The pager has exactly as many pages as viewPageList holds, which is two after
                // onCreateView.
                return viewPageList.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
                container.removeView(viewPageList.get(position % viewPageList.size()));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(viewPageList.get(position % viewPageList.size()));
                return viewPageList.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

        });
        verticalViewPager.setOnPageChangeListener(this);
        // Starts on the upper page. The go-top button's visibility and the arrow icon are only
        // changed by onPageSelected.
        verticalViewPager.setCurrentItem(0);
        verticalViewPager.mFirstChild = mAboveWaterFlow;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result marks the next page view as a return. Result code 100 additionally jumps the
        // waterfall back to its first row.
        launchType = "back";
        // 返回后瀑布流回到顶部
        if (resultCode == 100) {
            if (mAdapterView != null)
                mAdapterView.setSelection(0);
        }
    }

    @Override
    public void onClick(View view) {
        // A fresh PVClick is made for every click. Each branch sets its own ptag before reporting,
        // except go-top and the scan button, which only act and report nothing.
        pvClick = null;
        pvClick = new PVClick();
        if (view == mBtnGoTop) {
            // Go-top resets three scroll positions: the waterfall list, the vertical pager (back
            // to page 0), and the upper page's own scroll view.
            mAdapterView.smoothScrollToPosition(0);
            verticalViewPager.setCurrentItem(0, true);
            ((AboveWaterFlowScrollView) mAboveWaterFlow).smoothScrollTo(0, 0);
        } else if (view == mLayoutMoreForYou) {
            verticalViewPager.setCurrentItem(1, true);
            pvClick.setPtag("20381.13.20");
            PVClickAgent.onEvent(pvClick);
        } else if (view == mTextKeywords) {
            startActivity(new Intent(getActivity(), SearchInputActivity.class));
            pvClick.setPtag("20381.13.25");
            PVClickAgent.onEvent(pvClick);
        } else if (view == mMoreHotCategory) {
            ((HomeActivity) getActivity()).goSearch();
            pvClick.setPtag("20381.13.29");
            PVClickAgent.onEvent(pvClick);
        } else if (view == mMoreGoodShop) {
            // Passes the whole parsed shop object with index -1 and starts the screen for result
            // with request code 60000. onActivityResult reacts only to the result code, not the
            // request code.
            Intent intent = new Intent(getActivity(), ChoiceShopActivity.class);
            intent.putExtra("shop_list", mGoodShopObj);
            intent.putExtra("shop_index", -1);
            startActivityForResult(intent, 60000);
            pvClick.setPtag("20381.13.24");
            PVClickAgent.onEvent(pvClick);
        } else if (view.getId() == R.id.take_photo_ibtn) {
            // Opens the QR scanner. This branch matches by view id because the button is not kept
            // in a field.
            QRActivity.launch(getActivity());
        }
    }

    public void unlikeItem(DiscoveryProductEntity entity) {

    }

    public void likeItem(DiscoveryProductEntity entity) {
        // An empty appToken request parameter is treated as logged out and opens the login screen
        // instead. Otherwise the item code is sent under items, and the entity is stored before
        // the call.
        if (TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"))) {
            BaseLoginActivity.startLoginActivityForResult(getActivity(),
                    -1, "");
        } else {
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("items", entity.itemCode);
            likeOrdelItem = entity;
            ProductService.likeProduct(getActivity(), HomeFragment.this,
                    paramsMap, HomeFragment.this);
        }
    }


    /**
     * 弹出上下文主菜单
     *
     * @param info
     */
    public void showMenu(DiscoveryProductEntity info) {
        // Creates the menu lazily if the waterfall layout did not provide one, points it at the
        // pressed product, and then tells HomeActivity a custom menu is showing so it can hide
        // others.
        if (_contextMenu == null) {
            _contextMenu = new ContextMenuView(getActivity(), this);
        }
        _contextMenu.currentInfo = info;
        _contextMenu.show();
        // 要求隐藏除了自定义菜单外的所有菜单
        ((HomeActivity) getActivity()).setShowingContextMenu(true);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-to-refresh on the outer scroll view leads to the same full reload as the list
        // refresh.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPtag("20381.13.12");
        PVClickAgent.onEvent(pvClick);

        // Resets paging state and empties the collections before new replies arrive.
        isLast = false;
        pageNum = 0;

        idsMap.clear();
        ids.clear();
        shopIds.clear();
        shopEntityList.clear();
        actsEntityList.clear();
        // The carousel is stopped here because addGoodShop restarts it once new shop data arrives.
        // If that request fails, it stays stopped until the next onResume.
        hot_shop_banner_viewpager.stopAutoScroll();

        // Eleven independent requests, each with its own tag. A success redraws only its own
        // section, and a failure only ends the loading indicators, so other sections keep their
        // previous content.
        requestRecommendMultiple();
        requestTopBanner();
        requestPromote();
        requestOprtChannel();
        requestFtrChannel();
        requestActivityes();
        requestGoodShop();
        requestHotCategory();
        requestKeywords();
        requestShopBanner();
        requestGChoice();
    }

    @Override
    public void onLoadMore() {
        ((HomeActivity) getActivity()).goNewDiscover();
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPtag("20381.13.32");
        PVClickAgent.onEvent(pvClick);
    }

    /**
     * 请求搜索关键字
     */
    private void requestKeywords() {
        // The trailing GBK argument names the response charset. The section requests below pass it
        // too, while the Gchoice and recommendation requests omit it.
        JalvaDexRequest.get(getActivity(), null, TAG_SEARCH_KEYWORDS,
                "https://search.jalvadex.com/cgi-bin/jalvadex_darkgrain_cgi?platform=4&pagetype=1&charset=utf-8"
                , this, false, "GBK");
    }

    /**
     * 请求首页顶部的广告数据
     */
    private void requestTopBanner() {
        JalvaDexRequest.get(getActivity(), null, TAG_TOP_BANNER,
                "https://www.jalvadex.com/sinclude/app_index_banner1_v6.js", this, false, "GBK");
    }

    private void requestPromote() {
        JalvaDexRequest.get(getActivity(), null, TAG_PROMOTE,
                "https://www.jalvadex.com/sinclude/app_index_entrance_v6_android_tmp1.js", this, false,
                "GBK");
    }

    /**
     * 请求频道运营数据
     */
    private void requestOprtChannel() {
        JalvaDexRequest.get(getActivity(), null, TAG_OPRT_CHANNEL,
                "https://www.jalvadex.com/sinclude/app_index_floor1_v4.js", this, false, "GBK");
    }

    /**
     * 请求特色频道数据
     */
    private void requestFtrChannel() {
        JalvaDexRequest.get(getActivity(), null, TAG_FEATURE_CHANNEL,
                "https://www.jalvadex.com/sinclude/app_index_floor2_v4.js", this, false, "GBK");
    }

    /**
     * 请求活动数据
     */
    private void requestActivityes() {
        JalvaDexRequest.get(getActivity(), null, TAG_ACTIVITIES,
                "https://www.jalvadex.com/sinclude/app_index_banner3_v4.js", this, false, "GBK");
    }

    /**
     * 请求精品店铺数据
     */
    private void requestGoodShop() {
        JalvaDexRequest.get(getActivity(), null, TAG_GOOD_SHOP,
                "https://www.jalvadex.com/sinclude/app_index_bestshop_v6.js", this, false, "GBK");
    }

    /**
     * 请求热卖分类数据
     */
    private void requestHotCategory() {
        JalvaDexRequest.get(getActivity(), null, TAG_HOT_CATEGORY,
                "https://www.jalvadex.com/sinclude/app_index_floor4_v5.js", this, false, "GBK");
    }

    /**
     * 请求店铺banner数据
     */
    private void requestShopBanner() {
        JalvaDexRequest.get(getActivity(), null, TAG_SHOP_BANNER,
                "https://www.jalvadex.com/sinclude/app_index_banner2_v4.js", this, false, "GBK");
    }

    /**
     * 请求G货精选数据
     */
    private void requestGChoice() {
        // The reply is accepted in requestDidSuccess only when its errCode is the string "0" and
        // data is present.
        JalvaDexRequest.get(getActivity(), null, TAG_GCHOICE,
                "https://app.jalvadex.com/api/gchoice/getGchoice.xhtml", this, false);
    }

    /**
     * 获取瀑布流数据
     */
    private void requestRecommendMultiple() {
        Map<String, String> params = new HashMap<String, String>();
        // poolIds is computed only while empty, so tags chosen later take effect only after
        // something clears the field.
        if (TextUtils.isEmpty(poolIds)) {
            getPoolIds();
        }
        // pageSize is sent fixed at 100, and pageSize2 comes from the field, which also holds 100.
        params.put("pageSize", "100");
        params.put("pageSize2", "" + pageSize);
        params.put("poolIds", poolIds);
        JalvaDexRequest.get(getActivity(), null, TAG_RECOMMEND_MULTI,
                "https://app.jalvadex.com/api/recommend/recommendMultiple.xhtml", params, this, swifMenu);
        // After the first call the flag stays false for the life of this view, since only
        // onCreateView sets it back to true.
        if (swifMenu) {
            swifMenu = false;
        }
    }

    /**
     * 获取兴趣标签对应的poolIds
     */
    private void getPoolIds() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Reads the saved tag list, a bar-separated string of numbers, and defaults to empty when
        // nothing is saved.
        String selected_tag = prefs.getString("selected_tag", "");
        Log.d("Tag", selected_tag);
        // split takes a regex, so the bar is escaped. For example, "3|7|" gives ["3","7"], because
        // trailing empty strings are dropped, while an empty preference gives one empty string,
        // which the check below skips.
        String[] tags = selected_tag.split("\\|");
        Log.d("Tag", tags.toString());
        StringBuffer poolIdStr = new StringBuffer("");
        for (String tag : tags) {
            if (!tag.equals("")) {
                // Any exception from parsing or resolving a tag is swallowed, so one bad entry
                // only drops itself and the remaining tags still contribute pool ids.
                try {
                    InterestTagEnum tagEnum = InterestTagEnum.getInterestTagEnum(Integer.parseInt(tag));
                    Log.d("Tag", "选择了：" + getString(tagEnum.getResId()));
                    poolIdStr.append(tagEnum.getPoolId()).append(",");
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        poolIds = poolIdStr.toString();
        // Removes the trailing comma left by the loop. For example, tags mapping to pool ids A and
        // B build "A,B," and end as "A,B".
        if (poolIds.endsWith(",")) {
            poolIds = poolIds.substring(0, poolIds.length() - 1);
        }
        // With no usable tag at all, the request falls back to the fixed pool id 10000.
        if (TextUtils.isEmpty(poolIds)) {
            poolIds = "10000";
        }
    }

    /**
     * 添加顶部banner
     */
    private void addTopBanners() {
        // Returns without a host activity, or with a null or empty banner1 list. In that case
        // earlier banners stay as they were.
        if (getActivity() == null || mTopBannerObj == null || mTopBannerObj.banner1 == null
                || mTopBannerObj.banner1.size() == 0) {
            return;
        }
        // Cleared first so a refresh rebuilds the row instead of appending to it. Clearing also
        // hides the section until the loop below has added its images.
        clearTopBanners();
        final int width = DisplayTool.getScreenWidth(getActivity());
        // Height is 0.375 of the screen width; for example, 1080 px wide gives 405 px. The same
        // size is set on each image and in the shared layout params.
        int height = (int) (width * 0.375f);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        for (final TopBannerItem banner : mTopBannerObj.banner1) {
            ScaleImageView imageView = (ScaleImageView) LayoutInflater.from(getActivity())
                    .inflate(R.layout.view_banner_image, null);
            imageView.setImageWidth(width);
            imageView.setImageHeight(height);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageFetcher.loadImage(banner.img, imageView);
            addTopBannerView(imageView, params);
        }
        mTopBannerParent.setVisibility(View.VISIBLE);

        // banner滑动监听
        mTopBannerScroll.pageScrollListener = new BannerScrollView.PageScrollListener() {
            @Override
            public void pageScrolled(int index) {
                mTopBannerControl.setFocusIndex(index);
            }
        };
        // banner点击监听
        mTopBannerScroll.childClickListener = new BannerScrollView.ChildClickListener() {
            @Override
            public void childClicked(final int index) {
                // The index reported by the scroll view matches banner1 order, because images were
                // added in list order. The click opens the banner's url in HtmlActivity and
                // reports its position and url.
                TopBannerItem banner = mTopBannerObj.banner1.get(index);
                Intent intent = new Intent(getActivity(), HtmlActivity.class);
                intent.putExtra("url", banner.url);
                intent.putExtra("title", banner.title);
                startActivity(intent);
                pvClick = null;
                pvClick = new PVClick();
                pvClick.setPtag("20381.13.15");
                pvClick.setClickParams("sortID=" + index + "&activityURL=" + banner.url);
                PVClickAgent.onEvent(pvClick);
            }

            @Override
            public void refreshBannerTimer() {
                // Cancels first, so repeated onResume calls never stack timers. The new timer
                // calls nextTopBanner every BANNER_DURATION after an equal initial delay.
                cancelBannerTimer();
                mTopTimer = new Timer();
                mTopTimer.schedule(new TimerTask() {
                    @Override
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
        // Starts the first timer as soon as the banners are built; later restarts come from
        // onResume.
        mTopBannerScroll.childClickListener.refreshBannerTimer();
    }

    public void addTopBannerView(View v, ViewGroup.LayoutParams params) {
        // Called once per image. After each add, the scroll view re-reads its children and the
        // indicator count follows the child count. With fewer than two children the indicator is
        // INVISIBLE, keeping its space but showing no dots.
        mTopBannerContainer.addView(v, params);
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

    public void clearTopBanners() {
        // Hides the whole section and resets the scroll to page 0, so a rebuilt banner row starts
        // at its first image.
        mTopBannerParent.setVisibility(View.GONE);
        mTopBannerContainer.removeAllViews();
        mTopBannerContainer.requestLayout();

        mTopBannerScroll.setCurrentPage(0);
        mTopBannerScroll.requestLayout();
    }

    public void nextTopBanner() {
        // Target of the top-banner timer task; each call moves the scroll view one page on.
        mTopBannerScroll.nextPage();
    }

    /**
     * 添加店铺banner
     */
    private void addShopBanners() {
        // Same flow as addTopBanners but using banner2. Each image is a quarter of the screen
        // width in height (1080 px gives 270 px) and is wrapped in a RelativeLayout that centres
        // it horizontally.
        if (getActivity() == null || mShopBannerObj == null || mShopBannerObj.banner2 == null
                || mShopBannerObj.banner2.size() == 0) {
            return;
        }
        clearShopBanners();
        final int width = DisplayTool.getScreenWidth(getActivity());
        int height = (int) (width * 0.25f);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width, height);
        for (final ShopBannerItem banner : mShopBannerObj.banner2) {
            RelativeLayout relativeLayout = new RelativeLayout(getActivity());
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(width,
                    height);
            relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            ScaleImageView imageView = (ScaleImageView) getActivity().getLayoutInflater()
                    .inflate(R.layout.view_banner_image, null);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            relativeLayout.addView(imageView, relativeParams);
            mImageFetcher.loadImage(banner.img, imageView);
            addShopBannerView(relativeLayout, linearParams);
        }
        mShopBannerParent.setVisibility(View.VISIBLE);

        // banner滑动监听
        mShopBannerScroll.pageScrollListener = new BannerScrollView.PageScrollListener() {
            @Override
            public void pageScrolled(int index) {
                mShopBannerControl.setFocusIndex(index);
            }
        };
        // banner点击监听
        mShopBannerScroll.childClickListener = new BannerScrollView.ChildClickListener() {
            @Override
            public void childClicked(final int index) {
                // Shop banner clicks report only their ptag, without the position and url that
                // top-banner clicks add.
                ShopBannerItem banner = mShopBannerObj.banner2.get(index);
                Intent intent = new Intent(getActivity(), HtmlActivity.class);
                intent.putExtra("url", banner.url);
                intent.putExtra("title", banner.title);
                startActivity(intent);
                pvClick = null;
                pvClick = new PVClick();
                pvClick.setPtag("20381.13.22");
                PVClickAgent.onEvent(pvClick);

            }

            @Override
            public void refreshBannerTimer() {
                cancelBannerTimer();
                mShopTimer = new Timer();
                mShopTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        nextShopBanner();
                    }
                }, BANNER_DURATION, BANNER_DURATION);
            }

            @Override
            public void cancelBannerTimer() {
                if (mShopTimer != null) {
                    mShopTimer.cancel();
                    mShopTimer = null;
                }
            }
        };
        mShopBannerScroll.childClickListener.refreshBannerTimer();
    }

    public void addShopBannerView(View v, ViewGroup.LayoutParams params) {
        // Mirrors addTopBannerView for the shop row: it re-reads children, updates the dot count,
        // and hides the dots while fewer than two banners exist.
        mShopBannerContainer.addView(v, params);
        mShopBannerContainer.invalidate();
        mShopBannerScroll.invalidate();
        mShopBannerScroll.receiveChildInfo();
        mShopBannerControl.setCount(mShopBannerContainer.getChildCount());
        if (mShopBannerContainer.getChildCount() < 2) {
            mShopBannerControl.setVisibility(View.INVISIBLE);
        } else {
            mShopBannerControl.setVisibility(View.VISIBLE);
        }
    }

    public void clearShopBanners() {
        // Hides the shop section and resets its scroll to the first page before a rebuild.
        mShopBannerParent.setVisibility(View.GONE);
        mShopBannerContainer.removeAllViews();
        mShopBannerContainer.requestLayout();
        mShopBannerScroll.setCurrentPage(0);
        mShopBannerScroll.requestLayout();
    }

    public void nextShopBanner() {
        // Target of the shop-banner timer task.
        mShopBannerScroll.nextPage();
    }

    /**
     * 添加顶部导购条
     */
    private void addPromotes() {
        // A null enter list leaves the old entries in place, while an empty list clears them and
        // keeps the strip hidden.
        if (getActivity() == null || mPromoteObj == null || mPromoteObj.enter == null) {
            return;
        }
        clearPromotes();
        setPromoteLayoutVisible(mPromoteObj.enter.size() > 0 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < mPromoteObj.enter.size(); i++) {
            final PromoteItem item = mPromoteObj.enter.get(i);
            // Null entries are skipped without a placeholder, so the remaining entries widen to
            // share the row.
            if (item == null) {
                continue;
            }
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.promote_view, null);
            TextView promote_name_txt = (TextView) view.findViewById(R.id.promote_name_txt);
            ImageView promote_iv = (ImageView) view.findViewById(R.id.promote_iv);
            promote_name_txt.setText(item.name);
            mImageFetcher.loadImage(item.img, promote_iv, false);

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Links in the custom scheme tested here start view intents, with extras that
                    // depend on the host. collection adds type=product. virtualqq and any other
                    // non-empty host add the query as param. distribution uses an action-less
                    // intent carrying the data and param. A custom-scheme link with an empty host
                    // opens nothing but is still reported below.
                    Uri uri = Uri.parse(item.url);
                    if ("jalvadex".equals(uri.getScheme())) {
                        if ("order".equals(uri.getHost())) {
                            Intent cIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
                            startActivity(cIntent);
                        } else if ("collection".equals(uri.getHost())) {
                            Intent cIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
                            cIntent.putExtra("type", "product");
                            startActivity(cIntent);
                        } else if ("virtualqq".equals(uri.getHost())) {
                            Intent cIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
                            cIntent.putExtra("param", uri.getQuery());
                            startActivity(cIntent);
                        } else if ("distribution".equals(uri.getHost())) {
                            Intent intent = new Intent();
                            intent.setData(uri);
                            intent.putExtra("param", uri.getQuery());
                            startActivity(intent);
                        } else if (!TextUtils.isEmpty(uri.getHost())) {
                            Intent cIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
                            cIntent.putExtra("param", uri.getQuery());
                            startActivity(cIntent);
                        }
                    } else {
                        // Other links open in HtmlActivity. The exception is links containing the
                        // distribution URL constant when no appToken is set or the
                        // current_platform preference equals the compared value; those open
                        // DistributionIntroductionActivity instead.
                        boolean isJD = "JD".equals(PreferenceManager.
                                getDefaultSharedPreferences(getActivity()).getString("current_platform", "QQ"));
                        if (item.url.contains(URLConstant.URL_DISTRIBUTION) &&
                                (TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken")) || isJD)) {
                            Intent intent = new Intent(getActivity(), DistributionIntroductionActivity.class);
                            intent.putExtra("title", item.name);
                            intent.putExtra("url", item.url);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), HtmlActivity.class);
                            intent.putExtra("title", item.name);
                            intent.putExtra("url", item.url);
                            startActivity(intent);
                        }
                    }
                    pvClick = null;
                    pvClick = new PVClick();
                    pvClick.setPtag("20381.13.31");
                    // Every entry click is reported with the entry name, whichever screen it
                    // opened.
                    pvClick.setClickParams("type=" + item.name);
                    PVClickAgent.onEvent(pvClick);
                }
            });

            // Width 0 with weight 1 splits the strip evenly; for example, four entries each take a
            // quarter.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            view.setLayoutParams(params);
            addPromoteView(view);
        }
    }

    public void addPromoteView(View view) {
        // Each addition re-lays out the strip's root so its height follows the entries.
        promoteLayout.addView(view);
        promoteLayoutRoot.requestLayout();
    }

    public void setPromoteLayoutVisible(int visible) {
        // Used by addPromotes with the result of the size check, so an empty enter list leaves the
        // strip GONE.
        promoteLayout.setVisibility(visible);
        promoteLayoutRoot.requestLayout();
    }

    public void clearPromotes() {
        // Empties and hides the strip. addPromotes shows it again only when enter is non-empty.
        promoteLayout.removeAllViews();
        promoteLayout.setVisibility(View.GONE);
        promoteLayoutRoot.requestLayout();
    }

    /**
     * 添加频道运营
     */
    private void addOprtChannel() {
        // Only the first two floor1 entries are used: index 0 fills the big image and index 1 the
        // first small image. The second small slot belongs to the Gchoice card. Both images are
        // hidden first, so a shorter list, or a null entry, leaves its slot invisible.
        if (getActivity() == null || mOprtChannelObj == null || mOprtChannelObj.floor1 == null) {
            return;
        }
        mItemOprtChannelBig.setVisibility(View.INVISIBLE);
        mItemOprtChannelSml1.setVisibility(View.INVISIBLE);
        for (int i = 0; i < mOprtChannelObj.floor1.size(); i++) {
            if (i == 0) {
                final OprtChannelItem item = mOprtChannelObj.floor1.get(i);
                if (item == null) {
                    continue;
                }
                mImageFetcher.loadImage(item.img, mItemOprtChannelBig);
                mItemOprtChannelBig.setVisibility(View.VISIBLE);
                mItemOprtChannelBig.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), HtmlActivity.class);
                        intent.putExtra("title", item.title);
                        intent.putExtra("url", item.url);
                        startActivity(intent);
                        pvClick = null;
                        pvClick = new PVClick();
                        pvClick.setPtag("20381.13.26");
                        // Both operation cells open the item's url in HtmlActivity and report the
                        // item's title with the same ptag.
                        pvClick.setClickParams("type="+item.title);
                        PVClickAgent.onEvent(pvClick);
                    }
                });
            } else if (i == 1) {
                final OprtChannelItem item = mOprtChannelObj.floor1.get(i);
                if (item == null) {
                    continue;
                }
                mItemOprtChannelSml1.setVisibility(View.VISIBLE);
                mImageFetcher.loadImage(item.img, mItemOprtChannelSml1);
                mItemOprtChannelSml1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), HtmlActivity.class);
                        intent.putExtra("title", item.title);
                        intent.putExtra("url", item.url);
                        startActivity(intent);
                        pvClick = null;
                        pvClick = new PVClick();
                        pvClick.setPtag("20381.13.26");
                        pvClick.setClickParams("type="+item.title);
                        PVClickAgent.onEvent(pvClick);
                    }
                });
            }
        }
    }

    /**
     * 添加特色频道
     */
    private void addFtrChannel() {
        // Only indexes 0 to 2 of floor2 are used: 0 goes to small 1, 1 to small 2, and 2 to the
        // big image. These cells open fixed screens and ignore item.url, and the small-2 cell
        // reports no click. All three are hidden first, so missing entries leave their slots
        // invisible.
        if (getActivity() == null || mFtrChannelObj == null || mFtrChannelObj.floor2 == null) {
            return;
        }
        mItemFtrChannelBig.setVisibility(View.INVISIBLE);
        mItemFtrChannelSml1.setVisibility(View.INVISIBLE);
        mItemFtrChannelSml2.setVisibility(View.INVISIBLE);
        for (int i = 0; i < mFtrChannelObj.floor2.size(); i++) {
            if (i == 0) {
                final FtrChannelItem item = mFtrChannelObj.floor2.get(i);
                if (item == null) {
                    continue;
                }
                mImageFetcher.loadImage(item.img, mItemFtrChannelSml1);
                mItemFtrChannelSml1.setVisibility(View.VISIBLE);
                mItemFtrChannelSml1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getActivity(), GlobalShopActivity.class);
                        startActivity(intent);
                        pvClick = null;
                        pvClick = new PVClick();
                        pvClick.setPtag("20381.13.27");
                        pvClick.setClickParams("type="+item.title);
                        PVClickAgent.onEvent(pvClick);

                    }
                });
            } else if (i == 1) {
                final FtrChannelItem item = mFtrChannelObj.floor2.get(i);
                if (item == null) {
                    continue;
                }
                mImageFetcher.loadImage(item.img, mItemFtrChannelSml2);
                mItemFtrChannelSml2.setVisibility(View.VISIBLE);
                mItemFtrChannelSml2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), PrivilegeActivity.class);
                        startActivity(intent);
                    }
                });
            } else if (i == 2) {
                final FtrChannelItem item = mFtrChannelObj.floor2.get(i);
                if (item == null) {
                    continue;
                }
                mImageFetcher.loadImage(item.img, mItemFtrChannelBig);
                mItemFtrChannelBig.setVisibility(View.VISIBLE);
                mItemFtrChannelBig.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),
                                GimcrackActivity.class);
                        startActivity(intent);
                        pvClick = null;
                        pvClick = new PVClick();
                        pvClick.setPtag("20381.13.27");
                        pvClick.setClickParams("type="+item.title);
                        PVClickAgent.onEvent(pvClick);
                    }
                });
            }
        }
    }

    /**
     * 添加活动
     */
    private void addActivities() {
        if (getActivity() == null || mActivityObj == null || mActivityObj.banner3 == null) {
            return;
        }
        // Everything is hidden first, then shown as entries arrive. The outer dividers appear once
        // any activity exists, and the inner ones appear before the second and third images.
        layout_activityes.setVisibility(View.GONE);
        iv_activity1.setVisibility(View.GONE);
        iv_activity2.setVisibility(View.GONE);
        iv_activity3.setVisibility(View.GONE);
        activities_divider1.setVisibility(View.GONE);
        activities_divider2.setVisibility(View.GONE);
        activity_divider1.setVisibility(View.GONE);
        activity_divider2.setVisibility(View.GONE);
        int length = mActivityObj.banner3.size();
        // Sizes depend on the count. One entry fills 320×71. Two entries are 159×71 each. Three
        // entries make the first image 159×144, beside two 159×71 images stacked by the layout.
        if (length > 0) {
            layout_activityes.setVisibility(View.VISIBLE);
            activities_divider1.setVisibility(View.VISIBLE);
            activities_divider2.setVisibility(View.VISIBLE);
        }
        // Entries after the third are ignored, since only indexes 0, 1 and 2 have image slots.
        for (int i = 0; i < length; i++) {
            final ActivityItem activityItem = mActivityObj.banner3.get(i);
            if (i == 0) {
                if (length == 1) {
                    DisplayTool.setViewDimension(getActivity(), iv_activity1, 320, 71,
                            320);
                } else if (length == 2) {
                    DisplayTool.setViewDimension(getActivity(), iv_activity1, 159, 71,
                            320);
                } else if (length == 3) {
                    DisplayTool.setViewDimension(getActivity(), iv_activity1, 159, 144,
                            320);
                }
                mImageFetcher.loadImage(activityItem.img, iv_activity1);
                iv_activity1.setVisibility(View.VISIBLE);
                iv_activity1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),
                                HtmlActivity.class);
                        intent.putExtra("title", activityItem.title);
                        intent.putExtra("url", activityItem.url);
                        startActivity(intent);
                    }
                });
            } else if (i == 1) {
                if (length == 2) {
                    DisplayTool.setViewDimension(getActivity(), iv_activity2, 159, 71,
                            320);
                } else if (length == 3) {
                    DisplayTool.setViewDimension(getActivity(), iv_activity2, 159, 71,
                            320);
                }
                mImageFetcher.loadImage(activityItem.img, iv_activity2);
                iv_activity2.setVisibility(View.VISIBLE);
                activity_divider1.setVisibility(View.VISIBLE);
                iv_activity2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),
                                HtmlActivity.class);
                        intent.putExtra("title", activityItem.title);
                        intent.putExtra("url", activityItem.url);
                        startActivity(intent);
                    }
                });
            } else if (i == 2) {
                DisplayTool.setViewDimension(getActivity(), iv_activity3, 159, 71,
                        320);
                mImageFetcher.loadImage(activityItem.img, iv_activity3);
                iv_activity3.setVisibility(View.VISIBLE);
                activity_divider2.setVisibility(View.VISIBLE);
                iv_activity3.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),
                                HtmlActivity.class);
                        intent.putExtra("title", activityItem.title);
                        intent.putExtra("url", activityItem.url);
                        startActivity(intent);
                    }
                });
            }
        }

    }

    /**
     * 添加精品店铺
     */
    private void addGoodShop() {
        if (getActivity() == null || mGoodShopObj == null || mGoodShopObj.bestshop == null) {
            return;
        }

        // The old rows are dropped and the adapter notified before new rows are built, so the
        // pager never maps positions onto a half-filled list.
        hotShopViewList.clear();
        hotShopPagerAdapter.notifyDataSetChanged();

        boolean isJustTwoPage = false;
        // Page count from the shop count with two cells per page. Sizes 3 or 4 give exactly 2
        // pages and mark the two-page case. A size of 2 gives 1 page, 5 gives 5/2+1 = 3, and 6
        // gives 3.
        if (mGoodShopObj.bestshop.size() > mGoodCellIds.length &&
                mGoodShopObj.bestshop.size() <= (mGoodCellIds.length*2) ) {
            goodShopCount = 2;
            isJustTwoPage = true;
        } else {
            if (mGoodShopObj.bestshop.size() % mGoodCellIds.length == 0) {
                goodShopCount = mGoodShopObj.bestshop.size() / mGoodCellIds.length;
            } else {
                goodShopCount = mGoodShopObj.bestshop.size() / mGoodCellIds.length + 1;
            }
        }
        // With exactly two pages, pager positions p-1 and p+1 would map to the same row view,
        // which cannot sit in two places at once. Building the rows a second time gives four
        // distinct views that still alternate page 0 and 1.
        addGoodShopView();
        // 只有两页时再添加一份，保证循环滚动
        if (isJustTwoPage) addGoodShopView();
        Log.d("hotshop", "size : " + hotShopViewList.size());

        // The adapter is set again on each reply so the pager rebuilds its pages from the new
        // list.
        hot_shop_banner_viewpager.setAdapter(hotShopPagerAdapter);
        hotShopPagerAdapter.notifyDataSetChanged();
        // The dots follow goodShopCount, the real page count, not the possibly doubled list size.
        // They are hidden when fewer than two exist.
        hot_shop_page_indicator.setCount(goodShopCount);
        if (hot_shop_page_indicator.getChildCount() < 2) {
            hot_shop_page_indicator.setVisibility(View.GONE);
        } else {
            hot_shop_page_indicator.setVisibility(View.VISIBLE);
        }
        if (hotShopViewList.size() > 0) {
            hot_shop_banner_viewpager.stopAutoScroll();
            if (hotShopViewList.size() > 1) {
                hot_shop_banner_viewpager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hot_shop_banner_viewpager.setScrooll(true);
                        // Aligns the start to a position whose modulo is size-2, counted from the
                        // last selected position. For example, with viewPagerStartItem 30 and 4
                        // rows: 30 - 30%4 + 4 - 2 = 30; with 3 rows: 30 - 0 + 3 - 2 = 31. Two
                        // single scrolls then follow before auto-scroll starts.
                        int curItem = viewPagerStartItem - viewPagerStartItem % hotShopViewList.size() + hotShopViewList.size() - 2;
                        hot_shop_banner_viewpager.setCurrentItem(curItem, false);
                        hot_shop_banner_viewpager.scrollOnce();
                        hot_shop_banner_viewpager.scrollOnce();
                        hot_shop_banner_viewpager.startAutoScroll();
                        hot_shop_banner_viewpager.setVisibility(View.VISIBLE);
                    }
                }, 200);
            } else {
                // A single row stays visible but cannot be swiped, does not cycle and does not
                // auto-scroll.
                if (hotShopViewList.size() == 1) {
                    hot_shop_banner_viewpager.setVisibility(View.VISIBLE);
                } else {
                    hot_shop_banner_viewpager.setVisibility(View.GONE);
                }
                hot_shop_banner_viewpager.setScrooll(false);
                hot_shop_banner_viewpager.setCycle(false);
                hot_shop_banner_viewpager.stopAutoScroll();
            }
        }
    }

    /**
     * Number of real carousel pages. The indicator shows this many dots, and pageChangeListener
     * divides positions by it, so it is set in addGoodShop before the adapter is attached.
     */
    private int goodShopCount;
    private void addGoodShopView() {
        ViewGroup viewRow = null;
        // Each image is half of the screen minus 5 dp wide, with a 315:210 aspect. For example, if
        // 5 dp is 15 px on a 1080 px screen: width (1080-15)/2 = 532 and height 532*210/315 = 354.
        int imageWidth = (DisplayTool.getScreenWidth(getActivity()) - DisplayTool.dp2px(getActivity(), 5))
                / SHOP_COLUMN;
        int imageHeight = imageWidth * 210 / 315;
        for (int i = 0; i < mGoodShopObj.bestshop.size(); i++) {
            Log.d("hotshop", "img : " + mGoodShopObj.bestshop.get(i).img);
            // A new row starts at every even index, so items 0 and 1 share row 0, and item 2 opens
            // row 1 in its left cell.
            if (i % SHOP_COLUMN == 0) {
                viewRow = (ViewGroup) getActivity().getLayoutInflater().inflate(
                        R.layout.row_good_shops, null);
                hotShopViewList.add(viewRow);
            }
            final ViewGroup viewCell = (ViewGroup) viewRow.findViewById(mGoodCellIds[i
                    % SHOP_COLUMN]);
            viewCell.setVisibility(View.VISIBLE);
            final GoodShopItem item = mGoodShopObj.bestshop.get(i);
            // A null item leaves its cell visible but with no text, image or click listener.
            if (item == null) {
                continue;
            }
            TextView txtName = (TextView) viewCell.findViewById(R.id.text_name_good_shops);
            ImageView imgIco = (ImageView) viewCell.findViewById(R.id.img_ico_good_shops);
            imgIco.getLayoutParams().width = imageWidth;
            imgIco.getLayoutParams().height = imageHeight;
            txtName.setText(item.title);
            mImageFetcher.loadImage(item.img, imgIco);
            viewCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShopInfoActivity.startActivity(getActivity(), "" + item.id, "");
                    pvClick = null;
                    pvClick = new PVClick();
                    pvClick.setPtag("20381.13.23");
                    pvClick.setClickParams("type="+item.title);
                    PVClickAgent.onEvent(pvClick);
                }
            });
        }
        // With an odd count, the last row holds one shop, and both of its cells are resized by
        // setShopItemView.
        if (mGoodShopObj.bestshop.size() % SHOP_COLUMN != 0 && hotShopViewList.size() > 0) {
            ViewGroup vg = (ViewGroup)hotShopViewList.get(hotShopViewList.size() - 1);
            setShopItemView((ViewGroup) vg.findViewById(mGoodCellIds[0]));
            setShopItemView((ViewGroup) vg.findViewById(mGoodCellIds[1]));
        }
    }

    private void setShopItemView(ViewGroup viewCell) {
        // Gives the cell the full screen width and the same height formula as the pager in
        // initGoodShop, creating layout params when the cell has none.
        ViewGroup.LayoutParams layoutParam = viewCell.getLayoutParams();
        int w = DisplayTool.getScreenWidth(getActivity());
        int h = (int) ((DisplayTool.getScreenWidth(getActivity()) - DisplayTool.dp2px(getActivity(), 5))/2 * 210.0 / 315.0 + DisplayTool.dp2px(getActivity(), 36));
        if (layoutParam == null) {
            layoutParam = new ViewGroup.LayoutParams(w, h);
        } else {
            layoutParam.width = w;
            layoutParam.height = h;
        }
        viewCell.setLayoutParams(layoutParam);
    }

    private void addHotCategory() {
        if (getActivity() == null || mHotCategoryObj == null || mHotCategoryObj.category == null) {
            return;
        }
        // The parent is emptied first, so each reply rebuilds all category rows.
        mLayoutCategoryParent.removeAllViews();
        View viewRow = null;
        ViewGroup viewCell;
        for (int i = 0; i < mHotCategoryObj.category.size(); i++) {
            // The first two items share a two-cell row at 160×120. Every later item goes into
            // four-cell rows at 80×105.
            if (i < 2){
                if (i % 2 == 0) {
                    viewRow = getActivity().getLayoutInflater().inflate(
                            R.layout.row_hot_category2, null);
                    mLayoutCategoryParent.addView(viewRow);
                }
                viewCell = (ViewGroup) viewRow.findViewById(mHotCellIds[i % 2]);
                DisplayTool.setViewDimension(getActivity(), viewCell.getChildAt(0), 160, 120,
                        320);
            }else{
                // (i-2) % 4 picks the cell. Item 2 opens the first four-cell row in cell 1, item 5
                // lands in cell 4, and item 6 opens the next row.
                if ((i-2) % 4 == 0) {
                    viewRow = getActivity().getLayoutInflater().inflate(
                            R.layout.row_hot_category, null);
                    mLayoutCategoryParent.addView(viewRow);
                }
                viewCell = (ViewGroup) viewRow.findViewById(mHotCellIds[(i-2) % 4]);
                DisplayTool.setViewDimension(getActivity(), viewCell.getChildAt(0), 80, 105,
                        320);
            }
            final HotCategoryItem item = mHotCategoryObj.category.get(i);
            // A null item leaves an already sized cell with no text, image or click.
            if (item == null) {
                continue;
            }
            TextView txtName = (TextView) viewCell.findViewById(R.id.text_hot_category_title);
            TextView txtSname = (TextView) viewCell.findViewById(R.id.text_hot_category_subtitle);
            ImageView imgIco = (ImageView) viewCell.findViewById(R.id.img_hot_category);
            txtName.setText(item.name);
            // An empty subtitle hides its TextView rather than leaving a blank line.
            setTextAndVisibility(txtSname, item.sname);
            mImageFetcher.loadImage(item.img, imgIco);
            if (i < 2) {
                DisplayTool.setViewDimension(getActivity(), imgIco, 160, 120, 320);
            } else {
                DisplayTool.setViewDimension(getActivity(), imgIco, 80, 105, 320);
            }
            viewCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CategoryResultActivity.start(getActivity(), item);
                    Log.e("hotCategory", item.ban == null ? "item.ban == null" : "size1 : " + item.ban.size());
                    pvClick = null;
                    pvClick = new PVClick();
                    pvClick.setPtag("20381.13.30");
                    pvClick.setClickParams("cate1Name=" + item.name);
                    PVClickAgent.onEvent(pvClick);
                }
            });
        }
    }

    /**
     * 添加G货精选
     */
    private void addGchoice() {
        // Called only after errCode "0" and non-null data are checked. The card is hidden while
        // its title and image are filled and the countdown is set up, then shown and bound to a
        // click at the end.
        mItemOprtChannelSml2.setVisibility(View.INVISIBLE);
        mTextHour = (TextView) mItemOprtChannelSml2.findViewById(R.id.text_hour);
        mTextMinute = (TextView) mItemOprtChannelSml2.findViewById(R.id.text_minute);
        mTextSecond = (TextView) mItemOprtChannelSml2.findViewById(R.id.text_second);
        TextView title = (TextView) mItemOprtChannelSml2.findViewById(R.id.text_item_small_2_title);
        ImageView imgIco = (ImageView) mItemOprtChannelSml2.findViewById(R.id.img_item_small_2);
        title.setText(mGchoiceObj.data.gsontitle);
        mImageFetcher.loadImage(mGchoiceObj.data.picUrl, imgIco);
        // The "00" pattern pads each unit to two digits; for example, 5 becomes "05".
        final DecimalFormat format = new DecimalFormat("00");
        try {
            // Both times are parsed as seconds and the difference becomes the countdown length in
            // milliseconds.
            long endSeconds = Long.parseLong(mGchoiceObj.data.areaEndTime);
            long nowSeconds = Long.parseLong(mGchoiceObj.data.nowTime);
            long diffSeconds = endSeconds - nowSeconds;
            // If the end is not after now, no countdown runs, and the digits keep whatever they
            // showed before.
            if (endSeconds - nowSeconds > 0) {
                if (mCountTimer != null) {
                    mCountTimer.cancel();
                }
                mCountTimer = new CountDownTimer(diffSeconds * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Splits the remaining time into hours, minutes and seconds. For example,
                        // 3725 s gives 1 h, (3725 % 3600) / 60 = 2 min and 125 % 60 = 5 s, shown
                        // as 01, 02, 05.
                        long secondsUntilFinished = millisUntilFinished / 1000;
                        long hours = secondsUntilFinished / 3600;
                        long minutes = (secondsUntilFinished % 3600) / 60;
                        long seconds = (secondsUntilFinished % 3600) % 60;
                        mTextHour.setText(format.format(hours));
                        mTextMinute.setText(format.format(minutes));
                        mTextSecond.setText(format.format(seconds));
                    }

                    @Override
                    public void onFinish() {
                        // When the countdown reaches zero, the card is requested again, and a
                        // successful reply re-enters addGchoice with fresh times.
                        requestGChoice();
                    }
                };
                mCountTimer.start();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        mItemOprtChannelSml2.setVisibility(View.VISIBLE);
        mItemOprtChannelSml2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HtmlActivity.class);
                intent.putExtra("title", mGchoiceObj.data.gsontitle);
                intent.putExtra("url", mGchoiceObj.data.url);
                startActivity(intent);
                pvClick = null;
                pvClick = new PVClick();
                pvClick.setPtag("20381.13.26");
                pvClick.setClickParams("type="+mGchoiceObj.data.gsontitle);
                PVClickAgent.onEvent(pvClick);
            }
        });
    }

    private void setTextAndVisibility(TextView textView, String text) {
        // Empty or null text hides the view (GONE) instead of showing a blank line; otherwise it
        // is shown with the text.
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    @Override
    public void requestDidStart(String requestTag) {
        // Only logs the start of each tagged request.
        JalvaDexLog.d("request", requestTag + "--> start");
    }

    @Override
    public void requestLoading(long totalCount, long current) {

    }

    @Override
    public void requestDidSuccess(String requestTag, JSONObject response) {
        // super is called first, then the tag picks exactly one branch. For the section replies, a
        // null parse result leaves that section as it was.
        super.requestDidSuccess(requestTag, response);
        JalvaDexLog.d("Discovery request", requestTag + "--> success\n" + response.toString());
        if (requestTag.equals(TAG_TOP_BANNER)) { // 顶部的滚动图
            mTopBannerObj = BaseEntity.createEntityFromJson(response, TopBannerObj.class);
            if (mTopBannerObj != null) {
                addTopBanners();
            }
        } else if (requestTag.equals(TAG_SHOP_BANNER)) { // 精品店铺的滚动图
            mShopBannerObj = BaseEntity.createEntityFromJson(response, ShopBannerObj.class);
            if (mShopBannerObj != null) {
                addShopBanners();
            }
        } else if (requestTag.equals(TAG_PROMOTE)) { // 首页顶部的导购条
            mPromoteObj = BaseEntity.createEntityFromJson(response, PromoteObj.class);
            if (mPromoteObj != null) {
                addPromotes();
            }
        } else if (requestTag.equals(TAG_OPRT_CHANNEL)) { // 频道运营
            mOprtChannelObj = BaseEntity.createEntityFromJson(response, OprtChannelObj.class);
            if (mOprtChannelObj != null) {
                addOprtChannel();
            }
        } else if (requestTag.equals(TAG_FEATURE_CHANNEL)) { // 特色频道
            mFtrChannelObj = BaseEntity.createEntityFromJson(response, FtrChannelObj.class);
            if (mFtrChannelObj != null) {
                addFtrChannel();
            }
        } else if (requestTag.equals(TAG_ACTIVITIES)) { // 活动
            mActivityObj = BaseEntity.createEntityFromJson(response, ActivitiesObj.class);
            if (mActivityObj != null) {
                addActivities();
            }
        } else if (requestTag.equals(TAG_GOOD_SHOP)) { // 精品商店
            mGoodShopObj = BaseEntity.createEntityFromJson(response, GoodShopObj.class);
            if (mGoodShopObj != null) {
                addGoodShop();
            }
        } else if (requestTag.equals(TAG_HOT_CATEGORY)) { // 热卖分类
            mHotCategoryObj = BaseEntity.createEntityFromJson(response, HotCategoryObj.class);
            if (mHotCategoryObj != null) {
                addHotCategory();
            }
        } else if (requestTag.equals(TAG_SEARCH_KEYWORDS)) { // 搜索关键字
            mKeywordsObj = BaseEntity.createEntityFromJson(response, KeywordsObj.class);
            // Only the first keyword is shown, and the search hint becomes clickable only once a
            // non-empty keyword arrives.
            if (mKeywordsObj != null && mKeywordsObj.searchwords != null
                    && !mKeywordsObj.searchwords.isEmpty()) {
                String keywords = mKeywordsObj.searchwords.get(0);
                if (!TextUtils.isEmpty(keywords)) {
                    mTextKeywords.setText(keywords);
                    mTextKeywords.setOnClickListener(this);
                }
            }
        } else if (requestTag.equals(TAG_GCHOICE)) { // G货精选，限时开抢
            mGchoiceObj = BaseEntity.createEntityFromJson(response, GchoiceObj.class);
            if (mGchoiceObj != null && mGchoiceObj.data != null
                    && "0".equals(mGchoiceObj.errCode)) {
                addGchoice();
            }
        } else if (requestTag.equals(TAG_EXPOSURE)) { // 发现页商品曝光上报
            // Exposure batches are fire-and-forget; a nonzero errCode is only logged.
            if (response.optInt("errCode") != 0) {
                Log.d("Error", "曝光上报失败！");
            }
        } else if (requestTag.equals(TAG_RECOMMEND_MULTI)) {
            // Any errCode other than the string "0" ends both loading indicators and shows a
            // toast, leaving the current waterfall items in place.
            if (!"0".equals(response.opt("errCode"))) {
                pull_refresh_scrollview.onRefreshComplete();
                mAdapterView.stopLoadMore();
                Toast.makeText(getActivity(), "内部错误，请求失败", Toast.LENGTH_SHORT).show();
            } else {
                JSONArray array = response.optJSONArray("data");
                List<Object> items = new LinkedList<Object>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object != null) {
                        String t = object.optString("t");
                        // 商品信息
                        if ("C".equals(t) || "I".equals(t)) {
                            items.add(BaseEntity.createEntityFromJson(object,
                                    DiscoveryProductEntity.class));
                        // 店铺信息
                        } else if ("S".equals(t)) {
                            items.add(BaseEntity.createEntityFromJson(object,
                                    DiscoveryShopEntity.class));
                        // 活动信息
                        } else if ("P".equals(t)) {
                            items.add(BaseEntity.createEntityFromJson(object,
                                    DiscoveryActsEntity.class));
                        } else {
                            JalvaDexLog.e(TAG, "t = " + t);
                        }
                    }
                }
                // The adapter list is replaced wholesale, so repeated refreshes never duplicate
                // items.
                mAdapter.addMultiItemLast(items);
                mAdapter.notifyDataSetChanged();
                pull_refresh_scrollview.onRefreshComplete();
            }
        }
    }

    @Override
    public void requestDidFailed(String requestTag, Throwable error, int errorNo, String strMsg) {
        // A failure from any tag ends one loading indicator: the load-more footer when isLast is
        // set, otherwise the pull-to-refresh spinner. Sections keep their previous content.
        JalvaDexLog.d("request", requestTag + "--> failed -->" + error.getMessage());
        if (isLast) {
            mAdapterView.stopLoadMore();
        } else {
            pull_refresh_scrollview.onRefreshComplete();
        }
    }

    @Override
    public void requestDidCancel(String requestTag) {
        // Cancellation ends the same indicator as a failure, chosen by isLast.
        if (isLast) {
            mAdapterView.stopLoadMore();
        } else {
            pull_refresh_scrollview.onRefreshComplete();
        }
    }

    /**
     * 适配器<BR>
     * 多类型布局（商品、店铺、活动、兴趣标签）的瀑布流数据适配器
     *
     */
    public class StaggeredAdapter extends BaseAdapter {

        private int flag = 0;
        private int pageFlag = 1;
        private Context mContext;
        private LinkedList<Object> dataSource;
        float x;
        float y;

        public StaggeredAdapter(Context context, XListView xListView) {
            // The data list starts empty, and getCount reports 0 until the first recommendation
            // reply fills it.
            mContext = context;
            dataSource = new LinkedList<Object>();
        }

        public LinkedList<Object> getDataSource() {
            return dataSource;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            int type = getItemViewType(position);
            // Dispatches on getItemViewType: 1 product, 2 shop, 3 activity, 4 a String entry shown
            // as the choose-tag cell. Type 0, an unrecognised object, makes getView return null.
            return type == 1 ? getProductView(convertView, position)
                    : type == 2 ? getShopView(convertView, position) : type == 3 ? getActView(
                    convertView, position) : type == 4 ? getTagView(convertView) : null;
        }

        /**
         * 设置选择兴趣标签item
         *
         * @param convertView
         * @return
         */
        private View getTagView(View convertView) {
            // Sized to width 140 and to the height the choose-tag drawable samples to at that
            // width. A click sends the saved tags, split on the bar, to ChooseTagActivity with
            // request code 1.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.waterfall_tag, null);
            }
            ScaleImageView img1 = (ScaleImageView) convertView.findViewById(R.id.img1);
            img1.setImageWidth(140);
            img1.setImageHeight(BitmapTool
                    .calculateSampledHeight(getResources(), R.drawable.img_choose_tag, 140));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
                    String selected_tag = prefs.getString("selected_tag", "");
                    String[] tagStrArr = selected_tag.split("\\|");
                    ArrayList<String> tagList = new ArrayList<String>();
                    for (String tag : tagStrArr) {
                        tagList.add(tag);
                    }
                    Intent intent = new Intent(getActivity(), ChooseTagActivity.class);
                    intent.putExtra("FROM", "Discovery");
                    intent.putStringArrayListExtra("selectedTags", tagList);
                    startActivityForResult(intent, 1);
                    pvClick = null;
                    pvClick = new PVClick();
                    pvClick.setPtag("20381.13.1");
                    pvClick.setClickParams("type=选择兴趣标签");
                    PVClickAgent.onEvent(pvClick);
                }
            });
            return convertView;
        }

        /**
         * 设置热门活动item
         *
         * @param convertView
         * @return
         */
        private View getActView(View convertView, int position) {
            // Recycled views are rebound on every call. A null entry clears the click listener, so
            // a reused view cannot open the previous row's activity.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.waterfall_active, null);
            }
            final DiscoveryActsEntity actsEntity = (DiscoveryActsEntity) dataSource.get(position);
            ScaleImageView img1 = (ScaleImageView) convertView.findViewById(R.id.img_act);
            img1.setImageWidth(16);
            img1.setImageHeight(25);
            if (actsEntity != null) {
                mImageFetcher.loadImage(actsEntity.img, img1);
                TextView actName = (TextView) convertView.findViewById(R.id.text_act_name);
                actName.setText(actsEntity.title);

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), HtmlActivity.class);
                        intent.putExtra("url", actsEntity.url);
                        intent.putExtra("title", actsEntity.title);
                        startActivity(intent);
                        MobclickAgent.onEvent(getActivity(), "PP_h5Activity");

                        pvClick = null;
                        pvClick = new PVClick();
                        pvClick.setPtag("20381.13.1");
                        pvClick.setClickParams("activityURL=" + actsEntity.url);
                        PVClickAgent.onEvent(pvClick);
                    }
                });
            } else {
                convertView.setOnClickListener(null);
            }
            return convertView;
        }

        /**
         * 设置商品详情
         *
         * @param convertView
         * @param position
         * @return
         */
        private View getProductView(View convertView, int position) {
            // The holder is created only when a new cell is inflated and is then read back from
            // the tag for reused cells. The image size is reset to 1×1 before each bind.
            final DiscoveryProductEntity discoveryEntity = (DiscoveryProductEntity) dataSource
                    .get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_home_cell_product
                        , null);

                ViewHolder holder = new ViewHolder();
                holder.imageView = (ScaleImageView) convertView.findViewById(R.id.news_pic);
                holder.contentView = (TextView) convertView.findViewById(R.id.news_title);
                holder.viewTop = convertView.findViewById(R.id.layout_top);
                holder.itemPriceView = (TextView) convertView.findViewById(R.id.item_price);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.imageView.setImageWidth(1);
            holder.imageView.setImageHeight(1);

            if (discoveryEntity != null) {

                holder.info = discoveryEntity;
                String src = discoveryEntity.uploadPicUrl1;

                mImageFetcher.loadImage(src, holder.imageView, false);
                // Each product is reported for exposure at most once: the flag is set on the
                // entity itself, so scrolling it back into view does not report it again. Both dap
                // and itemCode must be non-empty.
                if (!discoveryEntity.isExposure && !TextUtils.isEmpty(discoveryEntity.dap)
                        && !TextUtils.isEmpty(discoveryEntity.itemCode)) {
                    requestDiscoverExposure(discoveryEntity.dap + ":" + discoveryEntity.itemCode);
                    discoveryEntity.isExposure = true;
                }
                holder.contentView.setText(discoveryEntity.title);
                holder.itemPriceView.setText("￥" + FormatConversionTool.jalvadexPriceFormat(discoveryEntity.price));

                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ProductInfo12Activity.launch(HomeFragment.this.getActivity(), discoveryEntity.itemCode, discoveryEntity.dap);
                        pvClick = null;
                        pvClick = new PVClick();
                        pvClick.setPtag("20381.13.1");
                        pvClick.setClickParams("sku=" + discoveryEntity.itemCode);
                        if (!TextUtils.isEmpty(discoveryEntity.dap)) {
                            pvClick.setDAP(discoveryEntity.dap);
                        }
                        PVClickAgent.onEvent(pvClick);
                    }
                });
            } else {
                convertView.setOnClickListener(null);
            }
            return convertView;
        }

        /**
         * 设置店铺详情
         *
         * @param convertView
         * @param position
         * @return
         */
        private View getShopView(View convertView, int position) {
            // Binds only when itemPic exists and uses its first picture. Exposure follows the same
            // once-per-entity rule as products, keyed by dap and shopId.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.layout_home_cell_shop, null);
            }
            final DiscoveryShopEntity shopEntity = (DiscoveryShopEntity) dataSource.get(position);

            ScaleImageView img0 = (ScaleImageView) convertView.findViewById(R.id.img0);
            img0.setImageWidth(1);
            img0.setImageHeight(1);

            if (shopEntity != null && shopEntity.itemPic != null) {
                if (!shopEntity.isExposure && !TextUtils.isEmpty(shopEntity.dap)
                        && !TextUtils.isEmpty(shopEntity.shopId)) {
                    requestDiscoverExposure(shopEntity.dap + ":" + shopEntity.shopId);
                    shopEntity.isExposure = true;
                }
                mImageFetcher.loadImage(shopEntity.itemPic.get(0), img0);
                ScaleImageView shopLogo = (ScaleImageView) convertView.findViewById(R.id.shop_logo);
                shopLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mImageFetcher.loadImage(shopEntity.logo, shopLogo);

                TextView shopName = (TextView) convertView.findViewById(R.id.text_shop_name);
                shopName.setText(shopEntity.shopName);

                TextView shopDesc = (TextView) convertView.findViewById(R.id.text_shop_desc);
                // The new-items line is hidden below 1; for example, 3 shows 新上架3件商品.
                if (shopEntity.newItemCount < 1) {
                    shopDesc.setVisibility(View.GONE);
                } else {
                    shopDesc.setVisibility(View.VISIBLE);
                    shopDesc.setText("新上架" + shopEntity.newItemCount + "件商品");
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ShopInfoActivity.startActivity(getActivity(), shopEntity.shopId, shopEntity.dap);

                        pvClick = null;
                        pvClick = new PVClick();
                        pvClick.setPtag("20381.13.1");
                        pvClick.setClickParams("shop=" + shopEntity.shopId + "&sku=" + shopEntity.shopId);
                        if (!TextUtils.isEmpty(shopEntity.dap)) {
                            pvClick.setDAP(shopEntity.dap);
                        }
                        PVClickAgent.onEvent(pvClick);
                    }
                });

            } else {
                convertView.setOnClickListener(null);
            }
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            // Maps the entity class to a view type. getView and getViewTypeCount must agree with
            // these numbers.
            Object obj = dataSource.get(position);
            return obj instanceof DiscoveryProductEntity ? 1 : obj instanceof DiscoveryShopEntity ? 2
                    : obj instanceof DiscoveryActsEntity ? 3 : obj instanceof String ? 4 : 0;
        }

        @Override
        public int getViewTypeCount() {
            // BaseAdapter requires every type to be below this count; 10 covers the types 0 to 4
            // used here.
            return 10;
        }

        @Override
        public int getCount() {

            // Size of the current data list, which is replaced on each successful recommendation
            // reply.
            return dataSource.size();
        }

        @Override
        public Object getItem(int position) {
            return dataSource.get(position);
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        public void addMultiItemLast(List<Object> datas) {
            // Replaces rather than appends: the list is cleared and then filled with the new
            // items, and the caller notifies the list afterwards.
            dataSource.clear();
            dataSource.addAll(datas);
        }

        /**
         * Per-row cache of the product cell's subviews, stored as the view tag when the cell is
         * first inflated. info holds the entity last bound to the row.
         */
        class ViewHolder {
            ScaleImageView imageView;
            TextView contentView;
            TextView itemPriceView;
            View viewTop;
            DiscoveryProductEntity info;
        }
    }

    /**
     * 曝光数据攒够10条后批量上报
     */
    private void requestDiscoverExposure(String dap) {
        // Accumulates dap:id strings and sends one POST once ten are collected. For example, the
        // tenth product shown triggers a report of all ten, after which the buffer is emptied,
        // even if building the JSON failed.
        dapsList.add(dap);
        if (dapsList.size() >= 10) {
            try {
                JSONObject json = new JSONObject();

                JSONArray jsonArr = new JSONArray();
                for (String d : dapsList) {
                    jsonArr.put(d);
                }
                // The strings go into one array under a single key, and the whole object is sent
                // as the content form field.
                json.put("app.jalvadex.com/api/recommend/recommendMultiple.xhtml", jsonArr);

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("content", json.toString());
                JalvaDexRequest.post(getActivity(), this, TAG_EXPOSURE,
                        "http://app.jalvadex.com/api/bi/exposure.xhtml", map, this, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dapsList.clear();
        }
    }

    /**
     * Pending exposure strings waiting for the batch of ten.
     */
    ArrayList<String> dapsList = new ArrayList<String>();

    private PagerAdapter hotShopPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // Integer.MAX_VALUE pages let the carousel keep scrolling in either direction; every
            // position is folded onto hotShopViewList by modulo.
            return (hotShopViewList != null && hotShopViewList.size()>0) ? Integer.MAX_VALUE : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // With three or fewer row views, neighbouring positions map to the same View
            // instances, so removing one here could pull out a page still on screen. In that case
            // views are left attached, and instantiateItem detaches them from their old parent
            // instead.
            if (hotShopViewList.size() > 3) {
                container.removeView(hotShopViewList.get(position % hotShopViewList.size()));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The row may still be attached at another position, and a view can have only one
            // parent, so it is removed from there before being added for this position.
            View iv = hotShopViewList.get(position % hotShopViewList.size());
            if (iv.getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) iv.getParent();
                viewGroup.removeView(iv);
            }
            View imageView = hotShopViewList.get(position % hotShopViewList.size());
            container.addView(imageView);
            return hotShopViewList.get(position % hotShopViewList.size());
        }
    };

    private ExtViewPager.OnPageChangeListener pageChangeListener =
            new ExtViewPager.OnPageChangeListener() {
        boolean isScroll = false;
        private int lastPosition = 0;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 1 表示正在拖动
                if (hot_shop_banner_viewpager.mScrollState == 1) {
                    // Remembers the position and marks a user drag while the pager's scroll state
                    // is dragging.
                    lastPosition = position;
                    isScroll = true;
                } else {
                    isScroll = false;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Folds the position onto the real page count. For example, with the doubled
                // two-page list, position 31 gives 31 % 2 = 1, the second dot. The position is
                // also kept for the next realignment in addGoodShop.
                hot_shop_page_indicator.setFocusIndex(position % goodShopCount);
                viewPagerStartItem = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (isScroll) {
                }
            }
    };
    /**
     * Last selected carousel position, starting at 30. addGoodShop realigns from it, so a
     * refreshed carousel continues near where it was, with earlier positions still available for
     * backward swipes.
     */
    private int viewPagerStartItem = 30;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 is the upper page: it hides the go-top button and points the more-for-you arrow
        // down. Any other page shows the button and points the arrow up.
        if (position == 0) {
            mBtnGoTop.setVisibility(View.GONE);
            mTextMore.setCompoundDrawablesWithIntrinsicBounds(getActivity().getResources().getDrawable(R.drawable.home_arrow_down), null, null, null);
        } else {
            mBtnGoTop.setVisibility(View.VISIBLE);
            mTextMore.setCompoundDrawablesWithIntrinsicBounds(getActivity().getResources().getDrawable(R.drawable.home_arrow_up), null, null, null);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
