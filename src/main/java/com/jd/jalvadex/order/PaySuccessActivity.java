/*
 * Shows the page after an order is paid or submitted for cash on delivery: a header with buttons
 * to go home, open the order, share or post to the shopping circle, and below it a two-column list
 * of recommended goods. onCreate reads intent extras and shared DataCenter state, builds the
 * header and footer, then may start two request chains: loadProducts for recommendations, and,
 * when the red-package config flag is on and the order is not virtual, requestDealInfo, whose
 * reply can lead to requestBigRedPackage. Every reply comes back through requestDidSuccess, which
 * branches on the request tag. The adapter batches item exposure reports in groups of five, and
 * onClick routes each tap and logs a click event with its own ptag.
 */
package com.jd.jalvadex.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.DataCenter;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.core.util.BitmapTool;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.home.HomeActivity;
import com.jd.jalvadex.launch.AppConfigUtil;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.login.UserInfoUtils;
import com.jd.jalvadex.member.bean.OrderListItem;
import com.jd.jalvadex.member.order.MyOrderListActivity;
import com.jd.jalvadex.order.entity.BigRedPackageEntity;
import com.jd.jalvadex.order.entity.SmallRedPackageEntity;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.shoppingcircle.EditArticleActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.CommonProgressDialog;
import com.jd.jalvadex.view.ScaleImageView;
import com.jd.jalvadex.view.xlistview.XListView;
import com.jd.jalvadex.virtual.VirtualOrderDetailActivity;
import com.jd.jalvadex.virtual.other.VirtualActivityUtils;
import com.thirdpart.waterfall.ImageCache;
import com.thirdpart.waterfall.ImageFetcher;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 付款成功页面
 */
public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Inflated from layout_pay_success_header and added as the list header, so the buttons, the
     * message and the share entry scroll with the recommended goods.
     */
    LinearLayout headerView;
    XListView lv_list;
    private ImageFetcher mImageFetcher;
    /**
     * Recommended goods in server order; the adapter puts elements 2i and 2i+1 side by side in row
     * i.
     */
    List<RecommendGoods> list_data;

    /**
     * Tag of the batched exposure report; requestDidSuccess only checks it to log a nonzero
     * errCode.
     */
    private static final String TAG_EXPOSURE = "tag_pay_success_exposure";
    /**
     * Pending "dap:itemCode" strings; requestDiscoverExposure sends them and empties the list once
     * it holds five.
     */
    ArrayList<String> dapsList = new ArrayList<String>();
    private Button btnGoHome;
    private Button btnGoOrderInfo;
    private Button btnGoShare;
    private Button btnGoShoppingCircle;
    /**
     * Taken from the intent's "dealCode" extra and used only in click parameters; the red-package
     * requests read the deal code through getDealCode instead.
     */
    private String currentDealCode;
    /**
     * A non-empty value marks a virtual order. It hides the recommendations and shopping-circle
     * button, skips the red-package chain and sends the order button to the virtual order detail.
     */
    private String virtualOrderId;
    /**
     * Created and registered on the first share tap, then reused; onDestroy unregisters it only if
     * it was created.
     */
    private VirtualActivityUtils mVirtualActivityUtils;

    /**
     * 大红包部分控件
     */
    private TextView go_to_share;
    private ImageView big_red_package;
    /**
     * This overlay and its image are looked up in the activity layout, not the header, so the big
     * red package covers the page instead of scrolling inside the list.
     */
    private View big_red_package_layout;
    private View go_to_share_layout;

    /**
     * Starts the page with no extras, so type, dealCode and virtualOrderId are null, the layout's
     * default message stays and recommendations are loaded.
     */
    public static void launch(@NotNull Context context) {
        // Runtime check that backs the @NotNull annotation, failing with IllegalArgumentException
        // instead of a later crash inside Intent.
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", "context", "com/jd/jalvadex/order/PaySuccessActivity", "launch"));
        } else {
            Intent intent = new Intent(context, PaySuccessActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-empty value from getPaiCheapGid closes the page before any layout is set; the
        // return stops the rest of onCreate from touching views that were never created.
        if (!TextUtils.isEmpty(DataCenter.getInstance().getPaiCheapGid())){
            finish();
            return;
        }
        setContentView(R.layout.activity_pay_success);
        // Inflated with a null parent because it is attached later through addHeaderView rather
        // than placed in a container.
        headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_pay_success_header, null);
        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        // "COD" wins over a virtual order id; when neither applies, the message keeps its text
        // from the layout.
        if (type != null && type.equals("COD")) {
            ((TextView) headerView.findViewById(R.id.msg)).setText("订单提交成功，等待卖家发货");
        } else if (!TextUtils.isEmpty(intent.getStringExtra("virtualOrderId"))) {
            ((TextView) headerView.findViewById(R.id.msg)).setText("付款成功，充值中");
        }
        currentDealCode = intent.getStringExtra("dealCode");
        virtualOrderId = intent.getStringExtra("virtualOrderId");
        // The list and adapter must exist before setAdapter below and before any loadProducts
        // reply, which appends to list_data.
        list_data = new ArrayList<RecommendGoods>();
        mGridAdapter = new MyGridAdapter();
        mImageFetcher = new ImageFetcher(this, 240);
        // The loading image is shown in each cell until its picture arrives, and the cache is
        // created with the given name string.
        mImageFetcher.setLoadingImage(R.drawable.img_default_9);
        mImageFetcher.setImageCache(new ImageCache(this, "com.jd.jalvadex"));
        btnGoOrderInfo = (Button) headerView.findViewById(R.id.btn_go_order_info);
        btnGoHome = (Button) headerView.findViewById(R.id.btn_go_home);
        btnGoShare = (Button) headerView.findViewById(R.id.btn_go_share);
        btnGoShoppingCircle = (Button) headerView.findViewById(R.id.btn_go_shopping_circle);

        go_to_share_layout = headerView.findViewById(R.id.go_to_share_layout);
        go_to_share = (TextView) headerView.findViewById(R.id.go_to_share);
        go_to_share.setText("立即领取");
        // These two come from the activity's content view, unlike go_to_share_layout above, which
        // belongs to the header.
        big_red_package_layout = findViewById(R.id.big_red_package_layout);
        big_red_package = (ImageView) findViewById(R.id.big_red_package);

        btnGoOrderInfo.setOnClickListener(this);
        btnGoHome.setOnClickListener(this);
        btnGoShare.setOnClickListener(this);
        btnGoShoppingCircle.setOnClickListener(this);
        go_to_share_layout.setOnClickListener(this);
        big_red_package.setOnClickListener(this);
        big_red_package_layout.setOnClickListener(this);
        big_red_package.setClickable(true);

        // The assignment stores the "isShare" extra in the field and tests it in one step; the
        // share button appears, labelled with shareTitle, only when it is true.
        if (isShare = intent.getBooleanExtra("isShare", false)) {
            shareTitle = intent.getStringExtra("shareTitle");
            btnGoShare.setVisibility(View.VISIBLE);
            btnGoShare.setText(shareTitle);
        } else {
            btnGoShare.setVisibility(View.GONE);
        }
        lv_list = (XListView) findViewById(R.id.lv_list);
        lv_list.addHeaderView(headerView);
        // Footer of a single 20dp coloured strip below the grid; for virtual orders it is hidden
        // along with the tip and separators.
        LinearLayout linearLayout = new LinearLayout(this);
        View view = new View(this);
        view.setBackgroundColor(Color.parseColor("#fff9f8f4"));
        linearLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2Px(20)));
        lv_list.addFooterView(linearLayout);

        lv_list.setAdapter(mGridAdapter);
        // Pulling to load more and to refresh is turned off, so the list shows one fixed page of
        // at most ten goods.
        lv_list.setPullLoadEnable(false);
        lv_list.setPullRefreshEnable(false);
        if (TextUtils.isEmpty(virtualOrderId)) {
            loadProducts();
            btnGoShoppingCircle.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
            btnGoShoppingCircle.setVisibility(View.GONE);
            headerView.findViewById(R.id.rl_tip).setVisibility(View.GONE);
            headerView.findViewById(R.id.v_line).setVisibility(View.GONE);
            headerView.findViewById(R.id.v_sperate).setVisibility(View.GONE);
        }
        // The share entry starts hidden and only becomes visible once a red-package reply yields
        // an entity.
        go_to_share_layout.setVisibility(View.GONE);
        // Both emptiness checks read the same "virtualOrderId" extra, so the chain runs exactly
        // when the config flag is on and the order is not virtual.
        if (AppConfigUtil.getRedPackage10() && TextUtils.isEmpty(intent.getStringExtra("virtualOrderId"))
                && TextUtils.isEmpty(virtualOrderId)) {
            requestDealInfo();
        }
    }

    /**
     * Set only in onCreate from the intent; shareTitle keeps "" when isShare is false.
     */
    private boolean isShare = false;
    private String shareTitle = "";

    /**
     * Joins the current order's item codes with a trailing comma, e.g. ["A","B"] gives "A,B,", and
     * asks for ten goods; the reply comes back under the tag "loadProducts". currentOrderItems
     * must be non-null, because the loop dereferences it.
     */
    private void loadProducts() {
        String url = "http://app.shop.example/api/recommend/recommendGoods.xhtml";
        HashMap<String, String> params = new HashMap<String, String>();
        StringBuffer stringBuffer = new StringBuffer();
        List<String> itemCodes = DataCenter.getInstance().currentOrderItems;
        for (String ic : itemCodes) {
            stringBuffer.append(ic).append(",");
        }
        params.put("ics", stringBuffer.toString());
        params.put("pageSize", "10");
        // Clears DataCenter's virtual data before the request is sent; the isVirtual parameter is
        // decided from this activity's own field, not from DataCenter.
        DataCenter.getInstance().clearVirtual();
        if (!TextUtils.isEmpty(virtualOrderId)) {
            params.put("isVirtual", "1");
        } else {
            params.put("isVirtual", "0");
        }
        JalvaDexRequest.get(this, this, "loadProducts", url, params, this, false);
    }

    /**
     * Logs a page view on every resume, so returning from another screen counts again. The orderID
     * is DataCenter's current deal code with each "|" replaced by "_", e.g. "A|B" becomes "A_B",
     * or an empty string when there is none.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this, "PP_payResult_success");
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPageURL("app.shop.example/payResult.htm");
        pvClick.setPageParams("launchType=" + launchType + "&orderID="
                + (DataCenter.getInstance().getCurrentDealCode() == null ? "" : DataCenter.getInstance().getCurrentDealCode().replace("|", "_")));
        PVClickAgent.onPageLoad(pvClick);
    }

    /**
     * Dispatches on the tapped view's id; each branch replaces pvClick with a fresh event carrying
     * that button's ptag.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_go_home:
                Intent intentHome = new Intent(PaySuccessActivity.this, HomeActivity.class);
                // CLEAR_TOP makes an existing HomeActivity in the task come forward with the
                // activities above it removed; finish then closes this page as well.
                intentHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentHome);
                pvClick = null;
                pvClick = new PVClick();
                pvClick.setPtag("20381.43.1");
                PVClickAgent.onEvent(pvClick);
                finish();
                break;
            // The target and the logged orderID both depend on virtualOrderId: virtual orders open
            // their detail with "orderId", the rest open the order list.
            case R.id.btn_go_order_info:
                Intent intentOrderInfo;
                if (!TextUtils.isEmpty(virtualOrderId)) {
                    intentOrderInfo = new Intent(PaySuccessActivity.this, VirtualOrderDetailActivity.class);
                    intentOrderInfo.putExtra("orderId", virtualOrderId);
                } else {
                    intentOrderInfo = new Intent(PaySuccessActivity.this, MyOrderListActivity.class);
                }
                startActivity(intentOrderInfo);
                pvClick = null;
                pvClick = new PVClick();
                if (!TextUtils.isEmpty(virtualOrderId)) {
                    pvClick.setPtag("20381.43.4");
                    pvClick.setClickParams("orderID=" + virtualOrderId);
                } else {
                    pvClick.setPtag("20381.43.3");
                    pvClick.setClickParams("orderID=" + currentDealCode);
                }
                PVClickAgent.onEvent(pvClick);
                finish();
                break;
            case R.id.btn_go_share:
                share();
                pvClick = null;
                pvClick = new PVClick();
                pvClick.setPtag("20381.43.6");
                if (!TextUtils.isEmpty(virtualOrderId)) {
                    pvClick.setClickParams("orderID=" + virtualOrderId);
                } else {
                    pvClick.setClickParams("orderID=" + currentDealCode);
                }
                PVClickAgent.onEvent(pvClick);
                break;

            // Uses the first entry of each of DataCenter's three order lists. If any list is null
            // or empty, or any value is empty, only a toast is shown and no event is logged.
            case R.id.btn_go_shopping_circle:
                String itemCode = null;
                String imageUrl = null;
                String title = null;
                if (DataCenter.getInstance().currentOrderItems != null && DataCenter.getInstance().currentOrderItems.size() > 0) {
                    itemCode = DataCenter.getInstance().currentOrderItems.get(0);
                }
                if (DataCenter.getInstance().currentOrderImgs != null && DataCenter.getInstance().currentOrderImgs.size() > 0) {
                    imageUrl = DataCenter.getInstance().currentOrderImgs.get(0);
                }
                if (DataCenter.getInstance().currentOrderTitles != null && DataCenter.getInstance().currentOrderTitles.size() > 0) {
                    title = DataCenter.getInstance().currentOrderTitles.get(0);
                }
                if (TextUtils.isEmpty(itemCode) || TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(title)) {
                    toast("获取商品信息失败，无法发购物圈！");
                } else {
                    pvClick = null;
                    pvClick = new PVClick();
                    pvClick.setPtag("20381.43.8");
                    pvClick.setClickParams("sku=" + itemCode);
                    PVClickAgent.onEvent(pvClick);
                    EditArticleActivity.launch(this, itemCode, imageUrl, title);
                }
                break;

            case R.id.go_to_share_layout:
                // The entry is only visible after an entity arrived, but the check still guards
                // the tap; the overlay is reset to the unclaimed image and made clickable again,
                // since a successful share left it disabled.
                if (bigRedPackageEntity != null) {
                    //弹出红包layout
                    big_red_package_layout.setVisibility(View.VISIBLE);
                    big_red_package.setImageResource(R.drawable.red_package_10);
                    big_red_package.setClickable(true);
                    pvClick = null;
                    pvClick = new PVClick();
                    pvClick.setPtag("20381.43.9");
                    pvClick.setClickParams("orderID=" + getDealCode());
                    PVClickAgent.onEvent(pvClick);
                }
                break;
            // Tapping outside the package dismisses the overlay and shows a three-second hint that
            // the package can still be claimed later.
            case R.id.big_red_package_layout:
                big_red_package_layout.setVisibility(View.GONE);
                pvClick = null;
                pvClick = new PVClick();
                pvClick.setPtag("20381.43.11");
                pvClick.setClickParams("orderID=" + getDealCode());
                PVClickAgent.onEvent(pvClick);
                CommonProgressDialog.showAutoDismissDialog(this, "取消后，可在我的红包领取", 3000);
                break;
            case R.id.big_red_package:
                // The share texts are written onto the entity just before sharing and overwrite
                // whatever the server sent.
                if (bigRedPackageEntity != null) {
                    bigRedPackageEntity.shareTitle = "长得漂亮是本钱，钱花的漂亮是本事！乐购APP红包省钱长本事！";
                    bigRedPackageEntity.shareContent = "在乐购APP领取到现金红包，分你一个，红包可在乐购0门槛使用~";
                    bigRedPackageEntity.shareImgUrl = "http://img.shop.example/h5/img/appUsed/coupon/coupon_10.png";
                }
                // The sharing helper is built and registered once, with the entity held at that
                // moment; later taps reuse it and call share again.
                if (redPackageShare == null) {
                    redPackageShare = new RedPackageShare(this, bigRedPackageEntity, new RedPackageShare.Callback() {
                        @Override
                        public void shareSuccess(SmallRedPackageEntity redPackage) {
                            //分享成功以后，显示领取成功
                            big_red_package.setImageResource(R.drawable.red_package_get_success);
                            // Disabling the image after success stops a second tap from sharing
                            // again while the success picture is shown; three seconds later both
                            // the overlay and the entry are hidden.
                            big_red_package.setClickable(false);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    big_red_package_layout.setVisibility(View.GONE);
                                    go_to_share_layout.setVisibility(View.GONE);
                                }
                            }, 3000);
                        }

                        @Override
                        public void shareFailed(int errCode, String errMsg) {
                            // On failure the overlay closes at once and the helper's message is
                            // shown for three seconds.
                            big_red_package_layout.setVisibility(View.GONE);
                            CommonProgressDialog.showAutoDismissDialog(PaySuccessActivity.this, errMsg, 3000);
                        }
                    });
                    redPackageShare.register();
                }
                redPackageShare.share();
                pvClick = null;
                pvClick = new PVClick();
                pvClick.setPtag("20381.43.10");
                pvClick.setClickParams("orderID="+getDealCode());
                PVClickAgent.onEvent(pvClick);
                break;
            default:
                break;
        }
    }

    /**
     * Lazily creates the sharing helper, registers it once and reuses it on later taps.
     */
    private void share() {
        if (mVirtualActivityUtils == null) {
            mVirtualActivityUtils = new VirtualActivityUtils(this);
            mVirtualActivityUtils.register();
        }
        mVirtualActivityUtils.share();
    }

    @Override
    protected void onDestroy() {
        // Unregisters only the helpers that were actually created and clears DataCenter's virtual
        // data again on the way out.
        super.onDestroy();
        if (mVirtualActivityUtils != null) {
            mVirtualActivityUtils.unRegister();
        }
        if (redPackageShare != null) {
            redPackageShare.unRegister();
        }
        DataCenter.getInstance().clearVirtual();
    }

    /**
     * BaseActivity
     * 方法说明：请求开始
     *
     * @param requestTag 相关请求标签
     */
    @Override
    public void requestDidStart(String requestTag) {
        super.requestDidStart(requestTag);
    }

    /**
     * BaseActivity
     * 方法说明：请求下载进度
     *
     * @param totalCount 文件总大小
     * @param current    已经下载大小
     */
    @Override
    public void requestLoading(long totalCount, long current) {
        super.requestLoading(totalCount, current);
    }

    /**
     * BaseActivity
     * 方法说明：请求成功，子类请做override处理，先call super，在处理自己关心的请求事件
     *
     * @param requestTag 业务标签
     * @param response   应答JSON对象
     */
    @Override
    public void requestDidSuccess(String requestTag, JSONObject response) {
        // Red-package replies are handled here without calling super; every other tag calls super
        // first.
        if (REQUEST_GET_RED_PACKAGE_FLAG.equals(requestTag)) {
            // Both "retCode" and "data" must be present, otherwise only a format error is logged
            // and the share entry stays as it was.
            if (response.has("retCode") && response.has("data")) {
                int retCode = response.optInt("retCode");
                response.optString("retMsg");
                switch (retCode) {
                    // Codes 0 and 1406 are handled alike: data is parsed into the entity, and the
                    // share entry is shown only if parsing gave a non-null result.
                    case 0:
                    case 1406:
                        bigRedPackageEntity = BaseEntity.createEntityFromJson(response.optJSONObject("data"), BigRedPackageEntity.class);
                        if (bigRedPackageEntity != null) {
                            go_to_share_layout.setVisibility(View.VISIBLE);
                        } else {
                            go_to_share_layout.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        // Code 1001 shows a login-expired alert whose button opens login for a
                        // result, so that onActivityResult can repeat the red-package request.
                        if (retCode == 1001) {
                            showAlertDialog("温馨提示", "登录已过期，请重新登录", "知道了", false, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    BaseLoginActivity.startLoginActivityForResult(PaySuccessActivity.this, REQUEST_GET_RED_PACKAGE_FLAG_LOGIN, "");
                                }
                            });
                        }
                        break;
                }
            } else {
                JalvaDexLog.e("", REQUEST_GET_RED_PACKAGE_FLAG + " 数据格式错误");
            }
        } else {
            super.requestDidSuccess(requestTag, response);
            // Read once here, but only the exposure branch uses it; the deal-info branch reads
            // errCode again itself.
            int errCode = response.optInt("errCode");
            if ("loadProducts".equals(requestTag)) {
                JSONArray array = response.optJSONArray("data");
                if (array != null) {
                    // Each array element is parsed and appended after any goods already loaded;
                    // the adapter is refreshed once, after the whole array.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        RecommendGoods goods = BaseEntity.createEntityFromJson(object, RecommendGoods.class);
                        list_data.add(goods);
                    }
                    mGridAdapter.notifyDataSetChanged();
                }
            } else if (TAG_EXPOSURE.equals(requestTag)) {
                if (errCode != 0) {
                    Log.d("Error", "曝光上报失败！");
                }
            } else if (REQUEST_DEAL_INFO_FLAG.equals(requestTag)) {
                if (response.optInt("errCode") == 0) {
                    JSONObject dataJSONObject = response.optJSONObject("data");
                    if (dataJSONObject == null)
                        JalvaDexLog.e("orderinfo", REQUEST_DEAL_INFO_FLAG + " response data == null");
                    else {
                        OrderListItem mOrderListItem = BaseEntity.createEntityFromJson(dataJSONObject, OrderListItem.class);
                        // The price minus freight is compared with 9900. For example, a
                        // dealPayFeeTotal of 10500 with a freight of 600 gives 9900 and qualifies,
                        // while 10400 with 600 gives 9800 and does not.
                        long productRealPrice = mOrderListItem.dealPayFeeTotal - mOrderListItem.freight;
                        if (AppConfigUtil.getRedPackage10() && productRealPrice >= 9900 && isPaySuccess(mOrderListItem.dealState, mOrderListItem.dealType)
                                && TextUtils.isEmpty(virtualOrderId)) {
                            requestBigRedPackage();
                        }
                    }
                }
            }

        }
    }

    /**
     * Called only from the deal-info branch. For example, state DS_WAIT_BUYER_PAY gives false,
     * while any other state with dealType null gives true.
     */
    private boolean isPaySuccess(String dealState, String dealType) {
        // Any state not in this list counts as paid, including a null or unknown state, unless
        // the deal is a take-cheap one.
        return !"DS_WAIT_BUYER_PAY".equals(dealState)
                && !"DS_DEAL_CANCELLED".equals(dealState)
                && !"STATE_COD_CANCEL".equals(dealState)
                && !"DS_DEAL_TAKECHEAP_TUAN_GOING".equals(dealState)
                && !"SELL_TYPE_TAKECHAEAP".equals(dealType);
    }

    /**
     * BaseActivity
     * 方法说明：请求异常，子类请做override处理，先call super，在处理自己关心的请求事件
     *
     * @param requestTag 业务标签
     * @param t          Throwable
     * @param errorNo    异常码
     * @param strMsg     异常摘要信息
     */
    @Override
    public void requestDidFailed(String requestTag, Throwable t, int errorNo, String strMsg) {
        super.requestDidFailed(requestTag, t, errorNo, strMsg);
    }

    /**
     * BaseActivity
     * 方法说明：请求取消
     *
     * @param requestTag 业务标签
     */
    @Override
    public void requestDidCancel(String requestTag) {
        super.requestDidCancel(requestTag);
    }

    /**
     * Adds one entry, and on the fifth sends all five as a JSON array under a single key in the
     * "content" parameter. The buffer is cleared whether or not building the JSON threw.
     */
    private void requestDiscoverExposure(String dap) {
        dapsList.add(dap);
        if (dapsList.size() >= 5) {
            try {
                JSONObject json = new JSONObject();
                JSONArray jsonArr = new JSONArray();
                for (String d : dapsList) {
                    jsonArr.put(d);
                }
                json.put("app.jalvadex.com/api/recommend/recommendGoods.xhtml", jsonArr);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("content", json.toString());
                JalvaDexRequest.post(this, this, TAG_EXPOSURE, "http://app.shop.example/api/bi/exposure.xhtml", map, this, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dapsList.clear();
        }
    }

    MyGridAdapter mGridAdapter;

    class MyGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Rows are the ceiling of half the item count: five goods give three rows, four give
            // two, and zero give none.
            return list_data.size() % 2 == 0 ? list_data.size() / 2 : (list_data.size() / 2) + 1;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            // Standard recycling: a new row caches its eight views in a Holder tag, and a reused
            // row reads them back instead of searching again.
            if (view == null) {
                holder = new Holder();
                view = mInflater.inflate(R.layout.cell_recommend_goods, null);
                holder.ll_content0 = (LinearLayout) view.findViewById(R.id.ll_content0);
                holder.iv_img0 = (ScaleImageView) view.findViewById(R.id.iv_img0);
                holder.tv_name0 = (TextView) view.findViewById(R.id.tv_name0);
                holder.tv_price0 = (TextView) view.findViewById(R.id.tv_price0);
                holder.ll_content1 = (LinearLayout) view.findViewById(R.id.ll_content1);
                holder.iv_img1 = (ScaleImageView) view.findViewById(R.id.iv_img1);
                holder.tv_name1 = (TextView) view.findViewById(R.id.tv_name1);
                holder.tv_price1 = (TextView) view.findViewById(R.id.tv_price1);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            // For every row i below getCount, 2i is within range, so the left cell is always
            // filled and only the right one can be missing.
            if (i * 2 < list_data.size()) {
                RecommendGoods sre0 = list_data.get(i * 2);
                holder.tv_price0.setText("￥" + FormatConversionTool.jalvadexPriceFormat(sre0.price));
                holder.tv_name0.setText(sre0.title);
                holder.iv_img0.setImageWidth(140);
                holder.iv_img0.setImageHeight(BitmapTool.calculateSampledHeight(getResources(), R.drawable.img_default, 140));
                mImageFetcher.loadImage(sre0.imgUrl, holder.iv_img0, true);
                // The listener reads the item from the tag at click time, so a recycled row opens
                // the goods it currently shows.
                holder.ll_content0.setTag(sre0);
                holder.ll_content0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RecommendGoods s = (RecommendGoods) view.getTag();
                        Intent intent = new Intent();
                        intent.putExtra("itemCode", s.itemCode);
                        intent.setClass(mContext, ProductInfo12Activity.class);
                        startActivity(intent);
                        pvClick = null;
                        pvClick = new PVClick();
                        pvClick.setPtag("20381.43.5");
                        pvClick.setClickParams("sku=" + s.itemCode + "&orderID=" + currentDealCode);
                        if (!TextUtils.isEmpty(s.dap)) {
                            pvClick.setDAP(s.dap);
                        }
                        PVClickAgent.onEvent(pvClick);
                    }
                });
                // Called on every bind, but isExposure makes each item reported at most once, even
                // when it scrolls back into view.
                uploadDap(sre0);
            }
            if (i * 2 + 1 < list_data.size()) {
                RecommendGoods sre1 = list_data.get(i * 2 + 1);
                holder.tv_price1.setText("￥" + FormatConversionTool.jalvadexPriceFormat(sre1.price));
                holder.tv_name1.setText(sre1.title);
                holder.iv_img1.setImageWidth(140);
                holder.iv_img1.setImageHeight(BitmapTool.calculateSampledHeight(getResources(), R.drawable.img_default, 140));
                mImageFetcher.loadImage(sre1.imgUrl, holder.iv_img1, true);
                // Made visible again because a recycled row may have hidden it; the else branch
                // uses INVISIBLE so the left cell keeps its half width.
                holder.ll_content1.setVisibility(View.VISIBLE);
                holder.ll_content1.setTag(sre1);
                holder.ll_content1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RecommendGoods s = (RecommendGoods) view.getTag();
                        Intent intent = new Intent();
                        intent.putExtra("itemCode", s.itemCode);
                        intent.setClass(mContext, ProductInfo12Activity.class);
                        startActivity(intent);
                        pvClick = null;
                        pvClick = new PVClick();
                        pvClick.setPtag("20381.43.5");
                        pvClick.setClickParams("sku=" + s.itemCode + "&orderID=" + currentDealCode);
                        if (!TextUtils.isEmpty(s.dap)) {
                            pvClick.setDAP(s.dap);
                        }
                        PVClickAgent.onEvent(pvClick);
                    }
                });
                uploadDap(sre1);

            } else {
                holder.ll_content1.setVisibility(View.INVISIBLE);
            }
            return view;
        }

        /**
         * Only items with a non-empty dap and itemCode are reported, as "dap:itemCode", e.g.
         * "x1:123"; the flag is set after queuing so later binds skip the item.
         */
        private void uploadDap(RecommendGoods good) {
            // 曝光上报
            if (good != null && !good.isExposure
                    && !TextUtils.isEmpty(good.dap)
                    && !TextUtils.isEmpty(good.itemCode)) {
                requestDiscoverExposure(good.dap + ":" + good.itemCode);
                good.isExposure = true;
            }
        }

        /**
         * Per-row cache of the cell views, stored as the row view's tag.
         */
        class Holder {
            LinearLayout ll_content0;
            ScaleImageView iv_img0;
            TextView tv_name0;
            TextView tv_price0;
            TextView tv_sell_num0;
            TextView tv_sell_num1;
            LinearLayout ll_content1;
            ScaleImageView iv_img1;
            TextView tv_name1;
            TextView tv_price1;
        }
    }

    /**
     * Tags that requestDidSuccess uses to tell the deal-info and red-package replies apart.
     */
    private final String REQUEST_DEAL_INFO_FLAG = "REQUEST_DEAL_INFO_FLAG";
    private final String REQUEST_GET_RED_PACKAGE_FLAG = "REQUEST_GET_RED_PACKAGE_FLAG";

    /**
     * Stays null until a red-package reply parses successfully; it gates the share entry and the
     * overlay image.
     */
    private BigRedPackageEntity bigRedPackageEntity;
    /**
     * Created on the first tap on the package image and unregistered in onDestroy;
     * onActivityResult also uses it to request the small package.
     */
    private RedPackageShare redPackageShare;


    /**
     * Requests the order detail for the deal code from getDealCode, with text in GBK; with no deal
     * code it logs and returns, so the red-package chain stops here.
     */
    private void requestDealInfo() {
        String dealCode = getDealCode();
        if (TextUtils.isEmpty(dealCode)) {
            JalvaDexLog.e("orderinfo", "orderinfo dealcode is empty!");
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("listItem", "1");
        paramsMap.put("dealCode", dealCode);

        JalvaDexRequest.get(this, this, REQUEST_DEAL_INFO_FLAG,
                "http://app.shop.example/api/deal/dealInfoQuery.xhtml",
                paramsMap, this, false, "GBK");
    }

    /**
     * 获取领取红包 type = 7     大红包
     */
    private void requestBigRedPackage() {
        // Asks the server to create a type "7" package for this deal, with g_tk taken from
        // UserInfoUtils; the reply is handled under REQUEST_GET_RED_PACKAGE_FLAG.
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        String type = "7";
        paramsMap.put("isjsonp", "0");
        paramsMap.put("from", "app");
        paramsMap.put("type", type);
        if ("7".equals(type)) {
            paramsMap.put("dealId", getDealCode());
        }
        paramsMap.put("g_tk", UserInfoUtils.generateGTK(this));

        JalvaDexRequest.get(this, this, REQUEST_GET_RED_PACKAGE_FLAG,
                "http://b.shop.example/wdcoupon/CreateGouwuPackage",
                paramsMap, this, false, "GBK");
    }

    /**
     * Returns the part of DataCenter's current deal code before the first "~", e.g. "D1~D2" gives
     * "D1" and "D1" gives "D1"; it returns null when no deal code is stored.
     */
    private String getDealCode() {
        if (DataCenter.getInstance().getCurrentDealCode() == null) {
            return null;
        }
        String[] deals = DataCenter.getInstance().getCurrentDealCode().split("~");
        String dealCode = null;
        if (deals.length >= 0) {
            dealCode = deals[0];
        }
        return dealCode;
    }

    /**
     * Request code for the login opened from the login-expired alert; onActivityResult uses it to
     * retry the red-package request.
     */
    private static final int REQUEST_GET_RED_PACKAGE_FLAG_LOGIN = 1111;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the login for the red package, the request is repeated only if an "appToken" is
        // now present, whatever the result code.
        if (requestCode == REQUEST_GET_RED_PACKAGE_FLAG_LOGIN) {
            String token = JalvaDexRequest.getParamsValueByKey("appToken");
            JalvaDexLog.d("RequestAgent-requestTag", "token : " + token);
            if (!TextUtils.isEmpty(token)) {
                requestBigRedPackage();
            }
        } else if (requestCode == 9876) {
            String token = JalvaDexRequest.getParamsValueByKey("appToken");
            if (!TextUtils.isEmpty(token) && redPackageShare != null) {
                redPackageShare.requestSmallRedPackage();
            }
        }
    }

}
