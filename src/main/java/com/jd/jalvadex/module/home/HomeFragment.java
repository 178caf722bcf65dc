/*
 * Runs a home screen built as one pull-to-refresh list: a stack of header views (top banner pager,
 * four icon slots, a headline strip, a recommendation block, shop tiles, sessions) sits above a
 * paged product list. initData sends the config request at once, and through the handler sends the
 * recommendation request after 300 ms and a product page after 500 ms. Each reply comes through
 * requestDidSuccess into handleData, which uses the request tag to fill the matching header or
 * append products. loadCount counts replies, so the refresh ends when all three have arrived or
 * when a load-more reply arrives. Config replies are cached in preferences and replayed if that
 * request later fails.
 */
package com.jd.jalvadex.module.home;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidso.lib.net.api.NetRequestListener;
import com.androidso.lib.net.controller.DaoRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.BaseFragment;
import com.jd.jalvadex.config.APIConfig;
import com.jd.jalvadex.entities.HomeHotMarket;
import com.jd.jalvadex.entities.HomeIconEntity;
import com.jd.jalvadex.entities.HomeMidBanner;
import com.jd.jalvadex.entities.HomeMidBannerItem;
import com.jd.jalvadex.entities.HomeSearchEntity;
import com.jd.jalvadex.entities.HomeSession;
import com.jd.jalvadex.module.home.action.HomeBannerAction;
import com.jd.jalvadex.module.home.action.HomeTreasureMessageAction;
import com.jd.jalvadex.module.home.action.OnDataEmptyCallback;
import com.jd.jalvadex.module.home.action.TitleBarAlphaAction;
import com.jd.jalvadex.module.home.adapter.HomeAdapter;
import com.jd.jalvadex.module.home.view.AutoScrollVpFragment;
import com.jd.jalvadex.module.itemdetail.ItemDetailActivity;
import com.jd.jalvadex.module.launch.HtmlActivity;
import com.jd.jalvadex.module.service.ChronometerServiceImp;
import com.jd.jalvadex.module.snatchtreasure.AuctionActivity;
import com.jd.jalvadex.module.snatchtreasure.entity.SelectIdEntity;
import com.jd.jalvadex.utils.AndroidUtils;
import com.jd.jalvadex.utils.DateUtils;
import com.jd.jalvadex.utils.JsonTools;
import com.jd.jalvadex.utils.PreferencesUtils;
import com.jd.jalvadex.utils.StatisticsUtils;
import com.jd.jalvadex.view.AdDialogHelper;
import com.jd.jalvadex.view.MyChronometer;
import com.jd.jalvadex.view.VerticalScrollView;
import com.jd.jalvadex.widget.InterestAlertDialog;
import com.thirdpart.mac.pulltorefresh.PullToRefreshLayout;
import com.thirdpart.mac.pulltorefresh.pullableview.PullableListView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every DaoRequest here passes this fragment as its listener, so all replies for all request tags
 * arrive through the request callbacks below.
 */
public class HomeFragment extends BaseFragment implements NetRequestListener {

    public static final String TAG = HomeFragment.class.getSimpleName();

    private SharedPreferences sp;

    /**
     * Message codes handled by the handler field; the first three only come from
     * sendEmptyMessageDelayed calls in this class.
     */
    private static final int WHAT_GETHOTPRODUCT = 0;
    private static final int WHAT_GETPRODUCT = 1;
    private static final int WHAT_FINISHPRTRESULT = 2;
    //产品感兴趣
    public static final int WHAT_PRODUCTINTERESTING = 3;

    /**
     * Cap on loaded products: once prodcutList reaches this size, handleData shows the footer and
     * limits pulling to pull-down, so paging stops.
     */
    private int ProductSize = 200;
    /**
     * Items per product page; with the cap of 200, paging stops after at most 10 full pages.
     */
    private int pageSize = 20;

    private View footerView;
    private PullToRefreshLayout ptrl;
    private PullableListView listView;
    private HomeAdapter homeAdapter;
    private List<HomeSearchEntity> prodcutList;
    private List<HomeSearchEntity> recommendList;
    FrameLayout treasureLayout;

    private int TIMEMILL_300 = 300;
    private int TIMEMILL_500 = 500;
    /**
     * Number of replies (config, recommendation, one product page) a full refresh waits for before
     * it finishes the pull-to-refresh spinner.
     */
    private int requetCount = 3;
    /**
     * Starts at -1 so the first initData brings it to 0. isFirstLoadFail acts only at 0, and
     * onStart reloads products only above 0, so the first start does not send a second round of
     * requests.
     */
    private int initDataCount = -1;
    @Bind(R.id.btn_backtop)
    Button btn_backtop;
    VerticalScrollView verticalScrollView;
    /**
     * Holds the fragment through MyHandler's weak reference. Each case reads it again and skips
     * the work once the fragment has been collected, because messages may be delivered hundreds of
     * milliseconds after they were sent.
     */
    private MyHandler handler = new MyHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HomeFragment wea = (HomeFragment) getWeakReference();
            switch (msg.what) {
                case WHAT_GETHOTPRODUCT:
                    if (wea != null) {
                        wea.getHotProductData();
                    }
                    break;
                case WHAT_GETPRODUCT:
                    if (wea != null) {
                        wea.getProductData();
                    }
                    break;
                case WHAT_FINISHPRTRESULT:
                    if (wea != null) {
                        wea.finishPullToRereshResult(0);
                    }
                    break;
                case HomeFragment.WHAT_PRODUCTINTERESTING:
                    if (null != wea) {
                        int position = msg.arg1;
                        // The position came from an earlier message, and a refresh may have
                        // cleared the list since then, so it is checked against the current size.
                        if (position < wea.prodcutList.size()) {
                            HomeSearchEntity homeSearchEntity = wea.prodcutList
                                    .get(position);
                            // The dialog's result comes back to onActivityResult under
                            // intestRequestCode, which updates the same row's interest flag.
                            InterestAlertDialog.launchForResult(HomeFragment.this, homeSearchEntity.getId(), homeSearchEntity.getIsInterest(), position, intestRequestCode);
                        }
                    }

                    break;
            }
        }
    };
    /**
     * Replies counted since the last accepted refresh; compared with requetCount in
     * requestDidSuccess.
     */
    private int loadCount = 0;
    private TitleBarAlphaAction titleBarAlphaAction;
    /**
     * True while a pull-up load is running, so its single reply finishes the spinner without
     * waiting for three replies.
     */
    private boolean isLoadMore = false;
    /**
     * Last title bar alpha (0 to 255) computed from scrolling; it is posted again on resume and
     * when the fragment is shown.
     */
    private int alpha = 0;

    private static final int intestRequestCode = 0;
    private TextView loadAgainTv;
    private View emptyView;


    /**
     * Handles pull-down refresh, pull-up paging, and hiding the host title bar while a pull is in
     * progress.
     */
    class PullToRefeshListener implements PullToRefreshLayout.OnRefreshListener {
        long lastPullTime;

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            isLoadMore = false;
            // Refreshes are throttled: a pull within 1500 ms of the last accepted one does no
            // reload and only finishes the spinner after 1500 ms. For example, a pull at 0 ms
            // reloads, and a pull at 1000 ms only schedules the finish. lastPullTime starts at 0,
            // so the first pull always reloads.
            if (System.currentTimeMillis() - lastPullTime > 1500) {
                loadCount = 0;
                lastPullTime = System.currentTimeMillis();
                // Paging may have been switched to pull-down only (empty page or cap reached), so
                // both directions are enabled again before page 1 is reloaded.
                listView.setPullMode(PullableListView.PullMode.PULL_BOTH);
                setFooterViewVisibility(View.GONE);
                pageNum = 1;
                // Clears the list and notifies the adapter before initData, so pages from the new
                // round are not appended after old rows.
                prodcutList.clear();
                homeAdapter.notifyDataSetChanged();
                initData();
            } else {
                handler.sendEmptyMessageDelayed(WHAT_FINISHPRTRESULT, 1500);
            }

        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // Requests the page at the current pageNum; handleData advances pageNum when the reply
            // arrives.
            isLoadMore = true;
            getProductData();
        }

        @Override
        public void onPullDown(PullToRefreshLayout pullToRefreshLayout) {
            ((HomeActivity) getActivity()).setTitlebarHomeVisibility(View.INVISIBLE);
        }

        @Override
        public void onPullDownFinish(PullToRefreshLayout pullToRefreshLayout) {
            ((HomeActivity) getActivity()).setTitlebarHomeVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds btn_backtop before initListView, because the scroll listener installed there uses
        // the field.
        ButterKnife.bind(this, view);
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        ptrl = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        ptrl.setOnRefreshListener(new PullToRefeshListener());
        listView = (PullableListView) view.findViewById(R.id.content_view);
        initListView();
        // Runs after initListView because the reply handlers look up the header views it creates.
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads the product data only after at least one later initData (a pull refresh). On the
        // first start, initDataCount is still 0 because onViewCreated has already sent the
        // requests.
        if (initDataCount > 0) {
            initProductData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posts the saved alpha only while the home tab is checked, so this fragment does not set
        // the title bar while another tab is selected.
        if (((HomeActivity) getActivity()).isrbHomeChecked()) {
            //通知改变TitleBar透明度
            EventBus.getDefault().post(new TitleBarAlphaAction(alpha));
        }
        //获取弹框显示的时间
        long lastCullTimeMills = sp.getLong("AD_SHOW_TIME_KEY", 0);
        Date lastCullTime = new Date(lastCullTimeMills);
        // The ad dialog is shown when DateUtils.differDays reports that the stored show time is
        // not today. With nothing stored, the default 0 is passed in.
        if (DateUtils.differDays(lastCullTime) != 0) {
            AdDialogHelper.showDialog(getActivity(), AdDialogHelper.ADDialogAction.HOME_PAGE, 1000);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each visibility change posts an alpha event: the scroll-based alpha when shown, and 255
        // (fully opaque) when hidden.
        if (!hidden) {
            //通知改变TitleBar透明度
            EventBus.getDefault().post(new TitleBarAlphaAction(alpha));
        } else {
            EventBus.getDefault().post(new TitleBarAlphaAction(255));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case intestRequestCode:
                if (null != data) {
                    // index defaults to 0 when the extra is missing; the bounds check guards
                    // against the list having been cleared by a refresh in the meantime.
                    int pos = data.getIntExtra("index", 0);
                    String flag = data.getStringExtra("flag");
                    if (prodcutList != null && pos < prodcutList.size()) {
                        if ("add".equals(flag)) {
                            // Flag "add" stores "0" and flag "cancel" stores "1"; any other flag
                            // leaves the row unchanged.
                            prodcutList.get(pos).setIsInterest("0");
                        } else if ("cancel".equals(flag)) {
                            prodcutList.get(pos).setIsInterest("1");
                        }
                    }
                }
                break;
        }
    }

    /**
     * Counts load rounds, then sends the config request immediately and schedules the two product
     * requests.
     */
    private void initData() {
        initDataCount++;
        getPPmsData();
        initProductData();
    }

    private void initProductData() {
        // The recommendation request goes out at 300 ms and the product page at 500 ms. Both run
        // through the handler, so they are skipped if the fragment has been collected by then.
        handler.sendEmptyMessageDelayed(WHAT_GETHOTPRODUCT, TIMEMILL_300);
        handler.sendEmptyMessageDelayed(WHAT_GETPRODUCT, TIMEMILL_500);
    }

    private void getPPmsData() {
        DaoRequest.get(getActivity(), "URL_HOME_PPMS", "https://ppms.shop.example/sns/ppms/home?json=1", null, HomeFragment.this);
    }

    private int pageNum = 1;

    /**
     * Recommendation query: always page 1 with limit 5; the reply is tagged URL_HOME_Recommend and
     * feeds updateRecommendUI.
     */
    private void getHotProductData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("useStatus", "1,2,3");
        params.put("startJdPrice", "1000");
        params.put("searchParam", "iPhone 电脑 数码 相机 手表");
        params.put("sortField", "2");
        params.put("page", "1");
        params.put("limit", "5");
        params.put("json", "1");
        DaoRequest.post(getActivity(), "URL_HOME_Recommend", APIConfig.URL_AUCTIONLIST, params, HomeFragment.this, false);
    }

    /**
     * Sends the current pageNum without advancing it; handleData increments pageNum on every
     * URL_HOME_Product reply.
     */
    private void getProductData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", pageNum + "");
        params.put("limit", pageSize + "");
        params.put("json", "1");
        params.put("sortField", "all");
        params.put("sortType", "desc");
        DaoRequest.post(getActivity(), "URL_HOME_Product", APIConfig.URL_AUCTIONLIST, params, HomeFragment.this, false);
    }

    //--------------------------------------------------------------------------
    private List<HomeMidBanner> homeMidBannerList = new ArrayList<>();//三个中间Banner数据的集合
    /**
     * Adds the first list header, which holds the auto-scrolling pager, and installs the scroll
     * listener that drives the back-to-top button and the title bar alpha.
     */
    private void initHomeBanner() {
        View autoVp = View.inflate(getActivity(), R.layout.fragment_autoscrollvp_container, null);
        listView.addHeaderView(autoVp);
        viewPagerContainer = getView().findViewById(R.id.fl_autoscrollvp_container);
        AutoScrollVpFragment.showAtLocation(getChildFragmentManager(), viewPagerContainer.getId(), false);
        // Scroll distance over which the title bar fades in: the pager height minus the toolbar
        // height.
        final int height = this.getResources().getDimensionPixelSize(R.dimen.home_viewpager_height) - getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int mScrollState;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                mScrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Reacts only while the scroll state is not idle, so moving the list by code while
                // idle does not change the button or the alpha.
                if (mScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                    // The button shows only when the first visible row index is above 1; rows 0
                    // and 1 are the banner header and the icon header.
                    if (firstVisibleItem == 0) {
                        btn_backtop.setVisibility(View.INVISIBLE);
                    } else if (firstVisibleItem > 1) {
                        btn_backtop.setVisibility(View.VISIBLE);
                    } else {
                        btn_backtop.setVisibility(View.INVISIBLE);
                    }

                    int Y = getScrollY();
                    // Past the top header and beyond the pager height, the title bar is fully
                    // opaque.
                    if (firstVisibleItem != 0 && Y > getResources().getDimensionPixelOffset(R.dimen.home_viewpager_height)) {
                        alpha = 255;
                    } else if (firstVisibleItem == 0) {
                        //上下滑动监听 计算透明度
                        alpha = (int) (((float) (Y * 255)) / height);
                        if (alpha >= 255) {
                            alpha = 255;
                        }
                    } else {
                        alpha = 255;
                    }
                    // Created on the first scroll with the current alpha and used only to remember
                    // the last posted value, so an event is posted only when the alpha changes.
                    if (null == titleBarAlphaAction) {
                        titleBarAlphaAction = new TitleBarAlphaAction(alpha);
                    }
                    if (titleBarAlphaAction.alpha != alpha) {
                        titleBarAlphaAction.alpha = alpha;
                        EventBus.getDefault().post(new TitleBarAlphaAction(alpha));
                    }
                }
            }
        });
    }

    @OnClick(R.id.btn_backtop)
    public void backTop() {
        btn_backtop.setVisibility(View.INVISIBLE);
        getScrollY();
        listView.setSelection(2);
        listView.smoothScrollToPosition(0);
    }

    //listView currentY
    public int getScrollY() {
        int Y = 0;
        View mChild = listView.getChildAt(0);

        if (mChild != null) {
            //首个可见条目的索引
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            //一个条目块的高度*首个可见item的索引的得到头在listview中滑动的值，
            // 在加上开始未滑动时几个条目的索引值*条目块的高度得到一共滑动了多高
            int Top = mChild.getTop();
            Y = -Top + firstVisiblePosition * (mChild.getHeight());
        }

        return Y;
    }

    //viewPagerContainer
    private View viewPagerContainer;

    private LinearLayout second_header_ll;
    /**
     * Width of each icon slot, set to a quarter of the screen width.
     */
    private int second_header_item_width = 0;

    /**
     * Adds four empty icon slots of equal width as the second header; initHomeIconData later fills
     * the slot children by index.
     */
    private void initHomeIcon() {
        int width = (int) ((float) getScreenWidth() / 4);
        second_header_item_width = width;
        FrameLayout home_second_header = (FrameLayout) View.inflate(getActivity(), R.layout.fragment_home_second_header, null);
        second_header_ll = (LinearLayout) home_second_header.findViewById(R.id.second_header_container);
        for (int i = 0; i < 4; i++) {
            LinearLayout item_ll = (LinearLayout) View.inflate(getActivity(), R.layout.fragment_home_second_header_item, null);
            ViewGroup.LayoutParams iconParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            item_ll.setLayoutParams(iconParams);
            second_header_ll.addView(item_ll);
        }
        listView.addHeaderView(home_second_header);
    }

    View homeSessionContainer;
    View recommendContainer;
    View homeShopContainer;

    /**
     * The outer frame uses AbsListView layout params because it is the list header. The inner
     * frame has a fixed dimen_110 height, holds the VerticalScrollView, and is the view that
     * handleEmptyView hides.
     */
    private void initTreasureMessage() {
        AbsListView.LayoutParams topParams = null;
        FrameLayout topTreasuerLayout = new FrameLayout(getActivity());
        topParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topTreasuerLayout.setLayoutParams(topParams);
        treasureLayout = new FrameLayout(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getActivity().getResources().getDimensionPixelOffset(R.dimen.dimen_110));
        treasureLayout.setLayoutParams(params);
        verticalScrollView = new VerticalScrollView(getActivity());
        treasureLayout.addView(verticalScrollView);
        topTreasuerLayout.addView(treasureLayout);
        listView.addHeaderView(topTreasuerLayout);
    }

    private void initRecommend() {
        View view = View.inflate(getActivity(), R.layout.layout_home_recommend, null);
        recommendContainer = view.findViewById(R.id.home_recommend_ll);
        // Tapping the recommendation title sends its click tag and opens the auction list with no
        // preset filter.
        view.findViewById(R.id.home_module_title).setOnClickListener(new AuctionClickListener("JDdbd_201601195|11"));
        listView.addHeaderView(view);
    }

    private void initShop() {
        View view = View.inflate(getActivity(), R.layout.layout_home_shop, null);
        homeShopContainer = view.findViewById(R.id.home_shop_container);
        listView.addHeaderView(view);
    }

    private void initSession() {
        View view = View.inflate(getActivity(), R.layout.layout_home_session, null);
        homeSessionContainer = view.findViewById(R.id.home_session_container);
        listView.addHeaderView(view);
    }

    /**
     * Headers are added in on-screen order, and all headers and the footer are added before
     * setAdapter; on older Android versions addHeaderView must come before setAdapter.
     */
    private void initListView() {
        initHomeBanner();
        initHomeIcon();
        initTreasureMessage();
        initRecommend();
        initShop();
        initSession();
        initEmptyView();
        // Keeps an existing product list when the view is created again, because the list is a
        // field of the fragment.
        if (prodcutList == null) {
            prodcutList = new ArrayList<HomeSearchEntity>();
        }
        homeAdapter = new HomeAdapter(getActivity(), prodcutList);
        homeAdapter.setHandler(handler);
        View footerViewContainer = View.inflate(getActivity(), R.layout.layout_check_more, null);
        footerView = footerViewContainer.findViewById(R.id.ll_check_more);
        // The "check more" footer stays hidden until handleData decides paging is over.
        setFooterViewVisibility(View.GONE);
        footerView.setOnClickListener(new AuctionClickListener("JDdbd_201601195|24"));
        listView.addFooterView(footerViewContainer);
        listView.setAdapter(homeAdapter);
    }

    /**
     * The empty view and its retry text come from the fragment layout, so both lookups are
     * null-checked.
     */
    private void initEmptyView() {
        emptyView = getView().findViewById(R.id.empty_view);
        loadAgainTv = (TextView) getView().findViewById(R.id.load_again_tv);
        if (null != emptyView) {
            emptyView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Consumes every touch so that the list under the empty view cannot be
                    // scrolled or pulled while it is shown.
                    return true;
                }
            });
        }

        if (null != loadAgainTv) {
            loadAgainTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Resetting to -1 lets initData bring the count back to 0, so a repeated
                    // failure can show the empty view again. The two flags are reset so that both
                    // requests must fail again.
                    initDataCount = -1;
                    HomeFragment.this.initData();
                    ppmsFlag = true;
                    recommendFlag = true;

                    StatisticsUtils.sendClickData("JDdbd_201603073|18");
                }
            });
        }
    }

    private void setFooterViewVisibility(int visibility) {
        if (footerView != null) {
            footerView.setVisibility(visibility);
        }
    }

    @Override
    public void requestDidStart(String requestTag) {

    }

    @Override
    public void requestLoading(long progress, long total) {

    }

    @Override
    public void requestDidSuccess(String requestTag, JSONObject jsonObject) {
        // The code is read before handleData runs. After a refresh, the config, recommendation and
        // product replies bring loadCount to 3, and the spinner finishes with the last reply's
        // code. During load-more, the spinner finishes on the single reply.
        int code = jsonObject.optInt("code");
        handleData(requestTag, jsonObject);
        if (loadCount >= requetCount || isLoadMore) {
            finishPullToRereshResult(code);
        }
    }

    /**
     * ptrl is null-checked because delayed handler messages may arrive before the view exists.
     */
    private void finishPullToRereshResult(int Result) {
        if (ptrl != null) {
            ptrl.finishPullToRereshResult(Result);
        }
    }

    /**
     * Set when the extra mid banner header has a visible ad; initSessionData then gives the last
     * session card a bottom margin.
     */
    private boolean productMidBannerFlag = false;

    private void handleData(String requestTag, JSONObject jsonObject) {
        // The config branch also runs for cached JSON replayed from requestDidFailed, so a cached
        // replay also counts toward loadCount.
        if ("URL_HOME_PPMS".equals(requestTag)) {
            loadCount++;
            ((HomeActivity) getActivity()).setShowNetFailLayout(false);

            int code = jsonObject.optInt("code");
            if (code == 0) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (null != data) {

                    // Mid banners are applied before session data because initSessionData reads
                    // productMidBannerFlag, which initMidBanner sets.
                    initHomeBannerData(data);
                    //-------------中间Banner部分-----------
                    initMidBanner(data);
                    //-------------------------
                    initHomeIconData(data);
                    initTreasureMessageData(data);
                    initShopData(data);
                    initSessionData(data);
                    // Only a reply with code 0 and a data object is cached, so the cache is always
                    // a reply that reached this point.
                    PreferencesUtils.putString(getActivity(), "HOME_PPMS_CACHE", jsonObject.toString());
                }
            }
        } else if ("URL_HOME_Recommend".equals(requestTag)) {
            loadCount++;
            int code = jsonObject.optInt("code");
            if (code == 0) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (null != data) {
                    // Starts the chronometer service with the server's currentTime (in seconds)
                    // plus one, falling back to the device clock in seconds.
                    ChronometerServiceImp.launch(getActivity(), jsonObject.optLong("currentTime", System.currentTimeMillis()/1000L)+1, serviceConnection);
                    JSONArray jsonArray = data.optJSONArray("list");
                    if (jsonArray != null) {
                        List<HomeSearchEntity> list = JsonTools
                                .getCollListFromJson(jsonArray.toString(),
                                        HomeSearchEntity.class);
                        updateRecommendUI(list);
                    }
                }
            }

        } else if ("URL_HOME_Product".equals(requestTag)) {
            loadCount++;
            // Advances the page on every product reply, even when the code is not 0 or the list is
            // missing.
            pageNum++;
            int code = jsonObject.optInt("code");
            if (code == 0) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (null != data) {
                    JSONArray jsonArray = data.optJSONArray("list");
                    if (jsonArray != null) {
                        // The service time is set only once, while it is still 0; later replies do
                        // not change it.
                        if (0l == DateUtils.getServiceTime()) {
                            DateUtils.setServiceTime(jsonObject.optLong("currentTime", System.currentTimeMillis()/1000L)+1);
                        }
                        List<HomeSearchEntity> list = JsonTools
                                .getCollListFromJson(jsonArray.toString(),
                                        HomeSearchEntity.class);
                        if (list != null) {
                            // An empty page marks the end: the footer shows and only pull-down
                            // remains.
                            if (list.isEmpty()) {
                                setFooterViewVisibility(View.VISIBLE);
                                listView.setPullMode(PullableListView.PullMode.PULL_DOWN);
                            } else if (listView.getPullMode() == PullableListView.PullMode.PULL_UP
                                    || listView.getPullMode() == PullableListView.PullMode.PULL_BOTH) {
                                prodcutList.addAll(list);
                                homeAdapter.notifyDataSetChanged();
                            }

                            // Checked after appending; for example, ten pages of 20 reach 200 and
                            // stop paging.
                            if (prodcutList.size() >= ProductSize) {
                                setFooterViewVisibility(View.VISIBLE);
                                listView.setPullMode(PullableListView.PullMode.PULL_DOWN);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Set false when the config request fails with no usable cache, or when the recommendation
     * request fails; isFirstLoadFail needs both to be false.
     */
    private boolean ppmsFlag = true, recommendFlag = true;

    private void updateRecommendUI(List<HomeSearchEntity> list) {
        // Skips the update when the fragment is no longer attached, because the method looks up
        // views and resources.
        if (!isAdded()) {
            return;
        }
        if (recommendList == null) {
            recommendList = new ArrayList<>();
        }
        // Hides the block only when both the new list and the stored list are empty; an empty
        // reply after earlier data leaves the old items on screen.
        if (recommendList.isEmpty() && list.isEmpty()) {
            handleEmptyView(recommendContainer, true);
            return;
        }
        if (!list.isEmpty()) {
            recommendList.clear();
            recommendList.addAll(list);
            handleEmptyView(recommendContainer, false);
            // Slot 0 is the featured item with its own views. Slot i (i≥1) uses the view id at
            // index i-1 in home_recommend_p_group, which gives array length + 1 slots. For
            // example, 4 ids and 5 items fill 5 slots.
            TypedArray typedArray = getResources().obtainTypedArray(R.array.home_recommend_p_group);
            int minSize = Math.min(recommendList.size(), typedArray.length() + 1);
            for (int i = 0; i < minSize; i++) {
                final HomeSearchEntity entity = recommendList.get(i);
                View view;
                if (i == 0) {
                    SimpleDraweeView sdv_pic = (SimpleDraweeView) getView().findViewById(R.id.home_recommend_p0_pic);
                    sdv_pic.setImageURI(Uri.parse(entity.getProductImage()));
                    TextView tv_title = ((TextView) getView().findViewById(R.id.home_recommend_p0_title));
                    tv_title.setText(entity.getTitle());
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    ssb.append("当前价:");
                    ssb.append("  ¥" + entity.getTrxPrice() + "  ¥" + entity.getJdPrice());
                    // The four-character label (indices 0 to 3) is dark 12sp. From index 5 up to 9
                    // + the current price length is red 14sp, covering the ¥ and the current
                    // price. The rest is grey, 12sp and struck through, covering the ¥ and the
                    // list price. With current price "99", red runs from 5 to 11, and the list
                    // price's ¥ starts at 11.
                    ssb.setSpan(new AbsoluteSizeSpan(12, true), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_333333)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new AbsoluteSizeSpan(14, true), 5, 9 + entity.getTrxPrice().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ee4141)), 5, 9 + entity.getTrxPrice().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new AbsoluteSizeSpan(12, true), 9 + entity.getTrxPrice().length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_c1c1c1)), 9 + entity.getTrxPrice().length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new StrikethroughSpan(), 9 + entity.getTrxPrice().length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView) getView().findViewById(R.id.home_recommend_p0_cur_price)).setText(ssb);
                    MyChronometer chronometer = (MyChronometer) getView().findViewById(R.id.home_recommend_p0_cur_time);
                    chronometer.setStartAndEndTimeLong(entity.getStartTimeLong(), entity.getEndTimeLong(), 0, new ChronometerListener());
                    getView().findViewById(R.id.home_recommend_p0).setOnClickListener(new ProductListener(entity.getId(), "JDdbd_201601195|7"));
                } else {
                    // Stops at the first slot whose view is missing, so later items are not shown.
                    view = getView().findViewById(typedArray.getResourceId(i - 1, 0));
                    if (null == view) {
                        break;
                    }
                    SimpleDraweeView sdv_pic = (SimpleDraweeView) view.findViewById(R.id.layout_home_recommend_item_pic);
                    sdv_pic.setImageURI(Uri.parse(entity.getProductImage()));
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    ssb.append("当前价:");
                    ssb.append("¥" + entity.getTrxPrice());
                    ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_333333)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The whole text is 12sp. The red span starts at index 5, the price digits, so
                    // the ¥ at index 4 keeps the default color.
                    ssb.setSpan(new AbsoluteSizeSpan(12, true), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ee4141)), 5, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView) view.findViewById(R.id.layout_home_recommend_item_price)).setText(ssb);
                    // The click tag suffix continues from slot 0's 7: slot 1 gets 8, slot 2 gets
                    // 9.
                    view.setOnClickListener(new ProductListener(entity.getId(), "JDdbd_201601195|" + (i + 7)));
                    MyChronometer chronometer = (MyChronometer) view.findViewById(R.id.layout_home_recommend_item_chronometer);
                    chronometer.setStartAndEndTimeLong(entity.getStartTimeLong(), entity.getEndTimeLong(), 0, new ChronometerListener());
                }
            }
            // TypedArray must be recycled after use; it is recycled only on the non-empty path,
            // where it was obtained.
            typedArray.recycle();
        }
    }


    /**
     * 中间三个Banner部分
     *
     * @param data
     */
    private void initMidBanner(JSONObject data) {
        // Redraws only when diffList has replaced the stored banners. Each banner is matched by
        // category id to the midBanner array: entries 0 to 2 go to fixed slots inside the
        // recommendation, shop and session headers, and entry 3 goes to an extra header.
        if (data.optJSONArray("midBanner") != null) {
            List<HomeMidBanner> list = JsonTools
                    .getCollListFromJson(data.optJSONArray("midBanner").toString(), HomeMidBanner.class);
            if (!diffList(homeMidBannerList, list)) {
                //拿到banner文案
                String[] keyArr = getResources().getStringArray(R.array.midBanner);
                List<String> keyList = Arrays.asList(keyArr);
                for (int i = 0; i < homeMidBannerList.size(); i++) {
                    HomeMidBanner midBanner = homeMidBannerList.get(i);
                    if (keyList.get(0).equals(midBanner.getCategoryId())) {
                        View recommendBanner = getView().findViewById(R.id.home_recommend_mid_banner);
                        SimpleDraweeView recommendDV = (SimpleDraweeView) recommendBanner.findViewById(R.id.home_mid_banner_item);
                        initHomeBannerItemView(midBanner, recommendDV);
                    } else if (keyList.get(1).equals(midBanner.getCategoryId())) {
                        View shopBanner = getView().findViewById(R.id.home_shop_mid_banner);
                        SimpleDraweeView shopDV = (SimpleDraweeView) shopBanner.findViewById(R.id.home_mid_banner_item);
                        initHomeBannerItemView(midBanner, shopDV);
                    } else if (keyList.get(2).equals(midBanner.getCategoryId())) {
                        View sessionBanner = getView().findViewById(R.id.home_session_mid_banner);
                        SimpleDraweeView sessionDV = (SimpleDraweeView) sessionBanner.findViewById(R.id.home_mid_banner_item);
                        initHomeBannerItemView(midBanner, sessionDV);
                    } else if (keyList.get(3).equals(midBanner.getCategoryId())) {
                        // The extra header is found by its tag so that later refreshes reuse it
                        // instead of adding a second copy. It is added to the list only when it
                        // has a showable ad.
                        if (null==getView().findViewWithTag("paimaiMidBanner")) {
                            View midBanner1 = View.inflate(getActivity(), R.layout.layout_home_mid_banner_item, null);
                            midBanner1.setTag("paimaiMidBanner");
                            SimpleDraweeView paimaiDV = (SimpleDraweeView) midBanner1.findViewById(R.id.home_mid_banner_item);
                            if (!initHomeBannerItemView(midBanner, paimaiDV)) {
                                productMidBannerFlag = true;
                                listView.addHeaderView(midBanner1);
                            }//没数据不添加
                        } else {
                            View midBanner1 = getView().findViewWithTag("paimaiMidBanner");
                            SimpleDraweeView paimaiDV = (SimpleDraweeView) midBanner1.findViewById(R.id.home_mid_banner_item);
                            if (!initHomeBannerItemView(midBanner, paimaiDV)) {
                                productMidBannerFlag = true;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the first ad whose dates include today and whose isAdValidate passes, and hides the
     * view when there is none. It returns true when nothing was shown. An exception from
     * isAdValidate skips only that item.
     */
    private boolean initHomeBannerItemView(HomeMidBanner midBanner, SimpleDraweeView simpleDraweeView) {
        boolean emptyFlag = true;
        List<HomeMidBannerItem> items = midBanner.getAdList();
        if (null != items && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                HomeMidBannerItem item = items.get(i);
                if (DateUtils.todayAmongDays(item.getStart_time(), item.getEnd_time())) {//获取可显示的banner
                    //检验是否能显示
                    try {
                        if (item.isAdValidate()) {
                            Log.d(TAG, "initHomeBannerItemView: ");
                            emptyFlag = false;
                            simpleDraweeView.setImageURI(Uri.parse(item.getImg()));
                            simpleDraweeView.setOnClickListener(new BannerClickListener(item));
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        handleEmptyView(simpleDraweeView, emptyFlag);
        return emptyFlag;
    }


    /**
     * The event is posted sticky, so the pager fragment receives it even if it registers later.
     * The callback hides the pager container when the data is empty.
     */
    private void initHomeBannerData(JSONObject data) {
        //-------------------广告Banner---------------------
        EventBus.getDefault().postSticky(new HomeBannerAction(data
                .optJSONArray("topBanner"), new OnDataEmptyCallback() {
            @Override
            public void onDataEmpty(boolean isEmpty) {
                handleEmptyView(viewPagerContainer, isEmpty);
            }
        }));
    }

    /**
     * Changes visibility only when it differs from the current value. realView must not be null.
     */
    private void handleEmptyView(View realView, boolean isEmpty) {
        if (isEmpty) {
            if (View.GONE != realView.getVisibility()) {
                realView.setVisibility(View.GONE);
            }
        } else {
            if (realView.getVisibility() != View.VISIBLE) {
                realView.setVisibility(View.VISIBLE);
            }
        }
    }

    //网络获取的的数据集合
    List<HomeIconEntity> homeIconEntityList = new ArrayList<>();

    private void initHomeIconData(JSONObject data) {
        if (data.optJSONArray("topIcon") != null) {
            List<HomeIconEntity> list = JsonTools
                    .getCollListFromJson(data.optJSONArray("topIcon").toString(), HomeIconEntity.class);
            // The slots are hidden only when both the new list and the stored list are empty. If
            // the new list is empty while icons were stored, the stored list is emptied and no
            // slot is redrawn.
            if (list.isEmpty() && homeIconEntityList.isEmpty()) {
                handleEmptyView(second_header_ll, true);
            } else {
                handleEmptyView(second_header_ll, false);
                if (!diffList(homeIconEntityList, list)) {
                    // Entry i fills the i-th child of the icon row built by initHomeIcon.
                    for (int i = 0; i < homeIconEntityList.size(); i++) {
                        final HomeIconEntity entity = homeIconEntityList.get(i);
                        View view = second_header_ll.getChildAt(i);
                        SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.im_icon_item);
                        imageView.setImageURI(Uri.parse(entity.getDbdSpecPic()));
                        TextView titleTv = (TextView) view.findViewById(R.id.tv_icon_item);
                        titleTv.setText(entity.getPpms_itemName());
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                StatisticsUtils.sendClickData(entity.getClickTag());
                                // Type "2" opens the auction list; any other type opens the
                                // entry's web page.
                                if ("2".equals(entity.getType())) {
                                    AuctionActivity.launch(getActivity(), 0, null);
                                } else {
                                    HtmlActivity.launch(getActivity(), entity.getDbdSpecUrl(), entity.getDbdSpecTitle(), 0);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Returns false after copying newList into oldList when their contents differ.
     * CollectionUtils.isEqualCollection ignores order, so [A,B] against [B,A] counts as equal and
     * returns true with no change. A null newList also returns true. Equality relies on each
     * entity's equals.
     */
    private boolean diffList(List oldList, List newList) {
        boolean b = true;
        if (null != newList) {
            if (!CollectionUtils.isEqualCollection(oldList, newList)) {
                oldList.clear();
                oldList.addAll(newList);
                b = false;
            }
        }
        return b;
    }

    /**
     * Posted sticky like the top banner; the callback hides treasureLayout when the headline data
     * is empty.
     */
    private void initTreasureMessageData(JSONObject data) {

        //------------------------宝贝消息
        EventBus.getDefault().postSticky(new HomeTreasureMessageAction(data
                .optJSONArray("headline"), new OnDataEmptyCallback() {
            @Override
            public void onDataEmpty(boolean isEmpty) {
                handleEmptyView(treasureLayout, isEmpty);
            }
        }));
    }

    //网络获取的的数据集合
    List<HomeHotMarket> homeHotMarketList = new ArrayList<>();

    private void initShopData(JSONObject data) {
        if (data.optJSONArray("hotMarket") != null) {
            List<HomeHotMarket> list = JsonTools
                    .getCollListFromJson(data.optJSONArray("hotMarket").toString(), HomeHotMarket.class);
            if (list.isEmpty() && homeHotMarketList.isEmpty()) {
                handleEmptyView(homeShopContainer, true);
            } else {
                handleEmptyView(homeShopContainer, false);
                //后台不定长度，
                if (!diffList(homeHotMarketList, list)) {
                    // Tile ids come from home_shop_pic, and min(array length, list size) tiles are
                    // filled; tiles beyond the list keep their previous image.
                    TypedArray typedArray = getResources().obtainTypedArray(R.array.home_shop_pic);
                    int length = Math.min(typedArray.length(), list.size());
                    for (int i = 0; i < length; i++) {
                        final HomeHotMarket homeHotMarket = list.get(i);
                        SimpleDraweeView imageView = (SimpleDraweeView) getView().findViewById(typedArray.getResourceId(i, 0));
                        imageView.setImageURI(Uri.parse(homeHotMarket.getDbdMarketPic()));
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                StatisticsUtils.sendClickData(homeHotMarket.getClickTag());
                                SelectIdEntity selectIdEntity = new SelectIdEntity();
                                selectIdEntity.setCurrentClassift(homeHotMarket.getFirstCategoryId());
                                selectIdEntity.setCurrentSecondClassift(homeHotMarket.getSecondCategoryId());
                                selectIdEntity.setCurrentSecondClassiftName(homeHotMarket.getDbdMarketName());
                                AuctionActivity.launch(getActivity(), 0, selectIdEntity);
                            }
                        });
                    }
                    typedArray.recycle();
                }
            }
        }
    }

    //网络获取的的数据集合
    List<HomeSession> homeSessionList = new ArrayList<>();

    private void initSessionData(JSONObject data) {
        if (data.optJSONArray("specialMarket") != null) {

            List<HomeSession> list = JsonTools
                    .getCollListFromJson(data.optJSONArray("specialMarket").toString(), HomeSession.class);
            // Keeps only sessions whose dates include today and whose isAdValidate passes; an
            // exception drops just that entry.
            List<HomeSession> sessionArrayList = new ArrayList<HomeSession>();
            for (HomeSession entity : list) {
                if (DateUtils.todayAmongDays(entity.getStartTime(), entity.getEndTime())) {
                    try {
                        if (entity.isAdValidate()) {
                            sessionArrayList.add(entity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (homeSessionList.isEmpty() && sessionArrayList.isEmpty()) {
                handleEmptyView(homeSessionContainer, true);
            } else {
                handleEmptyView(homeSessionContainer, false);
                if (!diffList(homeSessionList, sessionArrayList)) {
                    homeSessionList.clear();
                    homeSessionList.addAll(sessionArrayList);
                    // Rebuilds all rows from scratch after removing the old ones.
                    LinearLayout ll = (LinearLayout) getView().findViewById(R.id.home_session_body_ll);
                    if (null != ll) {
                        ll.removeAllViews();
                        for (int i = 0; i < homeSessionList.size(); i++) {
                            final HomeSession session = homeSessionList.get(i);
                            View view = View.inflate(getActivity(), R.layout.layout_home_session_item, null);
                            SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.home_session_pic);
                            imageView.setImageURI(Uri.parse(session.getDbdSpecPic()));
                            ((TextView) view.findViewById(R.id.home_session_title)).setText(session.getDbdSpecTitle());
                            ((TextView) view.findViewById(R.id.home_session_desc)).setText(session.getDbdSpecSlogin());
                            ((TextView) view.findViewById(R.id.home_session_count)).setText(session.getDbdItemNum() + "件");
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    StatisticsUtils.sendClickData(session.getClickTag());
                                    HtmlActivity.launch(getActivity(), session.getDbdSpecUrl(), session.getDbdSpecTitle(), 0);
                                }
                            });
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.dimen_380));
                            // Rows are spaced by a 10dp bottom margin. The last row gets the
                            // margin only when the extra mid banner header was added, since that
                            // header sits below the session header.
                            if (i == homeSessionList.size() - 1) {
                                //判断中间又没有Banner
                                if (productMidBannerFlag) {
                                    layoutParams.bottomMargin = AndroidUtils.dip2px(getActivity(), 10);
                                }
                            } else {
                                layoutParams.bottomMargin = AndroidUtils.dip2px(getActivity(), 10);
                            }
                            view.setLayoutParams(layoutParams);
                            ll.addView(view);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void requestDidFailed(String requestTag, Throwable error, int failCode, String failMsg) {
        // Every failure finishes the spinner with -1, whatever the tag.
        finishPullToRereshResult(-1);
        if ("URL_HOME_PPMS".equals(requestTag)) {
            // A failed config request replays the last cached config through handleData. If none
            // is cached, the first-load failure check runs.
            String ppmsJson = PreferencesUtils.getString(getActivity(), "HOME_PPMS_CACHE", "");
            if (TextUtils.isEmpty(ppmsJson)) {
                ppmsFlag = false;
                isFirstLoadFail();
            }
            JSONObject json;
            try {
                json = new JSONObject(ppmsJson);
                handleData(requestTag, json);
            } catch (JSONException e) {
                e.printStackTrace();
                ppmsFlag = false;
                isFirstLoadFail();
            }
        } else if ("URL_HOME_Recommend".equals(requestTag)) {
            // A failed recommendation request marks its flag and passes an empty list, which hides
            // the block only if nothing was shown before. A failed product request only finishes
            // the spinner.
            recommendFlag = false;
            isFirstLoadFail();
            updateRecommendUI(new ArrayList<HomeSearchEntity>());
        }
    }

    private void isFirstLoadFail() {
        //第一次加载并失败
        if (initDataCount == 0 && !ppmsFlag && !recommendFlag) {
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setEmptyView(emptyView);
            }
        }
    }


    @Override
    public void requestDidCancel(String requestTag) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds the service with the same connection object that was passed to
        // ChronometerServiceImp.launch, then clears the Butter Knife field.
        ChronometerServiceImp.unBindServer(getActivity(), serviceConnection);
        ButterKnife.unbind(this);
    }

    /**
     * Handler that holds its owner through a WeakReference; getWeakReference returns null once the
     * owner has been collected.
     */
    public static class MyHandler<T> extends Handler {

        private WeakReference<T> weakReference;

        public T getWeakReference() {
            return this.weakReference.get();
        }

        public MyHandler(T weak) {
            weakReference = new WeakReference<>(weak);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Opens item detail for the id and sends the click tag when one is set.
     */
    private class ProductListener implements View.OnClickListener {
        String id;
        String pTag;

        private ProductListener(String id) {
            this.id = id;
        }

        private ProductListener(String id, String pTag) {
            this(id);
            this.pTag = pTag;
        }

        @Override
        public void onClick(View v) {
            ItemDetailActivity.launch(getActivity(), id);
            if (!TextUtils.isEmpty(pTag)) {
                StatisticsUtils.sendClickData(pTag);
            }
        }
    }

    private class ChronometerListener implements MyChronometer.ChangeStatusListener {
        @Override
        public void onChangeStatus(int status) {
            // When the countdown reports status 2, the recommendation list is fetched again and
            // the reply counter is reset, so this lone reply does not finish the spinner.
            if (status == 2) {
                getHotProductData();
                loadCount = 0;
            }
        }
    }

    /**
     * Sends the given click tag and opens the auction list with no preset filter.
     */
    private class AuctionClickListener implements View.OnClickListener {
        String pTag;

        public AuctionClickListener(String pTag) {
            this.pTag = pTag;
        }

        @Override
        public void onClick(View v) {
            StatisticsUtils.sendClickData(pTag);
            AuctionActivity.launch(getActivity(), 0, null);
        }
    }

    /**
     * Sends the banner's click tag and opens its URL and title in HtmlActivity.
     */
    private class BannerClickListener implements View.OnClickListener{

        private BannerClickListener(HomeMidBannerItem banner){
            this.banner=banner;
        }

        HomeMidBannerItem banner;

        @Override
        public void onClick(View v) {
            StatisticsUtils.sendClickData(banner.getClassTag());
            HtmlActivity.launch(getActivity(), banner.getUrl(), banner.getTitle(), 0);

        }
    }

    /**
     * Has no behavior; it exists so that launch and unBindServer receive the same connection
     * instance.
     */
    private ServiceConnection serviceConnection=new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
}
