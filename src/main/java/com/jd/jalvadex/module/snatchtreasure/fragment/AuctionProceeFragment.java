/*
 * Shows a paged list of auctions in progress, filtered by a SelectIdEntity that comes from the
 * fragment arguments and later from EventBus events. getData builds the query, and DaoRequest
 * sends it under a string tag. requestDidSuccess and requestDidFailed branch on that tag to
 * replace, refresh or extend the list, toggle remind flags, or store the ad banner in
 * ConstantForRapidSift. The list branches read that stored ad back to set the adapter header. A
 * one-thread scheduler posts a message every second to MyHandler, which also hides the pull header
 * and the load-more footer when asked.
 */
package com.jd.jalvadex.module.snatchtreasure.fragment;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.androidso.lib.net.controller.DaoRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.BaseFragment;
import com.jd.jalvadex.config.APIConfig;
import com.jd.jalvadex.module.itemdetail.ItemDetailActivity;
import com.jd.jalvadex.module.launch.HtmlActivity;
import com.jd.jalvadex.module.member.JDLoginActivity;
import com.jd.jalvadex.module.member.SendVercodeActivity;
import com.jd.jalvadex.module.member.util.ClientUtils;
import com.jd.jalvadex.module.service.ChronometerService;
import com.jd.jalvadex.module.snatchtreasure.adapter.ProceeAdapter;
import com.jd.jalvadex.module.snatchtreasure.constant.ConstantForRapidSift;
import com.jd.jalvadex.module.snatchtreasure.entity.AuctionADEntity;
import com.jd.jalvadex.module.snatchtreasure.entity.AuctionADSecondItemEntity;
import com.jd.jalvadex.module.snatchtreasure.entity.InterestOrRemindEntity;
import com.jd.jalvadex.module.snatchtreasure.entity.ListOrGridEntity;
import com.jd.jalvadex.module.snatchtreasure.entity.ScheduledExecutorEntity;
import com.jd.jalvadex.module.snatchtreasure.entity.SearchResultEntity;
import com.jd.jalvadex.module.snatchtreasure.entity.SearchResultSecondItemEntity;
import com.jd.jalvadex.module.snatchtreasure.entity.SelectIdEntity;
import com.jd.jalvadex.module.snatchtreasure.view.SuperSwipeRefreshLayout;
import com.jd.jalvadex.utils.AndroidUtils;
import com.jd.jalvadex.utils.CommonUtils;
import com.jd.jalvadex.utils.JsonTools;
import com.jd.jalvadex.utils.StatisticsUtils;
import com.jd.jalvadex.utils.StringUtils;
import com.jd.jalvadex.widget.InterestAlertDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * des: 竞拍中的Fragment
 */
public class AuctionProceeFragment extends BaseFragment {

    /**
     * Current filter. It is read from the arguments in initView and replaced by type-0 refresh
     * events, and getData reads it field by field, so it must be set before any list request.
     */
    SelectIdEntity idEntity;
    @Bind(R.id.rlv_auction_procee)
    RecyclerView rlv_auction_procee;
    /**
     * Shared by reference with the adapter: responses clear and refill it in place so
     * notifyDataSetChanged shows the change. The remind listener reassigns it to the list the
     * adapter passes in.
     */
    List<SearchResultSecondItemEntity> mData = new ArrayList<>();
    ProceeAdapter myAdapter;
    // 竞拍
    private static String RETURNDATA = "returnData";
    private static String RETURNDATA_REFRESH = "returnData_refresh";
    private static String RETURNDATA_MORE = "returnData_more";
    private static String SETREMIND = "setRemind";
    private static String CANCELREMIND = "cancelRemind";
    /**
     * Request codes for started activities. onActivityResult handles REMINDCODE and ADDINTEREST;
     * no branch handles LOGINCODE.
     */
    private static int LOGINCODE = 110;
    private static int REMINDCODE = 111;
    private static int ADDINTEREST = 777;

    private static String SNATCH_SPECIAL = "snatvhSpecial";
    /**
     * Page size and page number for every list request. currentPage is static, so all instances
     * share it. Refresh and filter events reset it to 1, load-more raises it, and a failed
     * load-more lowers it again.
     */
    private static int limit = 10;
    private static int currentPage = 1;
    /**
     * True while fewer items are loaded than the server's total; gates whether pushing past the
     * end fetches another page.
     */
    private boolean isMore;
    /**
     * Index of the item whose remind request is in flight; the SETREMIND and CANCELREMIND replies
     * update the item at this index.
     */
    private int remindPosition;
    @Bind(R.id.refresh_layout)
    SuperSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Runs the one-second tick. Null or shut down means no tick is active, which startAd checks
     * before making a new one.
     */
    ScheduledExecutorService scheduledExecutorService;
    @Bind(R.id.view_no_data)
    View view_no_data;
    @Bind(R.id.iv_back_top)
    ImageView iv_back_top;
    GridLayoutManager mGridLayoutManager;
    View headerView;

    @Bind(R.id.empty_view)
    View empty_view;
    @Bind(R.id.load_again_tv)
    TextView load_again_tv;
    MyHandler mHandler;
    ObjectAnimator animator;
    /**
     * First visible adapter position, updated on every scroll. It drives the back-to-top button
     * and is restored after a layout switch.
     */
    private int itemPosition;
    /**
     * Saved from the last remind click so a reply with code 311 can resend them through the
     * verification-code screen.
     */
    private String commodityId;
    private String paimaiStartTime;

    /**
     * Stores the filter under the key selectId, which initView reads back. A fragment created
     * without these arguments has no filter to read.
     */
    public static AuctionProceeFragment newInstance(SelectIdEntity idEntity) {
        Bundle args = new Bundle();
        AuctionProceeFragment fragment = new AuctionProceeFragment();
        args.putSerializable("selectId", idEntity);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auction_procee, container, false);
        // Must be created before initView, because the refresh listeners and network callbacks
        // post to it.
        mHandler = new MyHandler(this);
        // Inflated without a parent. The adapter gets it only when the stored ad is marked as
        // showing.
        headerView = inflater.inflate(R.layout.recyclerview_head, null);
        ButterKnife.bind(this, view);
        // The guard keeps a recreated view from registering the same fragment twice; unregistering
        // happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        return view;
    }

    /**
     * Order matters: idEntity is read before getData needs it, and the adapter wraps mData so that
     * later responses filling mData appear. Requests go out before the adapter exists, and the
     * initial-load branch checks myAdapter for null.
     */
    private void initView() {

        // Gives the offline placeholder match-parent FrameLayout params so it covers the whole
        // area.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        empty_view.setLayoutParams(params);

        idEntity = (SelectIdEntity) getArguments().getSerializable("selectId");
        // Initial load: on success it replaces the list and scrolls to the top; on failure with no
        // network it shows the reload view.
        getData(RETURNDATA);
        //获取竞拍广告页
        DaoRequest.get(getActivity(), SNATCH_SPECIAL, APIConfig.URL_SNATCH_SPECIAL, null, this);
        myAdapter = new ProceeAdapter(getActivity(), mData);
        rlv_auction_procee.setAdapter(myAdapter);
        // A one-column grid behaves as a list; ListOrGridEntity events later swap in a one- or
        // two-column manager.
        mGridLayoutManager = new GridLayoutManager(getActivity(), 1);
        rlv_auction_procee.setLayoutManager(mGridLayoutManager);

        swipeRefreshLayout.setTargetScrollWithLayout(true);
        swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.showHeader();
                // Returns to the first page and refetches the ad along with the list. The refresh
                // reply or failure posts message 100 to hide the header.
                currentPage = 1;
                DaoRequest.get(getActivity(), SNATCH_SPECIAL, APIConfig.URL_SNATCH_SPECIAL, null, AuctionProceeFragment.this);
                getData(RETURNDATA_REFRESH);
            }

            @Override
            public void onPullDistance(int distance) {
                // 头部刷新动画
                animator = ObjectAnimator.ofFloat(swipeRefreshLayout.imageView, "rotation", 0, distance);
                // A zero duration sets the header icon's rotation straight to the pull distance in
                // degrees; for example, a distance of 90 turns it 90 degrees. The latest animator
                // is kept so message 100 can cancel it.
                animator.setDuration(0);
                animator.start();
            }
        });
        swipeRefreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // When everything is loaded, no request is made and message 101 only hides the
                // footer. Otherwise the page is advanced before getData reads it, so the second
                // push after a first page of 10 asks for page 2.
                if (isMore) {
                    swipeRefreshLayout.showFooter();
                    currentPage++;
                    getData(RETURNDATA_MORE);
                } else {
                    mHandler.sendEmptyMessage(101);
                }

            }

            @Override
            public void onPushDistance(int distance) {

            }
        });
        addOnItemClick();
    }

    private void addOnItemClick() {
        myAdapter.setOnItemClickLitener(new ProceeAdapter.OnItemClickListener() {
            @Override
            public void OnItemClickLitener(SearchResultSecondItemEntity entity, AuctionADSecondItemEntity AdEntity, int position, boolean enein) {
                if (enein) {
                    if (position == 0) {
                        StatisticsUtils.sendClickData("JDdbd_201601195|92");
                        HtmlActivity.launch(AuctionProceeFragment.this, AdEntity.getUrl(), AdEntity.getTitle(), -1);
                    } else {
                        ItemDetailActivity.launch(getActivity(), entity.getId());
                    }
                } else {
                    ItemDetailActivity.launch(getActivity(), entity.getId());
                }
            }
        });
        myAdapter.setOnItemLongClickLitener(new ProceeAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClickLitener(List<SearchResultSecondItemEntity> entity, int position) {
                // Opens the interest dialog with the item's id, current flag and position. Its
                // result returns under ADDINTEREST with an index and an add or remove flag.
                InterestAlertDialog.launchForResult(AuctionProceeFragment.this, entity.get(position).getId(), entity.get(position).getIsInterest(), position, ADDINTEREST);
            }
        });
        myAdapter.setOnRemindClickListener(new ProceeAdapter.OnRemindClickListener() {
            @Override
            public void remindClickListener(List<SearchResultSecondItemEntity> entity, int position, boolean isRemind) {
                // A user who is not logged in is sent to login, and the remind is not sent.
                // Nothing here resends it after login.
                if (ClientUtils.isNeedLogin(getActivity())) {
                    JDLoginActivity.launch(AuctionProceeFragment.this, LOGINCODE, "");
                } else {
                    // The response handlers need these values: the remind replies flip the flag at
                    // remindPosition, and a 311 reply rebuilds the request from commodityId and
                    // paimaiStartTime.
                    remindPosition = position;
                    mData = entity;
                    commodityId = entity.get(position).getId();
                    paimaiStartTime = entity.get(position).getStartTimeLong() + "";
                    Map<String, String> map = new HashMap<>();
                    // True adds a remind, sending the id and the start time as a string; false
                    // cancels it, sending only the id.
                    if (isRemind) {

                        map.put("commodityId", commodityId);
                        map.put("paimaiStartTime", paimaiStartTime);

                        DaoRequest.get(getActivity(), SETREMIND, APIConfig.URL_ADD_REMIND, map, AuctionProceeFragment.this);

                    } else {
                        map.put("commodityId", commodityId);
                        DaoRequest.get(getActivity(), CANCELREMIND, APIConfig.URL_CAL_REMIND, map, AuctionProceeFragment.this);
                    }


                }
            }
        });

        rlv_auction_procee.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because GridLayoutManager extends LinearLayoutManager, and only
                // grid managers are ever set on this list.
                itemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // 在滑动的时候,判断当前item的位置
                if (itemPosition > 0) {// 回到首部
                    iv_back_top.setVisibility(View.VISIBLE);
                } else {
                    if (iv_back_top.getVisibility() == View.VISIBLE) {
                        iv_back_top.setVisibility(View.GONE);
                    }
                }
            }
        });
        //点击回到顶部的fab
        iv_back_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backTop();
            }
        });
        //点击重新加载按钮的点击事件
        load_again_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries the full-replace load with the current filter and currentPage.
                getData(RETURNDATA);
            }
        });
    }

    /**
     * Builds the query from the filter and page, always sending paimaiStatus 1. Empty filter
     * fields are sent as empty strings, except firstCateId, which becomes all. For example, no
     * filter on page 2 gives limit=10, page=2, paimaiStatus=1, firstCateId=all, and empty
     * publishType, sortField, productCateId and productLocation.
     */
    private void getData(String TAG) {
        Map<String, String> map = new HashMap<>();
        map.put("limit", limit + "");
        map.put("page", currentPage + "");
        map.put("paimaiStatus", 1 + "");
        if (StringUtils.isEmpty(idEntity.getCurrentAll())) {
            map.put("publishType", "");
        } else {
            map.put("publishType", idEntity.getCurrentAll().toString().trim());
        }
        // 默认综合
        if (StringUtils.isEmpty(idEntity.getCurrentSynthesize())) {
            map.put("sortField", "");
        } else {
            map.put("sortField", idEntity.getCurrentSynthesize().toString().trim());
        }
        // 全部分类时，需传入"all"
        if (!StringUtils.isEmpty(idEntity.getCurrentClassift())) {
            map.put("firstCateId", idEntity.getCurrentClassift().toString().trim());
        } else {
            map.put("firstCateId", "all");
        }
        // 全部为“”
        if (!StringUtils.isEmpty(idEntity.getCurrentSecondClassift())) {
            map.put("productCateId", idEntity.getCurrentSecondClassift().toString().trim());
        } else {
            map.put("productCateId", "");
        }

        // 全部为“”
        if (StringUtils.isEmpty(idEntity.getCurrentArea())) {
            map.put("productLocation", "");
        } else {
            map.put("productLocation", idEntity.getCurrentArea().toString().trim());
        }

        // Only the initial-load tag uses the overload with true and utf-8; refresh and load-more
        // use the short form.
        if (TAG.equals(RETURNDATA)) {
            DaoRequest.get(getActivity(), TAG, APIConfig.URL_AUCTIONLIST, map, this, true, "utf-8");
        } else {
            DaoRequest.get(getActivity(), TAG, APIConfig.URL_AUCTIONLIST, map, this);
        }
    }

    /**
     * Branches on the tag. RETURNDATA replaces the list, toggles the no-data view and scrolls to
     * the top. RETURNDATA_REFRESH replaces the list and hides the header. RETURNDATA_MORE appends
     * items and hides the footer. Each list success that has items relaunches the countdown
     * service with the server's current time. The base class is called last for every tag.
     */
    @Override
    public void requestDidSuccess(String requestTag, JSONObject response) {
        // Any success hides the offline placeholder, including replies to remind and ad requests.
        empty_view.setVisibility(View.GONE);
        if (RETURNDATA.equals(requestTag)) {
            if (response != null) {
                SearchResultEntity mResultEntity = JsonTools.getCollFromJson(response.toString(), SearchResultEntity.class);
                if (mResultEntity != null && "0".equals(mResultEntity.code)) {
                    // An empty first page shows the no-data view and hides the list instead.
                    if (mResultEntity.data.list.size() > 0 && myAdapter != null) {
                        ChronometerService.launch(getActivity(), mResultEntity.currentTime);
                        view_no_data.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        mData.clear();
                        mData.addAll(mResultEntity.data.list);
                        myAdapter.notifyDataSetChanged();

                        rlv_auction_procee.scrollToPosition(0);

                        // The header comes from the stored ad, so it reflects whichever ad reply
                        // arrived last. If the list reply comes first, the earlier stored value,
                        // or none, decides.
                        if (ConstantForRapidSift.getmAuctionADSecondItemEntity() != null && ConstantForRapidSift.getmAuctionADSecondItemEntity().getShowIng()) {
                            myAdapter.setHeaderView(headerView, ConstantForRapidSift.getmAuctionADSecondItemEntity());
                        } else {
                            myAdapter.setHeaderView(null, null);
                        }
                        // Both flags follow from loaded versus total: with 10 of 25 loaded, more
                        // pages remain; with 25 of 25, load-more stops and the layout's noData is
                        // set.
                        if (mData.size() < mResultEntity.data.getTotalINum()) {
                            isMore = true;
                            swipeRefreshLayout.noData = false;
                        } else {
                            swipeRefreshLayout.noData = true;
                            isMore = false;
                        }


                    } else {
                        view_no_data.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                    }

                } else {
                    Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (RETURNDATA_REFRESH.equals(requestTag)) {
            // The header is hidden whatever the reply; an empty refresh leaves the old list in
            // place.
            mHandler.sendEmptyMessage(100);
            if (response != null) {
                SearchResultEntity mResultEntity = JsonTools.getCollFromJson(response.toString(), SearchResultEntity.class);
                if (mResultEntity != null && "0".equals(mResultEntity.code)) {
                    if (mResultEntity.data.list.size() > 0) {
                        ChronometerService.launch(getActivity(), mResultEntity.currentTime);
                        mData.clear();
                        if (ConstantForRapidSift.getmAuctionADSecondItemEntity() != null && ConstantForRapidSift.getmAuctionADSecondItemEntity().getShowIng()) {
                            myAdapter.setHeaderView(headerView, ConstantForRapidSift.getmAuctionADSecondItemEntity());
                        } else {
                            myAdapter.setHeaderView(null, null);
                        }
                        mData.addAll(mResultEntity.data.list);
                        myAdapter.notifyDataSetChanged();
                        if (mData.size() < mResultEntity.data.getTotalINum()) {
                            isMore = true;
                            swipeRefreshLayout.noData = false;
                        } else {
                            swipeRefreshLayout.noData = true;
                            isMore = false;
                        }
                    }
                } else {

                    Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (RETURNDATA_MORE.equals(requestTag)) {
            // The footer is hidden first. A non-zero code steps the page back so the next push
            // retries the same page.
            mHandler.sendEmptyMessage(101);
            if (response != null) {
                SearchResultEntity mResultEntity = JsonTools.getCollFromJson(response.toString(), SearchResultEntity.class);
                if (mResultEntity != null && "0".equals(mResultEntity.code)) {
                    if (mResultEntity.data.list.size() > 0) {
                        ChronometerService.launch(getActivity(), mResultEntity.currentTime);
                        mData.addAll(mResultEntity.data.list);
                        myAdapter.notifyDataSetChanged();

                        // Unlike the other two list branches, this one only ever sets noData to
                        // true.
                        if (mData.size() < mResultEntity.data.getTotalINum()) {
                            isMore = true;
                        } else {
                            swipeRefreshLayout.noData = true;
                            isMore = false;
                        }
                    }
                } else {
                    currentPage--;
                    Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (SETREMIND.equals(requestTag)) {
            if (response != null) {
                InterestOrRemindEntity bean = JsonTools.getCollFromJson(response.toString(), InterestOrRemindEntity.class);
                if (bean != null) {
                    if ("0".equals(bean.code)) {
                        // Confirmed: the local flag becomes 1 and the row redraws as reminded
                        // without a reload.
                        mData.get(remindPosition).setIsRemind("1");
                        Toast.makeText(getActivity(), bean.tip, Toast.LENGTH_SHORT).show();
                        myAdapter.notifyDataSetChanged();
                    } else if ("311".equals(bean.code)) {
                        Map<String, String> map = new HashMap<>();
                        map.put("commodityId", commodityId);
                        map.put("paimaiStartTime", paimaiStartTime);
                        SendVercodeActivity.launch(this, map, REMINDCODE);
                    } else {
                        Toast.makeText(getActivity(), bean.tip, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getActivity(), "提醒失败", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (CANCELREMIND.equals(requestTag)) {
            if (response != null) {
                InterestOrRemindEntity bean = JsonTools.getCollFromJson(response.toString(), InterestOrRemindEntity.class);
                if (bean != null) {
                    if ("0".equals(bean.code)) {
                        mData.get(remindPosition).setIsRemind("0");
                        Toast.makeText(getActivity(), bean.tip, Toast.LENGTH_SHORT).show();
                        myAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getActivity(), bean.tip, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "取消提醒失败", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (SNATCH_SPECIAL.equals(requestTag)) {
            // Takes the first ad of the first data entry. Missing data stores a fresh entity
            // marked not showing, so the list branches drop the header.
            AuctionADEntity bean = JsonTools.getCollFromJson(response.toString(), AuctionADEntity.class);
            if (bean != null && bean.data.size() > 0 && bean.getData().get(0).getAdList().size() > 0) {
                AuctionADSecondItemEntity secondItemEntity = bean.getData().get(0).getAdList().get(0);
                Calendar cal = Calendar.getInstance();//使用日历类
                // Date's year argument counts from 1900, so the calendar year is offset. The month
                // is zero-based, as both classes expect.
                int year = cal.get(Calendar.YEAR) - 1900;//得到年
                int month = cal.get(Calendar.MONTH);//得到月，0表示1月
                int day = cal.get(Calendar.DAY_OF_MONTH);//得到天
                // Today's bounds in local time, 00:00:00 and 23:59:59, for the window check below.
                Date starTime = new Date(year, month, day, 0, 0, 0);
                Date endTime = new Date(year, month, day, 23, 59, 59);
                // The ad is marked showing only when its end is after today's 00:00:00 and its
                // start is before the end of today.
                if (AndroidUtils.getStringDate(secondItemEntity.getEnd_time()).after(starTime) && AndroidUtils.getStringDate(secondItemEntity.getStart_time()).before(endTime)) {
                    secondItemEntity.setShowIng(true);
                    // Stored in both cases; the list branches look at the showing flag, not just
                    // whether an ad exists.
                    ConstantForRapidSift.setmAuctionADSecondItemEntity(secondItemEntity);
                } else {
                    secondItemEntity.setShowIng(false);
                    ConstantForRapidSift.setmAuctionADSecondItemEntity(secondItemEntity);
                }

            } else {
                AuctionADSecondItemEntity bean3 = new AuctionADSecondItemEntity();
                bean3.setShowIng(false);
                ConstantForRapidSift.setmAuctionADSecondItemEntity(bean3);
            }
        }

        super.requestDidSuccess(requestTag, response);
    }


    @Override
    public void requestDidFailed(String requestTag, Throwable error, int code, String msg) {
        // Only the list tags are handled here; failed remind and ad requests just reach the base
        // class. For the initial load, a network type of the string null counts as offline and
        // shows the reload view; otherwise a toast appears.
        if (RETURNDATA.equals(requestTag)) {
            if ("null".equals(CommonUtils.getCurrentNetType(getActivity()))) {
                empty_view.setVisibility(View.VISIBLE);
            } else {
                empty_view.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "数据加载失败", Toast.LENGTH_SHORT).show();
            }
        } else if (RETURNDATA_REFRESH.equals(requestTag)) {
            mHandler.sendEmptyMessage(100);
            Toast.makeText(getActivity(), "数据加载失败", Toast.LENGTH_SHORT).show();
        } else if (RETURNDATA_MORE.equals(requestTag)) {
            // Hides the footer and undoes the increment from onLoadMore, so the next push asks for
            // the same page.
            mHandler.sendEmptyMessage(101);
            currentPage--;
            Toast.makeText(getActivity(), "数据加载失败", Toast.LENGTH_SHORT).show();
        }
        super.requestDidFailed(requestTag, error, code, msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The verification screen returns the map to send. Its reply lands in the SETREMIND branch
        // and updates the item at remindPosition.
        if (requestCode == REMINDCODE && resultCode == Activity.RESULT_OK) {
            Map<String, String> map = (Map<String, String>) data.getSerializableExtra("resultVercodeMap");
            DaoRequest.get(getActivity(), SETREMIND, APIConfig.URL_ADD_REMIND, map, AuctionProceeFragment.this);
        } else if (requestCode == ADDINTEREST && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (!StringUtils.isEmpty(data.getStringExtra("flag"))) {
                    // Flag add sets isInterest to 0 and any other value sets 1. A missing index
                    // defaults to 0.
                    if ("add".equals(data.getStringExtra("flag"))) {
                        mData.get(data.getIntExtra("index", 0)).setIsInterest("0");
                    } else {
                        mData.get(data.getIntExtra("index", 0)).setIsInterest("1");
                    }
                    myAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    // Eventbus的公共调接口
    public void onEventMainThread(SelectIdEntity selectIdEntity) {
        // Only refresh events of type 0 apply here. They replace the filter, reset to page 1 and
        // reload with the tag that scrolls to the top.
        if (selectIdEntity != null) {
            if (selectIdEntity.getRefresh()) {
                if (selectIdEntity.getType() == 0) {
                    idEntity = selectIdEntity;
                    currentPage = 1;
                    getData(RETURNDATA);
                }
            }
        }
    }

    // Eventbus的公共调接口
    public void onEventMainThread(ScheduledExecutorEntity entity) {
        // stopAll shuts the ticker down and drops it; any other event restarts it if it is not
        // running.
        if (entity != null) {
            if (entity.getStopAll()) {
                if (scheduledExecutorService != null) {
                    scheduledExecutorService.shutdownNow();
                    scheduledExecutorService = null;
                }
            } else {
                startAd();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the tick on returning to the screen; startAd does nothing if one is already
        // active.
        startAd();
    }

    // 轮播图
    private void startAd() {
        // A shut-down executor cannot be restarted, so a new one-thread scheduler is made. It
        // posts at once and then every 1000 ms.
        if (scheduledExecutorService == null || scheduledExecutorService.isShutdown()) {
            scheduledExecutorService = Executors.newScheduledThreadPool(1);
            scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 0, 1000, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Runs on the scheduler thread and only posts message 200, so the adapter work happens on the
     * handler's main-thread looper.
     */
    class ScrollTask implements Runnable {

        @Override
        public void run() {
            try {
                mHandler.sendEmptyMessage(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the ticker so no more messages are posted after destruction; unregistering pairs
        // with the guarded register in onCreateView.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
            scheduledExecutorService = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // Eventbus的公共调接口
    public void onEventMainThread(ListOrGridEntity listOrGridEntity) {
        // Switches between one and two columns by replacing the layout manager, then scrolls back
        // to the saved first visible position. Only the two-column branch calls the adapter's
        // onAttachedToRecyclerView again.
        if (listOrGridEntity != null && myAdapter != null) {
            if (listOrGridEntity.getIsListOrGrid()) {
                // 大图模式
                myAdapter.setListOrGrid(listOrGridEntity.getIsListOrGrid());
                rlv_auction_procee.setLayoutManager(new GridLayoutManager(getActivity(), 2, LinearLayoutManager.VERTICAL, false));
                rlv_auction_procee.scrollToPosition(itemPosition);
                myAdapter.onAttachedToRecyclerView(rlv_auction_procee);
                myAdapter.notifyDataSetChanged();
            } else {
                //小图模式
                myAdapter.setListOrGrid(listOrGridEntity.getIsListOrGrid());
                rlv_auction_procee.setLayoutManager(new GridLayoutManager(getActivity(), 1, LinearLayoutManager.VERTICAL, false));
                rlv_auction_procee.scrollToPosition(itemPosition);
                myAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Animated scroll to the first item. The scroll listener hides the button once position 0 is
     * the first visible item.
     */
    public void backTop() {
        if (rlv_auction_procee != null) {
            rlv_auction_procee.smoothScrollToPosition(0);
        }
    }

    /**
     * 禁止内存泄漏
     */
    private static class MyHandler extends Handler {

        /**
         * A weak reference keeps queued messages from holding the fragment alive; messages that
         * arrive after it is collected are dropped.
         */
        private final WeakReference<AuctionProceeFragment> mFragment;

        public MyHandler(AuctionProceeFragment aFragment) {
            mFragment = new WeakReference<>(aFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AuctionProceeFragment mAuctionProceeFragment = mFragment.get();
            if (mAuctionProceeFragment != null) {
                // 100 cancels the pull animation and hides the refresh header, 101 hides the
                // load-more footer, and 200 is the one-second tick that calls the adapter's upData
                // with the list.
                switch (msg.what) {
                    case 100:
                        if (mAuctionProceeFragment.animator != null) {
                            mAuctionProceeFragment.animator.cancel();
                            mAuctionProceeFragment.animator = null;
                        }
                        mAuctionProceeFragment.swipeRefreshLayout.hideHeader();
                        break;
                    case 101:
                        mAuctionProceeFragment.swipeRefreshLayout.hideFooter();
                        break;
                    case 200:
                        mAuctionProceeFragment.myAdapter.upData(mAuctionProceeFragment.rlv_auction_procee);
                        break;
                }
                super.handleMessage(msg);
            }
        }
    }
}
