/*
 * Shows the user's received red packages as a paged list, with a web page of recommendations
 * attached as the list footer. onCreateView builds the views in init and then requests page 1.
 * Pulling up at the end of the list requests the next page. requestDidSuccess appends each page to
 * listData and advances pageIndex; once the last page or an empty page arrives, it turns off
 * pulling and shows the footer. The adapter reads listData on every draw, so listData and
 * pageIndex are the state shared by the request callbacks and the list. Links tapped in the footer
 * page open native shop or product screens and are logged as click events.
 */
package com.jd.jalvadex.member.redpackage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.base.BaseFragment;
import com.jd.jalvadex.base.BaseWebViewClient;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.member.bean.RedPackageItemObj;
import com.jd.jalvadex.member.bean.RedPackageListObj;
import com.jd.jalvadex.member.login.QQBuyUserSession;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.shop.ShopInfoActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.JalvaDexWebView;
import com.thirdpart.pulltorefresh.PullToRefreshBase;
import com.thirdpart.pulltorefresh.PullToRefreshBase.Mode;
import com.thirdpart.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 *我领取的红包
 */
public class GetRedPackageFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private WebView recommentWebView;
    /**
     * Tag sent with each list request and compared in both callbacks, so only this request's
     * responses change the list.
     */
    private final String REQUEST_RED_PACKAGE_FLAG = "REQUEST_RED_PACKAGE_FLAG";
    private ListView listView;
    private PullToRefreshListView list_red_package;
    public ArrayList<RedPackageItemObj> listData;
    private final int PAGE_SIZE = 15;
    /**
     * The 1-based page to request next; it advances only after a successful page that is not the
     * last, so a failed pull asks for the same page again.
     */
    private int pageIndex = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.layout_red_package, null);
        init(mainView);
        // The first request is sent only after init, because its callbacks use list_red_package,
        // listView and recommentWebView.
        requestRedPackage();
        return mainView;
    }

    private void init(View mainView) {
        View titleView = LayoutInflater.from(getActivity()).inflate(R.layout.cell_red_package_title, null);

        list_red_package = (PullToRefreshListView) mainView.findViewById(R.id.list_red_package);
        list_red_package.setMode(Mode.BOTH);
        listView = list_red_package.getRefreshableView();
        list_red_package.setOnRefreshListener(this);
        listView.setBackgroundColor(getResources().getColor(R.color.clear));
        listView.setCacheColorHint(getResources().getColor(R.color.clear));
        // The title row is added before setAdapter, which older ListView versions require for
        // header views.
        listView.addHeaderView(titleView);
        // This replaces the Mode.BOTH set above, so only pulling past the end triggers
        // onPullUpToRefresh, and onPullDownToRefresh is not reached.
        list_red_package.setMode(Mode.PULL_FROM_END);
        listView.setAdapter(redPakcageAdapter);

        // Created after the adapter is attached; getCount and getItem treat a null list as empty,
        // so this order does no harm.
        listData = new ArrayList<RedPackageItemObj>();
        pageIndex = 1;

        recommentWebView = new JalvaDexWebView(getActivity());
        // Only goWeiShop and goProductInfo act on the link and return true; every other override
        // returns false without doing anything.
        recommentWebView.setWebViewClient(new BaseWebViewClient(getActivity()) {
            @Override
            protected boolean couponSuccess(String url) {
                return false;
            }

            @Override
            protected boolean couponResult(String url) {
                return false;
            }

            @Override
            protected boolean goLogin(String url) {
                return false;
            }

            @Override
            protected boolean goCoupon(String url) {
                return false;
            }

            @Override
            protected boolean goWeiShop(String url, String shopId) {
                // Takes the first '&'-separated segment that contains 'dap=' in any letter case;
                // the value after it keeps its own case. Example: a URL ending '&DAP=Ab1' gives
                // the segment 'DAP=Ab1' and the dap 'Ab1'.
                String[] arr = url.split("&");
                String dapStr = "";
                for (String str : arr) {
                    if (str.toLowerCase().contains("dap=")) {
                        dapStr = str;
                        break;
                    }
                }
                // If no segment matched, or the segment is exactly 'dap=' (length 4), there is no
                // value, so the shop opens through invote without one.
                if (dapStr.length() > 4) {
                    final String dap = dapStr.substring(dapStr.toLowerCase().indexOf("dap=") + 4);
                    ShopInfoActivity.startActivity(getActivity(), shopId, dap);
                } else {
                    ShopInfoActivity.invote(getActivity(), shopId);
                }

                pvClick = null;
                pvClick = new PVClick();
                pvClick.setPtag("20381.13.40");
                pvClick.setClickParams("shop=" + shopId);
                PVClickAgent.onEvent(pvClick);

                return true;
            }

            @Override
            protected boolean goProductInfo(String url, String itemCode) {
                // Unlike goWeiShop, this loop has no break, so when several segments match the
                // same key, the last one wins.
                String[] arr = url.split("&");
                String dapStr = "";
                String sceneIdStr = "";
                for (String str : arr) {
                    if (str.toLowerCase().contains("dap=")) {
                        dapStr = str;
                    }
                    if (str.toLowerCase().contains("scid=")) {
                        sceneIdStr = str;
                    }
                }

                String dap = "";
                // sceneId defaults to '0' and dap to an empty string when the URL lacks them.
                // Example: 'p?x=1&scid=7&dap=q' gives sceneId '7' and dap 'q'.
                String sceneId = "0";
                if (sceneIdStr.length() > 5) {
                    sceneId = sceneIdStr.substring(sceneIdStr.toLowerCase().indexOf("scid=") + 5);
                }

                if (dapStr.length() > 4) {
                    dap = dapStr.substring(dapStr.toLowerCase().indexOf("dap=") + 4);
                }


                ProductInfo12Activity.launch(getActivity(), itemCode, dap, sceneId);

                pvClick = null;
                pvClick = new PVClick();
                pvClick.setPtag("20381.41.10");
                pvClick.setClickParams("sku=" + itemCode + "&toSku=" + itemCode);
                if (null != dap) {
                    pvClick.setDAP(dap);
                }
                PVClickAgent.onEvent(pvClick);

                return true;
            }

            @Override
            protected boolean divinerIn(String url) {
                return false;
            }

            @Override
            protected boolean divinerClose(String url) {
                return false;
            }

            @Override
            protected boolean download(String url) {
                return false;
            }
        });
        recommentWebView.loadUrl("https://static.market-img.example/fd/market/search/recommend/0.0.2/app/recommend.html?scene=5&uin=" + getLocalUin());
        listView.addFooterView(recommentWebView);
    }

    /**
     * Uses the QQ session number when the stored platform is 'QQ' or was never saved. Otherwise it
     * uses the 'wid' entry of LOGIN_INFO, which is an empty string if never stored.
     */
    private String getLocalUin() {
        String wid;
        String current_platform = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("current_platform", "QQ");
        if ("QQ".equals(current_platform)) {
            QQBuyUserSession session = new QQBuyUserSession(
                    getActivity());
            wid = session.getUserQQNum();
        } else {
            SharedPreferences spf = getActivity()
                    .getSharedPreferences("LOGIN_INFO",
                            Context.MODE_PRIVATE);
            wid = spf.getString("wid", "");
        }
        return wid;
    }

    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // launchType is an inherited field; setting it to 'back' marks the next page view as a
        // return from another screen.
        launchType = "back";
    }

    @Override
    public void requestDidSuccess(String flag, JSONObject json) {
        super.requestDidSuccess(flag, json);
        // Only errCode '0' counts as success; any other code shows the server's msg, if there is
        // one, and ends the refresh animation.
        String Status = json.optString("errCode");
        if ("0".equals(Status)) {
            if (REQUEST_RED_PACKAGE_FLAG.equals(flag)) {
                RedPackageListObj redPackageListObj = BaseEntity.createEntityFromJson(json.optJSONObject("data"), RedPackageListObj.class);
                if (null != redPackageListObj && null != redPackageListObj.data && redPackageListObj.data.size() > 0) {
                    // pageIndex is the page just received. Example with totalpage 3: the responses
                    // for pages 1 and 2 move pageIndex to 2 and then 3. The page 3 response fails
                    // this test, so pulling is disabled and the recommendations footer appears.
                    if (pageIndex < redPackageListObj.totalpage) {
                        recommentWebView.setVisibility(View.GONE);
                        list_red_package.setMode(Mode.PULL_FROM_END);
                        pageIndex++;
                    } else {
                        list_red_package.onRefreshComplete();
                        list_red_package.setMode(Mode.DISABLED);
                        recommentWebView.setVisibility(View.VISIBLE);
                    }

                    listView.setVisibility(View.VISIBLE);

                    listData.addAll(redPackageListObj.data);
                    redPakcageAdapter.notifyDataSetChanged();
                } else {
                    recommentWebView.setVisibility(View.VISIBLE);
                    list_red_package.setMode(Mode.DISABLED);
                }
                list_red_package.onRefreshComplete();
            }
        } else {
            if (!TextUtils.isEmpty(json.optString("msg"))) {
                showToastMessage(json.optString("msg"));
            }
            if (REQUEST_RED_PACKAGE_FLAG.equals(flag)) {
                list_red_package.onRefreshComplete();
            }
        }
    }

    @Override
    public void requestDidFailed(String flag, Throwable error, int errorNo,
                                 String strMsg) {
        super.requestDidFailed(flag, error, errorNo, strMsg);
        // The list is hidden only when nothing has loaded yet; pages already shown stay visible
        // after a later page fails.
        if (listData.size() == 0) {
            listView.setVisibility(View.GONE);
        }
        showToastMessage(strMsg);
        list_red_package.onRefreshComplete();
    }


    ///////////////// adapter begin/////////////////
    private BaseAdapter redPakcageAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return listData == null ? 0 : listData.size();
        }

        @Override
        public RedPackageItemObj getItem(int position) {
            return listData == null ? null : listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder kept in the view's tag, so the four findViewById
            // lookups run once per row view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.cell_red_package, parent, false);

                holder.red_package_get_time_tv = (TextView) convertView.findViewById(R.id.red_package_get_time_tv);
                holder.red_package_count_tv = (TextView) convertView.findViewById(R.id.red_package_count_tv);
                holder.red_package_expired_time_tv = (TextView) convertView.findViewById(R.id.red_package_expired_time_tv);
                holder.red_package_last_count_tv = (TextView) convertView.findViewById(R.id.red_package_last_count_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            RedPackageItemObj item = getItem(position);

            if (null != item) {
                holder.red_package_get_time_tv.setText(transferLongToDate(item.createtime));
                holder.red_package_count_tv.setText("￥" + FormatConversionTool.jalvadexPriceFormat(item.num));
                holder.red_package_expired_time_tv.setText(transferLongToDate(item.endtime));

                // Both branches set every text and color because a recycled row may still carry
                // the other branch's colors or text.
                if (item.state == 1) {//已过期
                    holder.red_package_last_count_tv.setText("已过期");
                    holder.red_package_get_time_tv.setTextColor(Color.parseColor("#d2c9b6"));
                    holder.red_package_count_tv.setTextColor(Color.parseColor("#d2c9b6"));
                    holder.red_package_expired_time_tv.setTextColor(Color.parseColor("#d2c9b6"));
                    holder.red_package_last_count_tv.setTextColor(Color.parseColor("#d2c9b6"));
                } else {
                    holder.red_package_last_count_tv.setText("￥" + FormatConversionTool.jalvadexPriceFormat(item.blancenum));
                    holder.red_package_get_time_tv.setTextColor(Color.parseColor("#7f735a"));
                    holder.red_package_count_tv.setTextColor(Color.parseColor("#7f735a"));
                    holder.red_package_expired_time_tv.setTextColor(Color.parseColor("#7f735a"));
                    holder.red_package_last_count_tv.setTextColor(Color.parseColor("#7f735a"));
                }
            }

            // position counts data rows only, because the ListView's wrapping adapter handles the
            // header row. Even rows are white and odd rows off-white.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                convertView.setBackgroundColor(Color.parseColor("#faf8f5"));
            }

            return convertView;
        }
    };

    class ViewHolder {
        TextView red_package_get_time_tv;
        TextView red_package_count_tv;
        TextView red_package_expired_time_tv;
        TextView red_package_last_count_tv;
    }
    ///////////////// adapter end/////////////////

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestRedPackage();
    }

    /**
     * Asks for page pageIndex with PAGE_SIZE items. The result comes back through
     * requestDidSuccess or requestDidFailed, tagged with REQUEST_RED_PACKAGE_FLAG.
     */
    private void requestRedPackage() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("daps", "");
        param.put("pageSize", PAGE_SIZE + "");
        param.put("pageIndex", pageIndex + "");
        JalvaDexRequest.get(getActivity(), this, REQUEST_RED_PACKAGE_FLAG, "https://app.market.example/api/my/redPackageList.xhtml"
                , param, this, true);
    }

    //将时间戳转换为时间
    private String transferLongToDate(Long millSec) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Timestamps arrive in seconds and are scaled to milliseconds, then formatted in the
        // device's default time zone. Example: 86400 becomes 86,400,000 ms, which is 1970-01-02 in
        // UTC. A null argument throws NullPointerException when it is unboxed.
        Date date = new Date(millSec * 1000);
        return sdf.format(date);
    }
}
