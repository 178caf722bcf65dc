/*
 * Shows a pull-to-refresh, paged list of upcoming auction items filtered by a SelectIdEntity, with
 * an optional ad header, a back-to-top button and per-row remind and interest actions. Each
 * network call goes through DaoRequest with a string tag. Replies come back to requestDidSuccess
 * or requestDidFailed, which branch on that tag to replace, refresh or append mData and to update
 * isMore and the refresh layout's noData flag. EventBus events change the filter, switch between
 * one and two columns, or stop and restart a one-second executor. That executor's ticks, like the
 * header and footer hiding, reach the main thread through MyHandler.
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
import com.jd.jalvadex.module.snatchtreasure.adapter.ImpendingAdapter;
import com.jd.jalvadex.module.snatchtreasure.constant.ConstantForRapidSift;
import com.jd.jalvadex.module.snatchtreasure.entity.AuctionADEntity;
import com.jd.jalvadex.module.snatchtreasure.entity.AuctionADItemEntity;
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

public class AuctionImpendingFragment extends BaseFragment {

    @Bind(R.id.rlv_auction_impending)
    RecyclerView rlv_auction_impending;

    @Bind(R.id.refresh_layout)
    SuperSwipeRefreshLayout swipeRefreshLayout;

    @Bind(R.id.view_no_data)
    View view_no_data;

    @Bind(R.id.iv_back_top)
    ImageView iv_back_top;

    @Bind(R.id.empty_view)
    View empty_view;

    @Bind(R.id.load_again_tv)
    TextView load_again_tv;

    /**
     * Request tags. Replies are routed by comparing their tag with these, so each request kind
     * needs its own tag. RETURNDATA loads the list from scratch, RETURNDATA_REFRESH follows a
     * pull, and RETURNDATA_MORE appends the next page.
     */
    private static String RETURNDATA = "returnData";
    private static String RETURNDATA_REFRESH = "returnData_refresh";
    private static String RETURNDATA_MORE = "returnData_more";
    private static String SETREMIND = "setRemind";
    private static String CANCELREMIND = "cancelRemind";


    /**
     * Codes for activities started for a result; REMINDCODE and ADDINTEREST are the ones matched
     * in onActivityResult.
     */
    private static int LOGINCODE = 110;
    private static int REMINDCODE = 111;
    private static int ADDINTEREST = 777;

    /**
     * Page size and page number sent with each list request. Both are static, so the page counter
     * is shared by every instance of this fragment and outlives any single one.
     */
    private static int limit = 10;
    private static int currentPage = 1;

    /**
     * Tag of the ad request. Its result is stored in ConstantForRapidSift and read when the list
     * header is set.
     */
    private static String SNATCH_SPECIAL = "snatvhSpecial";


    SelectIdEntity idEntity;

    /**
     * Rows shown by the adapter. The remind listener may replace this reference with the list the
     * adapter passes back.
     */
    List<SearchResultSecondItemEntity> mData = new ArrayList();
    ImpendingAdapter myAdapter;

    /**
     * isMore stays true while fewer rows are loaded than the server's total. remindPosition is the
     * row of the last remind tap, kept so the reply can update it. itemPosition is the first
     * visible row seen on the last scroll.
     */
    private boolean isMore;
    private int remindPosition;
    private int itemPosition;

    /**
     * Commodity id and start time of the last remind tap, kept for a resend after a "311" reply.
     */
    private String commodityId;
    private String paimaiStartTime;

    GridLayoutManager mGridLayoutManager;

    /**
     * Created in onCreateView on the main thread; background ticks and refresh callbacks post to
     * it by message code.
     */
    MyHandler mHandler;

    ObjectAnimator animator;


    /**
     * Stores the filter under "selectId". initView reads that key back, so the fragment must be
     * built through this method or be given the same argument.
     */
    public static AuctionImpendingFragment newInstance(SelectIdEntity selectId) {
        Bundle args = new Bundle();
        AuctionImpendingFragment fragment = new AuctionImpendingFragment();
        args.putSerializable("selectId", selectId);
        fragment.setArguments(args);
        return fragment;
    }

    View headerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auction_impending, container, false);
        // The handler is created before initView because the load-more listener and the request
        // replies send it messages.
        mHandler = new MyHandler(this);
        // Inflated without a parent; it goes to the adapter only when the stored ad is marked
        // showing.
        headerView = inflater.inflate(R.layout.recyclerview_head, null);
        ButterKnife.bind(this, view);
        // Registration is guarded because the view can be created more than once, while
        // unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        return view;
    }


    private void initView() {
        // Stretches empty_view to fill its FrameLayout parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        empty_view.setLayoutParams(params);

        // getArguments must carry "selectId". getData dereferences idEntity, so this assignment
        // has to come before the first getData call.
        idEntity = (SelectIdEntity) getArguments().getSerializable("selectId");

        getData(RETURNDATA);

        DaoRequest.get(getActivity(), SNATCH_SPECIAL, APIConfig.URL_SNATCH_SPECIAL, null, this);

        myAdapter = new ImpendingAdapter(getActivity(), mData);

        rlv_auction_impending.setAdapter(myAdapter);

        // A span count of 1 gives a single-column list; the ListOrGridEntity handler later swaps
        // in one or two spans.
        mGridLayoutManager = new GridLayoutManager(getActivity(), 1);
        rlv_auction_impending.setLayoutManager(mGridLayoutManager);

        swipeRefreshLayout.setTargetScrollWithLayout(true);

        swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull resets to page 1 and reloads both the ad and the list. The header is
                // hidden by message 100 once the list reply or failure arrives.
                swipeRefreshLayout.showHeader();
                currentPage = 1;
                DaoRequest.get(getActivity(), SNATCH_SPECIAL, APIConfig.URL_SNATCH_SPECIAL, null, AuctionImpendingFragment.this);
                getData(RETURNDATA_REFRESH);
            }

            @Override
            public void onPullDistance(int distance) {
                // Rotates the header image by the pulled distance taken as degrees, so a 90-pixel
                // pull turns it 90 degrees. A zero duration applies the angle at once.
                animator = ObjectAnimator.ofFloat(swipeRefreshLayout.imageView, "rotation", 0f, distance);
                animator.setDuration(0);
                animator.start();

            }

        });

        swipeRefreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onPushDistance(int distance) {

            }

            @Override
            public void onLoadMore() {
                // With more pages, the footer shows and the next page is requested, for example
                // page 2 at a limit of 10. Otherwise message 101 hides the footer right away.
                if (isMore) {
                    swipeRefreshLayout.showFooter();
                    currentPage += 1;
                    getData(RETURNDATA_MORE);
                } else {
                    mHandler.sendEmptyMessage(101);
                }

            }

        });
        addOnItemClick();
    }

    private void addOnItemClick() {
        myAdapter.setOnItemClickLitener(new ImpendingAdapter.OnItemClickListener() {

            @Override
            public void OnItemClickLitener(SearchResultSecondItemEntity entity, AuctionADSecondItemEntity AdEntity, int position, boolean isShow) {
                // When the adapter reports the header as shown, position 0 is the ad and opens its
                // URL in HtmlActivity. Any other row, or any row when there is no header, opens
                // the item's detail page.
                if (isShow) {
                    if (position == 0) {
                        StatisticsUtils.sendClickData("JDdbd_201601195|93");
                        HtmlActivity.launch(AuctionImpendingFragment.this, AdEntity.getUrl(), AdEntity.getTitle(), -1);
                    } else {
                        ItemDetailActivity.launch(getActivity(), entity.getId());
                    }
                } else {
                    ItemDetailActivity.launch(getActivity(), entity.getId());
                }
            }
        });

        myAdapter.setOnItemLongClickLitener(new ImpendingAdapter.OnItemLongClickListener() {

            @Override
            public void onItemLongClickLitener(List<SearchResultSecondItemEntity> entity, int position) {
                // Opens the interest dialog for the pressed row. Its result returns under
                // ADDINTEREST along with the row index.
                InterestAlertDialog.launchForResult(AuctionImpendingFragment.this, entity.get(position).getId(), entity.get(position).getIsInterest(), position, ADDINTEREST);
            }
        });

        myAdapter.setOnRemindClickListener(new ImpendingAdapter.OnRemindClickListener() {
            @Override
            public void remindClickListener(List<SearchResultSecondItemEntity> entity, int position, boolean remind) {
                // A user who must log in is sent to login, and no remind request is sent.
                if (ClientUtils.isNeedLogin(getActivity())) {
                    JDLoginActivity.launch(AuctionImpendingFragment.this, LOGINCODE, "");
                } else {
                    // The row, commodity id and start time are kept in fields because the
                    // SETREMIND reply and a "311" resend need them after this callback has
                    // returned.
                    remindPosition = position;
                    mData = entity;
                    commodityId = "" + entity.get(position).getId();
                    paimaiStartTime = "" + entity.get(position).getStartTimeLong();
                    Map<String, String> map = new HashMap<>();
                    // When remind is true, a reminder is added using the id and start time; when
                    // false, it is cancelled using the id only.
                    if (remind) {
                        map.put("commodityId", commodityId);
                        map.put("paimaiStartTime", paimaiStartTime);
                        DaoRequest.get(getActivity(), SETREMIND, APIConfig.URL_ADD_REMIND, map, AuctionImpendingFragment.this);
                        StatisticsUtils.sendClickData("JDdbd_201601195|94");
                    } else {
                        map.put("commodityId", commodityId);
                        DaoRequest.get(getActivity(), CANCELREMIND, APIConfig.URL_CAL_REMIND, map, AuctionImpendingFragment.this);
                        StatisticsUtils.sendClickData("JDdbd_201601195|95");
                    }

                }
            }
        });

        rlv_auction_impending.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
                // GridLayoutManager extends LinearLayoutManager, so this cast holds for both one-
                // and two-column layouts. The button shows once the first visible row is past 0.
                // It hides when that row is 0, or -1 with no rows, and the button is currently
                // visible.
                itemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if ((itemPosition) > 0) {
                    iv_back_top.setVisibility(View.VISIBLE);
                } else {
                    if (iv_back_top.getVisibility() == View.VISIBLE) {
                        iv_back_top.setVisibility(View.GONE);
                    }
                }


            }
        });

        iv_back_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backTop();
            }
        });

        load_again_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the full load with the current page and filter.
                getData(RETURNDATA);
            }
        });

    }

    /**
     * Builds the list query from the page, the page size and the current filter. Empty filter
     * fields are sent as empty strings, except firstCateId, which becomes "all". paimaiStatus and
     * sortField are fixed values. Only the full-load tag uses the DaoRequest.get overload with the
     * extra true and "utf-8" arguments.
     */
    private void getData(String TAG) {
        Map<String, String> map = new HashMap();
        map.put("limit", limit + "");
        map.put("page", currentPage + "");
        map.put("paimaiStatus", "0");
        if (StringUtils.isEmpty(idEntity.getCurrentAll())) {
            map.put("publishType", "");
        } else {
            map.put("publishType", idEntity.getCurrentAll().toString().trim());
        }
        map.put("sortField", "3");
        if (!StringUtils.isEmpty(idEntity.getCurrentClassift())) {
            map.put("firstCateId", idEntity.getCurrentClassift().toString().trim());
        } else {
            map.put("firstCateId", "all");
        }
        if (!StringUtils.isEmpty(idEntity.getCurrentSecondClassift())) {
            map.put("productCateId", idEntity.getCurrentSecondClassift().toString().trim());
        } else {
            map.put("productCateId", "");
        }
        if (StringUtils.isEmpty(idEntity.getCurrentArea())) {
            map.put("productLocation", "");
        } else {
            map.put("productLocation", idEntity.getCurrentArea().toString().trim());
        }
        if (TAG.equals(RETURNDATA)) {
            DaoRequest.get(getActivity(), TAG, APIConfig.URL_AUCTIONLIST, map, this, true, "utf-8");
        } else {
            DaoRequest.get(getActivity(), TAG, APIConfig.URL_AUCTIONLIST, map, this);
        }
    }


    @Override
    public void requestDidSuccess(String requestTag, JSONObject response) {
        empty_view.setVisibility(View.GONE);
        // A full load replaces the rows, scrolls to the top and launches ChronometerService with
        // the server's currentTime. An empty list swaps the refresh layout for view_no_data. A
        // code other than "0" only shows a toast and leaves the old rows in place.
        if (RETURNDATA.equals(requestTag)) {
            if (response != null) {
                SearchResultEntity entity = JsonTools.getCollFromJson(response.toString(), SearchResultEntity.class);

                if (entity != null && "0".equals(entity.code)) {
                    if (entity.data.list.size() > 0 && myAdapter != null) {
                        ChronometerService.launch(getActivity(), entity.currentTime);
                        view_no_data.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        mData.clear();
                        mData.addAll(entity.data.list);
                        myAdapter.notifyDataSetChanged();
                        rlv_auction_impending.scrollToPosition(0);

                        // The header is attached only if the stored ad exists and the
                        // SNATCH_SPECIAL reply marked it as showing. Whatever ad result is stored
                        // at the moment the list reply is handled is what gets used.
                        if (ConstantForRapidSift.getmAuctionADSecondItemEntity() != null && ConstantForRapidSift.getmAuctionADSecondItemEntity().getShowIng()) {
                            myAdapter.setHeaderView(headerView, ConstantForRapidSift.getmAuctionADSecondItemEntity());
                        } else {
                            myAdapter.setHeaderView(null, null);
                        }

                        // Paging state works like this: 10 rows loaded out of a total of 25 gives
                        // isMore true and noData false. Once 25 of 25 are loaded, both flip.
                        if (mData.size() < entity.data.getTotalINum()) {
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
                } else
                    Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
            }
        } else if (RETURNDATA_REFRESH.equals(requestTag)) {
            // The pull header is hidden before parsing, so it closes even when the reply is
            // unusable. An empty list on refresh leaves the old rows in place.
            mHandler.sendEmptyMessage(100);
            if (response != null) {
                SearchResultEntity entity = JsonTools.getCollFromJson(response.toString(), SearchResultEntity.class);
                if (entity != null && "0".equals(entity.code)) {
                    if (entity.data.list.size() > 0) {
                        ChronometerService.launch(getActivity(), entity.currentTime);
                        // Rows are cleared and the header set before the new rows are added, so
                        // one notifyDataSetChanged covers both changes.
                        mData.clear();
                        if (ConstantForRapidSift.getmAuctionADSecondItemEntity() != null && ConstantForRapidSift.getmAuctionADSecondItemEntity().getShowIng()) {
                            myAdapter.setHeaderView(headerView, ConstantForRapidSift.getmAuctionADSecondItemEntity());
                        } else {
                            myAdapter.setHeaderView(null, null);
                        }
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
                } else
                    Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
            }
        } else if (RETURNDATA_MORE.equals(requestTag)) {
            // The footer is hidden first, then the new rows are appended. On a code other than
            // "0", the page counter steps back so the next push asks for the same page; a failed
            // page 3, for example, leaves currentPage at 2.
            mHandler.sendEmptyMessage(101);
            if (response != null) {
                SearchResultEntity entity = JsonTools.getCollFromJson(response.toString(), SearchResultEntity.class);

                if (entity != null && "0".equals(entity.code)) {
                    ChronometerService.launch(getActivity(), entity.currentTime);
                    if (entity.data.list.size() > 0) {
                        mData.addAll(entity.data.list);
                        myAdapter.notifyDataSetChanged();
                        // For example, 20 rows loaded plus 5 new ones makes 25 of a total of 25,
                        // which ends paging and sets noData.
                        if (mData.size() < entity.data.getTotalINum()) {
                            isMore = true;
                        } else {
                            swipeRefreshLayout.noData = true;
                            isMore = false;
                        }
                    }
                } else {
                    currentPage -= 1;
                    Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (SETREMIND.equals(requestTag)) {
            if (response != null) {
                InterestOrRemindEntity entity = JsonTools.getCollFromJson(response.toString(), InterestOrRemindEntity.class);
                if (entity != null) {
                    // Code "0" marks the stored row as reminded. Code "311" opens
                    // SendVercodeActivity with the same commodity id and start time; its result
                    // comes back under REMINDCODE, which resends SETREMIND. Any other code shows
                    // the server's tip.
                    if ("0".equals(entity.code)) {
                        mData.get(remindPosition).setIsRemind("1");
                        Toast.makeText(getActivity(), entity.tip, Toast.LENGTH_SHORT).show();
                        myAdapter.notifyDataSetChanged();
                    } else if ("311".equals(entity.code)) {
                        Map<String, String> map = new HashMap<>();
                        map.put("commodityId", commodityId);
                        map.put("paimaiStartTime", paimaiStartTime);
                        SendVercodeActivity.launch(AuctionImpendingFragment.this, map, REMINDCODE);

                    } else {
                        Toast.makeText(getActivity(), entity.tip, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "提醒失败", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (CANCELREMIND.equals(requestTag)) {
            if (response != null) {
                InterestOrRemindEntity entity = JsonTools.getCollFromJson(response.toString(), InterestOrRemindEntity.class);
                if (entity != null) {
                    // Cancel mirrors set: code "0" sets the stored row's remind flag to "0", and
                    // other codes show the tip.
                    if ("0".equals(entity.code)) {
                        mData.get(remindPosition).setIsRemind("0");
                        Toast.makeText(getActivity(), entity.tip, Toast.LENGTH_SHORT).show();
                        myAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getActivity(), entity.tip, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "取消提醒失败", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (SNATCH_SPECIAL.equals(requestTag)) {
            // Only the first ad of the first data entry is used. It is stored in
            // ConstantForRapidSift whatever its dates, and showIng tells the list branches whether
            // to attach it as the header. With no ad, an empty entity with showIng false is stored
            // instead.
            AuctionADEntity entity = JsonTools.getCollFromJson(response.toString(), AuctionADEntity.class);
            if (entity != null && entity.data.size() > 0 && entity.getData().get(0).getAdList().size() > 0) {
                AuctionADSecondItemEntity adItem = entity.getData().get(0).getAdList().get(0);
                Calendar cal = Calendar.getInstance();
                // These are today's bounds at 00:00:00 and 23:59:59 local time. The deprecated
                // Date constructor counts years from 1900 and months from zero, like
                // Calendar.MONTH, hence the subtraction and the unchanged month.
                int year = cal.get(Calendar.YEAR) - 1900;
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DATE);
                Date starTime = new Date(year, month, day, 0, 0, 0);
                Date endTime = new Date(year, month, day, 23, 59, 59);
                // The ad is marked showing only when it starts before the end of today and ends
                // after today's midnight.
                if (AndroidUtils.getStringDate(adItem.getEnd_time()).after(starTime) && AndroidUtils.getStringDate(adItem.getStart_time()).before(endTime)) {
                    adItem.setShowIng(true);
                    ConstantForRapidSift.setmAuctionADSecondItemEntity(adItem);
                } else {
                    adItem.setShowIng(false);
                    ConstantForRapidSift.setmAuctionADSecondItemEntity(adItem);
                }
            } else {
                AuctionADSecondItemEntity adItem = new AuctionADSecondItemEntity();
                adItem.setShowIng(false);
                ConstantForRapidSift.setmAuctionADSecondItemEntity(adItem);
            }

        }

        super.requestDidSuccess(requestTag, response);
    }

    @Override
    public void requestDidFailed(String requestTag, Throwable t, int errorNo, String strMsg) {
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
            mHandler.sendEmptyMessage(101);
            currentPage -= 1;
            Toast.makeText(getActivity(), "数据加载失败", Toast.LENGTH_SHORT).show();
        }
        super.requestDidFailed(requestTag, t, errorNo, strMsg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REMINDCODE && resultCode == Activity.RESULT_OK) {
            // The verification screen returns the whole remind query map under "resultVercodeMap",
            // which is resent as-is. Its reply lands in the SETREMIND branch and uses
            // remindPosition.
            Map<String, String> map = (Map<String, String>) data.getSerializableExtra("resultVercodeMap");
            DaoRequest.get(getActivity(), SETREMIND, APIConfig.URL_ADD_REMIND, map, this);
        } else if (requestCode == ADDINTEREST && resultCode == Activity.RESULT_OK) {
            // The interest dialog returns a row index, defaulting to 0, and a flag. The row's
            // isInterest is set from the flag ("add" stores "0", anything else "1"), and the list
            // is redrawn.
            if (data != null && !StringUtils.isEmpty(data.getStringExtra("flag"))) {
                if ("add".equals(data.getStringExtra("flag"))) {
                    mData.get(data.getIntExtra("index", 0)).setIsInterest("0");
                } else {
                    mData.get(data.getIntExtra("index", 0)).setIsInterest("1");
                }
                myAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the one-second tick if it is not already running.
        startAd();
    }

    /**
     * EventBus calls the onEventMainThread methods on the main thread, matched by parameter type.
     * Only refresh events of type 1 apply here: the filter is replaced and page 1 is fully
     * reloaded.
     */
    public void onEventMainThread(SelectIdEntity event) {
        if (event != null && event.getRefresh()) {
            if (event.getType() == 1) {
                this.idEntity = event;
                currentPage = 1;
                getData(RETURNDATA);
            }
        }
    }

    public void onEventMainThread(ScheduledExecutorEntity event) {
        if (event != null) {
            // stopAll shuts the executor down and drops it, so a later startAd builds a fresh one.
            // Any other event restarts the tick if it is stopped.
            if (event.getStopAll()) {
                if (scheduledExecutorService != null) {
                    scheduledExecutorService.shutdownNow();
                }
                scheduledExecutorService = null;
            } else {
                startAd();
            }
        }
    }

    ScheduledExecutorService scheduledExecutorService;

    /**
     * Creates a single-thread scheduler only when none is running, so repeated onResume calls or
     * restart events do not stack timers. Ticks start immediately and repeat every 1000 ms.
     */
    private void startAd() {
        if ((scheduledExecutorService == null) || (scheduledExecutorService.isShutdown())) {
            scheduledExecutorService = Executors.newScheduledThreadPool(1);
            scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 0,
                    1000, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Each tick posts message 200, which MyHandler turns into adapter.upData on the main thread.
     * The catch keeps an exception from ending the schedule, because scheduleAtFixedRate stops
     * repeating a task that throws.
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
        // Stops the tick executor and unregisters from EventBus, matching the registration made in
        // onCreateView.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
            scheduledExecutorService = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Switches to two columns when the flag is true and to one when false, scrolling to the first
     * visible row from the last scroll. Only the two-column branch re-runs the adapter's
     * onAttachedToRecyclerView after the new layout manager is set.
     */
    public void onEventMainThread(ListOrGridEntity listOrGrid) {
        if (listOrGrid != null && myAdapter != null) {
            if (listOrGrid.getIsListOrGrid()) {
                myAdapter.setListOrGrid(listOrGrid.getIsListOrGrid());
                rlv_auction_impending.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
                rlv_auction_impending.scrollToPosition(itemPosition);
                myAdapter.onAttachedToRecyclerView(rlv_auction_impending);
                myAdapter.notifyDataSetChanged();
            } else {
                myAdapter.setListOrGrid(listOrGrid.getIsListOrGrid());
                rlv_auction_impending.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false));
                rlv_auction_impending.scrollToPosition(itemPosition);
                myAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // backTop checks this reference for null once it has been cleared here.
        rlv_auction_impending = null;
    }

    public void backTop() {
        if (rlv_auction_impending != null) {
            rlv_auction_impending.smoothScrollToPosition(0);
        }
    }

    /**
     * Holds the fragment through a weak reference, so queued messages do not keep it alive;
     * messages that arrive after it is collected are dropped. Message 100 hides the refresh
     * header, 101 hides the load-more footer, and 200 lets the adapter update its rows against the
     * RecyclerView.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<AuctionImpendingFragment> mFragment;

        public MyHandler(AuctionImpendingFragment aFragment) {
            mFragment = new WeakReference<>(aFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AuctionImpendingFragment fragment = mFragment.get();
            if (fragment != null) {
                switch (msg.what) {
                    case 100:
                        fragment.swipeRefreshLayout.hideHeader();
                        break;
                    case 101:
                        fragment.swipeRefreshLayout.hideFooter();
                        break;
                    case 200:
                        fragment.myAdapter.upData(fragment.rlv_auction_impending);
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        }
    }
}
