/*
 * Shows one paged list of search results and keeps it in step with server replies, filter events
 * and user actions. getData builds a query from keyWord, currentPage and the SelectIdEntity
 * filters. Each reply comes back through requestDidSuccess or requestDidFailed, where the request
 * tag decides whether mData is replaced, appended to, or has one item's remind flag changed.
 * Pull-to-refresh, push-to-load-more and the reload button set currentPage before calling getData,
 * and load-more failures step it back. MyHandler carries the UI steps for header, footer and a
 * one-second adapter tick, and EventBus delivers filter and list/grid events.
 */
package com.jd.jalvadex.module.search;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.androidso.lib.net.controller.DaoRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.BaseFragment;
import com.jd.jalvadex.config.APIConfig;
import com.jd.jalvadex.module.itemdetail.ItemDetailActivity;
import com.jd.jalvadex.module.member.JDLoginActivity;
import com.jd.jalvadex.module.member.SendVercodeActivity;
import com.jd.jalvadex.module.member.util.ClientUtils;
import com.jd.jalvadex.module.search.entity.ResultCallBack;
import com.jd.jalvadex.module.snatchtreasure.adapter.ProceeAdapter;
import com.jd.jalvadex.module.snatchtreasure.entity.AuctionADSecondItemEntity;
import com.jd.jalvadex.module.snatchtreasure.entity.InterestOrRemindEntity;
import com.jd.jalvadex.module.snatchtreasure.entity.ListOrGridEntity;
import com.jd.jalvadex.module.snatchtreasure.entity.SearchResultEntity;
import com.jd.jalvadex.module.snatchtreasure.entity.SearchResultSecondItemEntity;
import com.jd.jalvadex.module.snatchtreasure.entity.SelectIdEntity;
import com.jd.jalvadex.module.snatchtreasure.view.SuperSwipeRefreshLayout;
import com.jd.jalvadex.utils.JsonTools;
import com.jd.jalvadex.utils.StatisticsUtils;
import com.jd.jalvadex.utils.StringUtils;
import com.jd.jalvadex.widget.InterestAlertDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 搜索结果列表
 */
public class SearchResultListFragment extends BaseFragment {
    /**
     * These strings are the request tags passed to DaoRequest and matched again in
     * requestDidSuccess, so each must stay distinct.
     */
    public static String RETURNDATA = "returnData";
    public static String RETURNDATA_REFRESH = "returnData_refresh";//刷新
    public static String RETURNDATA_MORE = "returnData_more";//加载更多
    public static String SETREMIND = "setRemind"; //设为提醒
    public static String CANCELREMIND = "cancelRemind"; //取消提醒
    /**
     * Request codes for screens launched for a result; onActivityResult acts on REMINDCODE and
     * INTEREST_CODE only.
     */
    public static int LOGINCODE = 810;//去登录 请求码
    public static int REMINDCODE = 820;//设置提醒请求码
    public static int INTEREST_CODE = 800; //添加关注 请求码
    private String TAG = getClass().getSimpleName();
    @Bind(R.id.rlv_auction_procee)
    RecyclerView rlv_auction_procee;
    @Bind(R.id.view_no_data)
    View view_no_data;
    @Bind(R.id.tv_no_data)
    TextView tv_no_data;
    @Bind(R.id.refresh_layout)
    SuperSwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.empty_view)
    View emptyView;//全局加载布局
    @Bind(R.id.load_again_tv)
    TextView loadAgainTv;//点击重新加载
    /**
     * Created in startAd only when null, and shut down and nulled in onDestroy, so at most one
     * ticker runs between those calls.
     */
    ScheduledExecutorService scheduledExecutorService;
    /**
     * limit, currentPage and mColumnCount are static, so every instance of this fragment reads and
     * writes the same values.
     */
    private static int limit = 10;//每页的条数
    private static int currentPage = 1; //当前页码
    private static int mColumnCount = 1;
    ProceeAdapter myAdapter;
    private Activity mActivity;
    /**
     * Passed to the adapter in initView; the page handlers clear it and add to it in place before
     * notifying the adapter.
     */
    List<SearchResultSecondItemEntity> mData = new ArrayList<>();//拍卖加载更多使用
    /**
     * commodityId and paimaiStartTime are kept from the last remind click so a 311 reply can pass
     * them on to SendVercodeActivity.
     */
    private String commodityId;
    private String paimaiStartTime;
    private int remindPosition;//提醒或取消提醒的position
    /**
     * True while fewer items are loaded than the server's total; onLoadMore requests another page
     * only when it is set.
     */
    private boolean isMore;

    GridLayoutManager mGridLayoutManager;
    LinearLayoutManager mLinearLayoutManager;
    ObjectAnimator animator;
    /**
     * First visible position from the last scroll, reused to restore the position after a
     * list/grid switch.
     */
    private int itemPosition;
    /**
     * Current filter set; getData reads it without a null check. It comes from the arguments, is
     * replaced by filter events, and is reset to a new instance by refresh().
     */
    SelectIdEntity idEntity;
    private String keyWord = "";
    private ResultCallBack resultCallBack;
    /**
     * Holds the fragment through a WeakReference, so queued messages and the ticker task do not
     * keep it strongly reachable.
     */
    private final MyHandler mHandler = new MyHandler(this);

    /**
     * Both values travel in the arguments Bundle and are read back in onActivityCreated, before
     * the first getData.
     */
    public static SearchResultListFragment newInstance(SelectIdEntity selectId, String keyWord) {
        Bundle args = new Bundle();
        SearchResultListFragment fragment = new SearchResultListFragment();
        args.putSerializable("selectId", selectId);
        args.putString("keyWord", keyWord);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shown in tv_no_data when the first-page request returns no items; loaded in onCreateView.
     */
    public String nodataTip;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auction_procee, container, false);
        // Binding must come before initEmptyView, which uses emptyView and loadAgainTv.
        ButterKnife.bind(this, view);
        initEmptyView();
        // The guard stops a recreated view from registering twice; onDestroy undoes the
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mActivity = getActivity();
        nodataTip = getString(R.string.no_data_search);
        return view;
    }

    /**
     * Runs from onActivityCreated, after the views are bound and mActivity is set, because the
     * layout manager is built with mActivity.
     */
    private void initView() {
        myAdapter = new ProceeAdapter(getActivity(), mData);
        rlv_auction_procee.setAdapter(myAdapter);
        // mColumnCount is 1, so the list starts with a single column.
        mGridLayoutManager = new GridLayoutManager(mActivity, mColumnCount);
        rlv_auction_procee.setLayoutManager(mGridLayoutManager);
        swipeRefreshLayout.setTargetScrollWithLayout(true);
        //设置下拉刷新监听
        swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.showHeader();
                // A pull always reloads from page 1, and the RETURNDATA_REFRESH tag makes the
                // success handler replace mData.
                currentPage = 1;
                getData(RETURNDATA_REFRESH);
            }

            @Override
            public void onPullDistance(int distance) {
                // Rotates the header icon by the pull distance in degrees with zero duration, so
                // the angle follows the finger; for example, a 90 px pull shows it at 90 degrees.
                // Message 100 cancels it.
                animator = ObjectAnimator.ofFloat(swipeRefreshLayout.imageView, "rotation", 0f, distance);
                animator.setDuration(0);
                animator.start();
            }
        });
        //设置加载更多监听
        swipeRefreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (isMore) {
                    swipeRefreshLayout.showFooter();
                    // The page is advanced before the request; both failure paths decrement it
                    // again, so the next push asks for the same page.
                    currentPage++;
                    getData(RETURNDATA_MORE);
                } else {
                    // With nothing left to load, message 101 hides the footer at once and no
                    // request is sent.
                    mHandler.sendEmptyMessage(101);
                }
            }

            @Override
            public void onPushDistance(int distance) {
            }

        });

        addOnItemClick();
    }

    //拍卖 3个监听的点击事件
    private void addOnItemClick() {
        //点击了item查看详情
        myAdapter.setOnItemClickLitener(new ProceeAdapter.OnItemClickListener() {
            @Override
            public void OnItemClickLitener(SearchResultSecondItemEntity entity, AuctionADSecondItemEntity AdEntity, int position, boolean isShow) {
                StatisticsUtils.sendClickData("JDdbd_201601196|70");
                ItemDetailActivity.launch(getActivity(), entity.getId() + "");
            }
        });
        // 长按关注商品
        myAdapter.setOnItemLongClickLitener(new ProceeAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClickLitener(List<SearchResultSecondItemEntity> entity, int position) {
                if (entity != null && !entity.isEmpty()) {
                    SearchResultSecondItemEntity temp = entity.get(position);
                    if (temp != null)
                        InterestAlertDialog.launchForResult(SearchResultListFragment.this, temp.getId(), temp.getIsInterest(), position, INTEREST_CODE);
                }
            }
        });

        myAdapter.setOnRemindClickListener(new ProceeAdapter.OnRemindClickListener() {
            @Override
            public void remindClickListener(List<SearchResultSecondItemEntity> entity, int position, boolean remind) {
                // When not logged in, the login screen opens and no remind request is sent.
                if (ClientUtils.isNeedLogin(getActivity())) {//未登录
                    JDLoginActivity.launch(SearchResultListFragment.this, LOGINCODE, "");
                } else {
                    // remindPosition and mData are kept so the SETREMIND or CANCELREMIND reply can
                    // update the right item's flag.
                    remindPosition = position;
                    // 点击提醒
                    mData = entity;
                    commodityId = entity.get(position).getId() + "";
                    paimaiStartTime = entity.get(position).getStartTimeLong() + "";
                    Map<String, String> map = new HashMap<String, String>();
                    // true sends commodityId and the start time to the add endpoint; false sends
                    // only commodityId to the cancel endpoint.
                    if (remind) {
                        map.put("commodityId", commodityId);
                        map.put("paimaiStartTime", paimaiStartTime);
                        DaoRequest.get(getActivity(), SETREMIND, APIConfig.URL_ADD_REMIND, map, SearchResultListFragment.this);
                    } else {// 点击取消提醒
                        map.put("commodityId", commodityId);
                        DaoRequest.get(getActivity(), CANCELREMIND, APIConfig.URL_CAL_REMIND, map, SearchResultListFragment.this);
                    }
                }
            }
        });
        rlv_auction_procee.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds for every layout manager set here, because GridLayoutManager
                // extends LinearLayoutManager. resultCallBack is called without a null check, so
                // it must be set before the list scrolls.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
                //获取第一个可见view的位置
                itemPosition = layoutManager.findFirstVisibleItemPosition();
                resultCallBack.showBackToTop(itemPosition);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments come from newInstance. initView must run before getData because the
        // response handlers use myAdapter.
        idEntity = (SelectIdEntity) getArguments().getSerializable("selectId");
        keyWord = getArguments().getString("keyWord");
        initView();
        getData(RETURNDATA);
    }

    //外部调用方便刷新
    public void refresh() {
        // Resets the filters to an empty SelectIdEntity and empties the list at once, so old
        // results are gone before the reply arrives.
        currentPage = 1;
        idEntity = new SelectIdEntity();
        mData.clear();
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
        getData(RETURNDATA);
    }

    /**
     * The parameter shadows the TAG field; it is the request tag handed back to the callbacks.
     * Empty filters go out as empty strings, except productCateId, which is left out when empty.
     * Example: keyWord "a" on page 2 with no filters sends limit=10, page=2 and searchParam=a,
     * with publishType, sortField, firstCateId and productLocation all empty.
     */
    private void getData(String TAG) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("limit", limit + "");
        map.put("page", currentPage + "");
        map.put("searchParam", keyWord);
        if (StringUtils.isEmpty(idEntity.getCurrentAll())) {
            map.put("publishType", "");
        } else {
            map.put("publishType", idEntity.getCurrentAll().toString().trim());
        }
        if (StringUtils.isEmpty(idEntity.getCurrentSynthesize())) {
            map.put("sortField", "");
        } else {
            map.put("sortField", idEntity.getCurrentSynthesize().toString().trim());
        }
        if (!StringUtils.isEmpty(idEntity.getCurrentClassift()))//一级分类
            map.put("firstCateId", idEntity.getCurrentClassift().toString().trim());
        else
            map.put("firstCateId", "");
        if (!StringUtils.isEmpty(idEntity.getCurrentSecondClassift()))//二级分类
            map.put("productCateId", idEntity.getCurrentSecondClassift().toString().trim());
        if (StringUtils.isEmpty(idEntity.getCurrentArea())) {
            map.put("productLocation", "");
        } else {
            map.put("productLocation", idEntity.getCurrentArea().toString().trim());
        }
        // Only the initial and filter load passes the extra true and "utf-8" arguments; refresh
        // and load-more use the shorter call.
        if (TAG.equals(RETURNDATA)) {
            DaoRequest.get(mActivity, TAG, APIConfig.URL_AUCTIONLIST, map, this, true, "utf-8");
        } else {
            DaoRequest.get(mActivity, TAG, APIConfig.URL_AUCTIONLIST, map, this);
        }
    }

    @Override
    public void requestDidSuccess(String requestTag, JSONObject response) {
        if (RETURNDATA.equals(requestTag)) {
            if (response != null) {
                SearchResultEntity entity = JsonTools.getCollFromJson(response.toString(), SearchResultEntity.class);
                if (entity != null && "0".equals(entity.code)) {
                    // An empty first page clears mData and shows the no-data view.
                    if (entity.data.list.size() > 0) {
                        view_no_data.setVisibility(View.GONE);
                        mData.clear();
                        mData.addAll(entity.data.list);
                        myAdapter.notifyDataSetChanged();
                        // Another page exists while the loaded count is below the server total.
                        // With limit 10 and a total of 25: after page 1, 10 < 25 sets isMore.
                        // After page 3, 25 is not below 25, so noData is set and later pushes only
                        // hide the footer.
                        if (mData.size() < entity.data.getTotalINum()) {
                            isMore = true;
                            swipeRefreshLayout.noData = false;
                        } else {
                            swipeRefreshLayout.noData = true;
                            isMore = false;
                        }

                    } else {
                        mData.clear();
                        myAdapter.notifyDataSetChanged();
                        isMore = false;
                        swipeRefreshLayout.noData = true;
                        tv_no_data.setText(nodataTip);
                        view_no_data.setVisibility(View.VISIBLE);
                    }
                    // The loading/error overlay is hidden once a reply with code 0 arrives.
                    if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
                        emptyView.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(mActivity, "加载失败", Toast.LENGTH_SHORT).show();
                }

            }
        } else if (RETURNDATA_REFRESH.equals(requestTag)) {
            // The header is hidden first, whatever the result. A refreshed page that comes back
            // empty leaves the current list as it was.
            mHandler.sendEmptyMessage(100);
            if (response != null) {
                SearchResultEntity entity = JsonTools.getCollFromJson(response.toString(), SearchResultEntity.class);
                if (entity != null && "0".equals(entity.code)) {
                    if (entity.data.list.size() > 0) {
                        mData.clear();
                        mData.addAll(entity.data.list);
                        myAdapter.notifyDataSetChanged();
                        if (mData.size() < entity.data.getTotalINum()) {
                            isMore = true;
                            swipeRefreshLayout.noData = false;
                        } else {
                            swipeRefreshLayout.noData = true;
                            isMore = false;
                        }
                    }

                } else {
                    Toast.makeText(mActivity, "加载失败", Toast.LENGTH_SHORT).show();
                }

            }
        } else if (RETURNDATA_MORE.equals(requestTag)) {
            // The footer is hidden first. New items are appended rather than replacing the list.
            // An empty page keeps the increment, while an error code steps currentPage back.
            mHandler.sendEmptyMessage(101);
            if (response != null) {
                SearchResultEntity entity = JsonTools.getCollFromJson(response.toString(), SearchResultEntity.class);
                if (entity != null && "0".equals(entity.code)) {
                    if (entity.data.list.size() > 0) {

                        mData.addAll(entity.data.list);
                        myAdapter.notifyDataSetChanged();
                        if (mData.size() < entity.data.getTotalINum()) {
                            isMore = true;
                            swipeRefreshLayout.noData = false;

                        } else {
                            swipeRefreshLayout.noData = true;
                            isMore = false;
                        }

                    }
                } else {
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    Toast.makeText(mActivity, "加载失败", Toast.LENGTH_SHORT).show();
                }

            }
        } else if (SETREMIND.equals(requestTag)) {
            if (response != null) {

                InterestOrRemindEntity entity = JsonTools.getCollFromJson(response.toString(), InterestOrRemindEntity.class);
                if (entity != null) {
                    // Code 0 marks the item as reminded. Code 311 opens verification with the same
                    // commodityId and start time, and the flow finishes in onActivityResult under
                    // REMINDCODE. Any other code shows the server's result text.
                    if ("0".equals(entity.code)) {
                        mData.get(remindPosition).setIsRemind("1");
                        myAdapter.notifyDataSetChanged();

                    } else if ("311".equals(entity.code)) {

                        Map<String, String> map = new HashMap<>();
                        map.put("commodityId", commodityId);
                        map.put("paimaiStartTime", paimaiStartTime);
                        SendVercodeActivity.launch(this, map, REMINDCODE);
                    } else {
                        Toast.makeText(getActivity(), entity.result, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "提醒失败", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (CANCELREMIND.equals(requestTag)) {
            if (response != null) {
                InterestOrRemindEntity entity = JsonTools.getCollFromJson(response.toString(), InterestOrRemindEntity.class);
                if (entity != null) {
                    // Only code 0 clears the remind flag on the item at remindPosition; every
                    // other outcome leaves it unchanged and shows a toast.
                    if ("0".equals(entity.code)) {
                        mData.get(remindPosition).setIsRemind("0");
                        myAdapter.notifyDataSetChanged();

                    } else {
                        Toast.makeText(getActivity(), "取消提醒失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "取消提醒失败", Toast.LENGTH_SHORT).show();
                }
            }

        }
        super.requestDidSuccess(requestTag, response);
    }

    @Override
    public void requestDidFailed(String requestTag, Throwable t, int errorNo, String strMsg) {
        // Any failed request, remind requests included, shows the reload overlay. Only refresh and
        // load-more also hide their header or footer.
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
        if (RETURNDATA_REFRESH.equals(requestTag)) {
            mHandler.sendEmptyMessage(100);
        } else if (RETURNDATA_MORE.equals(requestTag)) {
            if (currentPage > 1) {
                currentPage--;
            }
            mHandler.sendEmptyMessage(101);
        }
    }

    //初始化全局loading
    private void initEmptyView() {
        // Makes the overlay fill its parent with no margins. The touch listener returns true, so
        // touches are consumed and do not reach the list beneath while it is shown.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, 0);
        emptyView.setLayoutParams(layoutParams);
        if (emptyView != null) {
            emptyView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        if (loadAgainTv != null) {
            loadAgainTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A retry reloads with the current filters from page 1.
                    currentPage = 1;
                    getData(RETURNDATA);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // startAd creates the executor only if none exists, so repeated resumes do not add more
        // tickers.
        startAd();
    }

    //开启轮播线程
    private void startAd() {
        if (scheduledExecutorService == null) {
            scheduledExecutorService = Executors.newScheduledThreadPool(1);
            // Posts message 200 at once and then every 1000 ms, which runs the adapter's upData on
            // the list through the handler.
            scheduledExecutorService.scheduleAtFixedRate(
                    new ScrollTask(), 0, 1000,
                    TimeUnit.MILLISECONDS);
        }

    }

    class ScrollTask implements Runnable {
        @Override
        public void run() {
            try {
                // Runs on the executor's thread and only posts a message; the adapter work happens
                // in the handler.
                mHandler.sendEmptyMessage(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 状态碼 100 刷新完成
     * 状态碼 200 轮播
     * 101 加载更多
     */
    private static class MyHandler extends Handler {
        private final WeakReference<SearchResultListFragment> mFragment;

        public MyHandler(SearchResultListFragment aFragment) {
            mFragment = new WeakReference<SearchResultListFragment>(aFragment);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // The fragment comes from the weak reference, and each case then reads its fields
            // directly.
            SearchResultListFragment fragment = mFragment.get();
            switch (msg.what) {
                case 100:
                    // Cancelling and dropping the animator leaves onPullDistance to build a new
                    // one for the next pull.
                    if (fragment.animator != null) {
                        fragment.animator.cancel();
                        fragment.animator = null;
                    }
                    fragment.swipeRefreshLayout.hideHeader();
                    break;
                case 200:
                    fragment.myAdapter.upData(fragment.rlv_auction_procee);
                    break;
                case 101:
                    fragment.swipeRefreshLayout.hideFooter();
                    break;
            }
            super.dispatchMessage(msg);
        }
    }

    @Override
    public void onDestroy() {
        // shutdownNow stops further 200 ticks, and nulling the field lets a later startAd create a
        // new executor.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
            scheduledExecutorService = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //监听筛选条件
    public void onEventMainThread(SelectIdEntity event) {
        if (!isHidden()) {
            if (event != null) {
                if (event.getRefresh() && event.getType() == 2) {  //当前页
                    idEntity = event;
                    currentPage = 1;
                    getData(RETURNDATA);
                }
            }
        }
    }

    //监听列表切换
    public void onEventMainThread(ListOrGridEntity listOrGrid) {
        if (listOrGrid != null) {
            if (myAdapter != null) {
                if (listOrGrid.getIsListOrGrid()) {
                    myAdapter.setListOrGrid(listOrGrid.getIsListOrGrid());
                    rlv_auction_procee.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
                    rlv_auction_procee.scrollToPosition(itemPosition);
                    myAdapter.onAttachedToRecyclerView(rlv_auction_procee);
                    myAdapter.notifyDataSetChanged();
                } else {
                    myAdapter.setListOrGrid(listOrGrid.getIsListOrGrid());
                    rlv_auction_procee.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false));
                    rlv_auction_procee.scrollToPosition(itemPosition);
                    myAdapter.notifyDataSetChanged();

                }
            }
        }
    }

    /**
     * Scrolls the list back to position 0 with animation.
     */
    public void backtoTop() {
        //列表回到顶部
        rlv_auction_procee.smoothScrollToPosition(0);
    }

    //搜索关键字
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    //统一调用方法
    public void setResultCallBack(ResultCallBack resultCallBack) {
        this.resultCallBack = resultCallBack;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After verification succeeds, the map returned by SendVercodeActivity is sent as a new
        // SETREMIND request, so its reply lands in the same branch and uses remindPosition.
        if (requestCode == REMINDCODE && resultCode == getActivity().RESULT_OK) {//验证码验证成功之后再次设置提醒
            Map<String, String> map = (Map<String, String>) data.getSerializableExtra("resultVercodeMap");
            DaoRequest.get(getActivity(), SETREMIND, APIConfig.URL_ADD_REMIND, map, this);
        } else if (requestCode == INTEREST_CODE && resultCode == getActivity().RESULT_OK && data != null && !StringUtils.isEmpty(data.getStringExtra("flag"))) {//关注

            // A flag of "add" stores isInterest "0"; any other non-empty flag stores "1". The
            // index defaults to 0 when the extra is absent.
            if ("add".equals(data.getStringExtra("flag"))) {
                mData.get(data.getIntExtra("index", 0)).setIsInterest("0");
            } else {
                mData.get(data.getIntExtra("index", 0)).setIsInterest("1");
            }
            myAdapter.notifyDataSetChanged();
        }
    }

}
