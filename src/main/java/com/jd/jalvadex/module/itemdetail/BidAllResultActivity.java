/*
 * Shows the bidding results of one auction item in a pullable list. launch packs the item id, sku
 * id, total count and end flag into the Intent. onCreate binds the views, and initView reads those
 * extras back and attaches an empty BidListAdapter. loadData then posts one request for the first
 * twenty results. The response arrives in requestDidSuccess, which parses the data object with
 * Gson and hands its bid list and the end flag to the adapter.
 */
package com.jd.jalvadex.module.itemdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidso.lib.net.controller.DaoRequest;
import com.google.gson.Gson;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.BaseActivity;
import com.jd.jalvadex.config.APIConfig;
import com.jd.jalvadex.entities.BiddingResultsEntity;
import com.jd.jalvadex.module.itemdetail.adapters.BidListAdapter;
import com.thirdpart.mac.pulltorefresh.pullableview.PullableListView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BidAllResultActivity extends BaseActivity {

    private static final String TAG = "bidAllResultActivity";
    @Bind(R.id.iv_titlebar_left)
    ImageView ivTitlebarLeft;
    @Bind(R.id.iv_titlebar_right)
    ImageView ivTitlebarRight;
    @Bind(R.id.tv_titlebar_text)
    TextView tvTitlebarText;
    @Bind(R.id.tv_titlebar_time)
    TextView tvTitlebarTime;
    @Bind(R.id.pl_abr_list)
    PullableListView plAbrList;

    //全局参数
    private String itemId;
    private String skuId;  //暂无用
    private int allCount;  //暂无用

    private BidListAdapter blAdapter;
    private BiddingResultsEntity bidResEntity;

    private int start = 0;
    /**
     * Taken from the launching Intent in initView and only forwarded to the adapter together with
     * the list.
     */
    private boolean isEnd = false;

    /**
     * Tag that pairs the posted request with its response in requestDidSuccess.
     */
    private final String TAG_ITEM_BIDDING_RES = "getAllBiddingResults";
    private final int SHOW_NUMBER = 20;

    public static void launch(Activity activity, String itemId, String skuId, int allCount, boolean isEnd) {
        Intent intent = new Intent(activity, BidAllResultActivity.class);
        intent.putExtra("itemId", itemId);
        intent.putExtra("skuId", skuId);
        intent.putExtra("allCount", allCount);
        intent.putExtra("isEnd", isEnd);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_bid_result);
        ButterKnife.bind(this);
        initView();
        // With start 0 and SHOW_NUMBER 20, this sends start "0" and end "19": twenty indices,
        // counting both ends.
        loadData(start + "", start + SHOW_NUMBER - 1 + "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields so they are released along with the activity.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.iv_titlebar_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_titlebar_left:
                onBackPressed();
                break;
        }
    }

    private void initView() {
        itemId = getIntent().getStringExtra("itemId");
        skuId = getIntent().getStringExtra("skuId");
        allCount = getIntent().getIntExtra("allCount", 0);
        isEnd = getIntent().getBooleanExtra("isEnd", false);

        blAdapter = new BidListAdapter(BidAllResultActivity.this);
        plAbrList.setAdapter(blAdapter);
    }

    private void loadData(String sno, String eno) {
        String url = APIConfig.URL_BIDDING_RESULTS;
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("paimaiId", itemId);
        paramsMap.put("skuId", "0");
        paramsMap.put("start", sno);
        paramsMap.put("end", eno);
        paramsMap.put("json", "1");
        // Current time in whole seconds: for example, 12345678 milliseconds divided by 1000 gives
        // "12345".
        String timeStr = (new Date().getTime() / 1000) + "";
        paramsMap.put("_t", timeStr);
        // The activity itself is passed as the callback, so the outcome returns through
        // requestDidSuccess, requestDidFailed or requestDidCancel under this tag.
        DaoRequest.post(BidAllResultActivity.this, TAG_ITEM_BIDDING_RES, url, paramsMap, BidAllResultActivity.this, false);
    }

    @Override
    public void requestDidSuccess(String tag, JSONObject jo) {
        try {
            String code = jo.optString("code");
            // Responses carrying any other tag are ignored here.
            if (TAG_ITEM_BIDDING_RES.equals(tag)) { //竞拍结果
                // Only code "0" counts as success; any other code shows the server's tip text as a
                // short toast, and the list is left untouched.
                if ("0".equals(code)) {
                    Gson gson = new Gson();
                    bidResEntity = gson.fromJson(jo.optString("data"), BiddingResultsEntity.class);
                    setListData();
                } else {
                    Toast.makeText(BidAllResultActivity.this, jo.optString("tip"), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // A parsing or adapter exception is only printed, so the list keeps whatever it showed
            // before.
            e.printStackTrace();
        }
    }

    @Override
    public void requestDidFailed(String tag, Throwable error, int statusCode, String reason) {
        // Failure and cancel handling is left entirely to BaseActivity.
        super.requestDidFailed(tag, error, statusCode, reason);
    }

    @Override
    public void requestDidCancel(String tag) {
        super.requestDidCancel(tag);
    }

    private void setListData() {
        // Passes the parsed bid list and the end flag to the adapter, which decides how they are
        // shown.
        blAdapter.setBidList(bidResEntity.getBidList(), isEnd);
    }


}
