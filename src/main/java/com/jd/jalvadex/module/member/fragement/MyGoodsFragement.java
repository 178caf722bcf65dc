/*
 * A member screen for the user's auctions. On view creation it binds views, then routes by login
 * state. If the user must log in, it opens the login activity under RESULT_LOG. Otherwise it opens
 * the H5 "my bid" page in HtmlActivity and finishes the host activity. onActivityResult applies
 * the same route once login returns. Its paging path posts limit and page to the auction list URL
 * and appends each parsed page to mList, which the adapter shares. The shared fields page, isPull
 * and the footer state tie refresh, load-more and response handling together.
 */
package com.jd.jalvadex.module.member.fragement;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.androidso.lib.net.controller.DaoRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.BaseFragment;
import com.jd.jalvadex.config.APIConfig;
import com.jd.jalvadex.entities.MyAuction;
import com.jd.jalvadex.module.launch.HtmlActivity;
import com.jd.jalvadex.module.member.JDLoginActivity;
import com.jd.jalvadex.module.member.adapter.MyGoodsAdapter;
import com.jd.jalvadex.module.member.util.ClientUtils;
import com.jd.jalvadex.utils.AndroidUtils;
import com.jd.jalvadex.utils.JsonTools;
import com.thirdpart.mac.pulltorefresh.PullToRefreshLayout;
import com.thirdpart.mac.pulltorefresh.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/***********************************************************************************
 * Module     :  我的拍卖
 **********************************************************************************/

public class MyGoodsFragement extends BaseFragment implements android.view.View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    private final String TAG = getClass().getSimpleName();
    LayoutInflater inflater;
    @Bind(R.id.lv_myGoods)
    PullableListView lvMyGoods;
    @Bind(R.id.refresh_view)
    PullToRefreshLayout refreshView;
    @Bind(R.id.rl_havedata)
    RelativeLayout rlHavedata;
    @Bind(R.id.iv_common_tip)
    ImageView ivCommonTip;
    @Bind(R.id.tv_common_tip)
    TextView tvCommonTip;
    @Bind(R.id.rl_nodata)
    RelativeLayout rlNodata;
    @Bind(R.id.btn_backtop)
    Button btnBacktop;

    private MyGoodsAdapter myGoodsAdapter;
    private List<MyAuction.ResultEntity> mList;
    /**
     * Page size sent as "limit"; together with page it drives the last-page test in refreshView.
     */
    private int limit = 5;
    /**
     * One-based page number: onRefresh resets it to 1, onLoadMore increments it before requesting,
     * and both failure paths step it back, never below 1.
     */
    private int page = 1;
    /**
     * Request tag passed to DaoRequest.post and compared again in requestHandler and
     * requestDidSuccess to route the response.
     */
    private final String REQ_MYAUCTION = "getMyAuctionList";
    private View footView;
    private View headView;
    /**
     * Set by onRefresh and onLoadMore so the next successful response calls refreshFinish on the
     * pull layout and clears it.
     */
    private boolean isPull = false;

    /**
     * Request codes that onActivityResult switches on: RESULT_LOG for login launched from this
     * screen, RESULT_PAY for the payment flow started by goPay.
     */
    private final int RESULT_LOG = 2001;
    private final int RESULT_PAY = 2002;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragement_mygoods, container, false);
        this.inflater = inflater;
        ButterKnife.bind(this, view);

        createView();
        return view;
    }

    /**
     * Must run after ButterKnife.bind because it touches lvMyGoods, and before addAdapter, which
     * needs mList. The footer is inflated once here and only attached when the last page is
     * reached. The header is a plain grey spacer whose 10dp height is converted to pixels.
     */
    private void init() {
        mList = new ArrayList<>();
        footView = View.inflate(getActivity(), R.layout.layout_footer_isall, null);
        lvMyGoods.setPullMode(PullableListView.PullMode.PULL_BOTH);

        //添加headView
        lvMyGoods.setHeaderDividersEnabled(true);
        headView = new View(getActivity());
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AndroidUtils.dip2px(getActivity(), 10f));
        headView.setLayoutParams(lp);
        headView.setBackgroundColor(Color.parseColor("#f2f2f2"));
        lvMyGoods.addHeaderView(headView);
    }

    private void initData(boolean isShow) {
        requestHandler(REQ_MYAUCTION, isShow);
    }

    /**
     * The adapter receives the mList reference itself, so adding to or clearing mList plus
     * notifyDataSetChanged is how the list updates.
     */
    private void addAdapter() {
        myGoodsAdapter = new MyGoodsAdapter(getActivity(),mList);
        lvMyGoods.setAdapter(myGoodsAdapter);
    }

    private void addListener() {
        refreshView.setOnRefreshListener(this);
        btnBacktop.setOnClickListener(this);
        lvMyGoods.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The header view occupies position 0, so the button appears once the first
                // visible row is the second item or later.
                if(firstVisibleItem> 1){
                    btnBacktop.setVisibility(View.VISIBLE);
                }else{
                    btnBacktop.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Only REQ_MYAUCTION builds a request; any other type sends nothing. Numbers are sent as
     * strings.
     */
    private void requestHandler(String type, boolean isShow) {
        Map<String, String> params = new HashMap<>();
        if (type.equals(REQ_MYAUCTION)) {
            params.put("limit", limit + "");
            params.put("page", page + "");

            DaoRequest.post(getActivity(), type, APIConfig.URL_MYAUCTION, params, this, isShow);
        }
    }

    /**
     * Appends rather than replaces, which is why onRefresh clears mList first. An empty result
     * shows the no-data panel.
     */
    private void refreshView(MyAuction myAuction) {
        if (myAuction.getResult().size() != 0) {
            mList.addAll(myAuction.getResult());
            myGoodsAdapter.notifyDataSetChanged();
            rlNodata.setVisibility(View.GONE);
            rlHavedata.setVisibility(View.VISIBLE);
        } else {
            rlNodata.setVisibility(View.VISIBLE);
            rlHavedata.setVisibility(View.GONE);
        }
        // Example: page 2, limit 5, count 8 gives 10 >= 8, so this is the last page. Removing
        // before adding keeps the footer from being attached twice, and PULL_DOWN disables further
        // load-more.
        if (myAuction.getPage() * myAuction.getLimit() >= myAuction.getCount()) { //已是最后一页
            lvMyGoods.removeFooterView(footView);
            lvMyGoods.addFooterView(footView);
            lvMyGoods.setPullMode(PullableListView.PullMode.PULL_DOWN);
            Log.e(TAG, "refreshView: 添加footView");
        }
    }


    @Override
    public void requestDidSuccess(String requestTag, JSONObject response) {
        super.requestDidSuccess(requestTag, response);

        int code = response.optInt("code");
        if (isPull) {
            refreshView.refreshFinish(0);
            isPull = false;
            Log.e(TAG, "requestDidSuccess: 活动更新");
        } else {
            Log.e(TAG, "requestDidSuccess: 加载数据");
        }

        if (code == 0) {
            if (REQ_MYAUCTION.equals(requestTag)) {
                MyAuction myAuction = JsonTools.getCollFromJson(response.optJSONObject("data").toString(), MyAuction.class);
                refreshView(myAuction);
            }

        } else if (code == 777) { //需要登录
            JDLoginActivity.launch(MyGoodsFragement.this, RESULT_LOG, null);
        }
        else {
            page = Math.max(1, page - 1);
            showToast("亲，网络异常，稍后重试");
        }
    }

    @Override
    public void requestDidFailed(String requestTag, Throwable t, int errorNo, String strMsg) {
        super.requestDidFailed(requestTag, t, errorNo, strMsg);
        refreshView.refreshFinish(0);
        page = Math.max(1, page - 1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Order matters: init creates mList and the views before addAdapter passes mList to the
     * adapter, and listeners are attached last.
     */
    private void initMyAuction() {
        init();
        initData(false);
        addAdapter();
        addListener();
    }

    private void createView() {
        if (ClientUtils.isNeedLogin(getActivity())) {
            JDLoginActivity.launch(MyGoodsFragement.this, RESULT_LOG, null);
        } else {
            Log.d(TAG, "init: 用户登录成功");
            // Finishing the host activity means this screen is replaced by the H5 page rather than
            // kept underneath it.
            HtmlActivity.launch(getActivity(), APIConfig.URL_H5_MY_BID, "我的获拍", -1);
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A successful login opens the same H5 page as the logged-in path in createView. Any
            // other result just closes the host activity.
            case RESULT_LOG:
                if (resultCode == Activity.RESULT_OK) {  //登录或注册成功
                    HtmlActivity.launch(getActivity(), APIConfig.URL_H5_MY_BID, "我的获拍", -1);
                    getActivity().finish();
                } else {
                    getActivity().finish();
                }
                break;
            // Started by goPay. On success, an optional "toUrl" extra is opened in HtmlActivity
            // with an empty title. A cancel is silent, and any other result code shows a toast.
            case RESULT_PAY:
                if (resultCode == Activity.RESULT_OK) {  //登录或注册成功
                    if (data != null) {
                        if (data.hasExtra("toUrl")) {
                            String toUrl = data.getStringExtra("toUrl");
                            HtmlActivity.launch(MyGoodsFragement.this, toUrl, "", -1);
                        }
                    }
                } else if (resultCode != Activity.RESULT_CANCELED) {
                    showToast("登陆失败");
                }
                break;

        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        page = 1;
        mList.clear();
        myGoodsAdapter.notifyDataSetChanged();
        isPull = true;
        initData(true);
        lvMyGoods.setPullMode(PullableListView.PullMode.PULL_BOTH);
        lvMyGoods.removeFooterView(footView);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        page++;
        isPull = true;
        initData(false);
    }

    @Override
    public void onPullDown(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onPullDownFinish(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_backtop:
                btnBacktop.setVisibility(View.INVISIBLE);
                lvMyGoods.smoothScrollToPosition(0);
                break;
        }
    }

    /**
     * Passes the pay URL to the login activity under RESULT_PAY. Example: paimaiId 42 appends
     * "?paimaiId=42".
     */
    public void goPay(int paimaiId) {
        JDLoginActivity.launch(MyGoodsFragement.this, RESULT_PAY, APIConfig.URL_H5_MY_PAY+ "?paimaiId=" + paimaiId);
    }
}
