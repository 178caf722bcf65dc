/*
 * Drives an order confirmation screen: the deals of dealInfoEntity are shown in an always-expanded
 * list, and the user can change the address, promotion and pay type. Each change becomes a
 * getPrice call with a scene code, and subclasses implement that call. Submitting runs goToPay,
 * then commonSubmitOrder, then the subclass's submitOrder. dealMakeOrderSuccess takes the created
 * deal codes and posts a payment request chosen by pay platform number, and requestDidSuccess
 * dispatches each response on its tag to either launch a payment screen and finish, or refresh the
 * adapter's available pay types. The shipping choice for each deal is kept in
 * currentExpressInfoEntities between onChangePromote and setDefaultExpress so a re-price can
 * restore it.
 */
package com.jd.jalvadex.order;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.DataCenter;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.member.address.AddressEntity;
import com.jd.jalvadex.member.address.AddressListActivity;
import com.jd.jalvadex.order.entity.DealInfoEntity;
import com.jd.jalvadex.order.entity.DealItemEntity;
import com.jd.jalvadex.order.entity.DealShopEntity;
import com.jd.jalvadex.order.entity.ExpressInfoEntity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.CommonProgressDialog;
import com.jd.jalvadex.view.ConfirmCodDialog;
import com.jd.jalvadex.view.ConfirmDeleteDialog;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CommonConfirmOrderActivity extends BaseActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener, CommonConfirmOrderAdapter.ClickEventListener {

    /**
     * Read once in initData; a value of 1 sets the adapter's boolean flag and makes getPayTypes
     * send "1" in supportcods for every item, while any other value sends "2".
     */
    public static final String INTENT_COMDYS_TYPE = "comdys_type";
    /**
     * Request codes for startActivityForResult; 400 and 1000 share the address branch of
     * onActivityResult but reprice with different scenes, and 10 selects the pay-result branch.
     */
    public static final int REQUEST_CODE_ADDRESS_LIST = 400;
    public static final int REQUEST_CODE_ADD_ADDRESS = 1000;
    public static final int REQUEST_CODE_UNION_PAY = 10;

    /**
     * Scene codes handed to getPrice; currentDealScene holds one of them, and setDefaultExpress
     * only replaces saved shipping when it equals scene 2 or 4.
     */
    protected static String DEAL_SCENE_INITIALIZE = "1"; //初始化
    protected static String DEAL_SCENE_CHANGERECVADDR = "2"; //改变收货地址
    protected static String DEAL_SCENE_CHANGEPROMOTIONS = "3"; //改变优惠
    protected static String DEAL_SCENE_CHANGEPAYTYPE = "4"; //改变支付方式

    /**
     * Request tags; requestDidSuccess matches only FLAG_GET_PAY_TYPES in this class, while the
     * payment requests use their own literal tags.
     */
    protected final String FLAG_GET_PRICE = "getPrice";
    protected final String FLAG_GET_PAY_TYPES = "getPayTypes";
    protected final String FLAG_SUBMIT_ORDER = "submitOrder";

    protected CommonConfirmOrderAdapter adapter;

    /**
     * Null until an address comes back from the address screens; goToPay refuses to submit while
     * it is null.
     */
    protected AddressEntity currentAddress;
    protected ExpandableListView expandableListView;
    public Button btn_go_to_pay;
    protected TextView total_price;

    /**
     * Defaults to 0 when the extra is missing or cannot be read.
     */
    protected int comdysType;
    protected String currentDealScene = DEAL_SCENE_INITIALIZE;
    /**
     * Shown by startWxPay; onPause dismisses it if it is still showing.
     */
    protected CommonProgressDialog wxDialog;
    protected String jdDealCode;

    protected DealInfoEntity dealInfoEntity;
    /**
     * Set to false after the first pay-types response that has a data field.
     */
    protected boolean isFirstGetPayTypes = true;

    /**
     * Cleared and refilled on each pay-types response, then handed to the adapter.
     */
    protected ArrayList<Integer> payTypes = new ArrayList<>();
    protected ConfirmCodDialog confirmCodDialog;
    /**
     * 当前店铺与使用的快递的对应
     */
    protected HashMap<Integer, ExpressInfoEntity> currentExpressInfoEntities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        DataCenter.getInstance().clearVirtual();
        // initData must run first because initView reads comdysType when it builds the adapter.
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        try {
            comdysType = intent.getIntExtra(INTENT_COMDYS_TYPE, 0);
        } catch (Exception e) {
            comdysType = 0;
        }

        currentExpressInfoEntities = new HashMap<>();
    }

    private void initView() {
        ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        // Built before any price response arrives, so dealInfoEntity and currentAddress are still
        // null when passed here; later updates from this class go through setCurrentAddress,
        // setAvailablePayTypes and notifyDataSetChanged.
        adapter = new CommonConfirmOrderAdapter(this, dealInfoEntity, currentAddress, comdysType == 1, this);

        int color = Color.parseColor("#E7E4DE");
        expandableListView.setChildDivider(new ColorDrawable(color));
        // A null indicator removes the expand arrow; groups stay open because of the observer
        // below, not because of user taps.
        expandableListView.setGroupIndicator(null);
        expandableListView.setOnChildClickListener(this); // 展开的子ListView 需要单击

        // Each notifyDataSetChanged re-expands every group, so newly added groups also appear
        // open; an exception during expansion is only logged.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                try {
                    int groupCount = adapter.getGroupCount();
                    for (int i = 0; i < groupCount; i++) {
                        expandableListView.expandGroup(i);
                    }
                } catch (Exception e) {
                    Log.d("Error", "又报空指针了。");
                }

            }
        });

        btn_go_to_pay = (Button) findViewById(R.id.btn_go_to_pay);
        btn_go_to_pay.setOnClickListener(this);
        total_price = (TextView) findViewById(R.id.total_price);
    }

    @Override
    public void onClick(View v) {
        // The back arrow behaves like the system back key, and the pay button starts goToPay.
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_go_to_pay:
                goToPay();
            default:
                break;
        }
    }

    private void goToPay() {
        PVClick pvClick = new PVClick();
        pvClick.setPtag("20381.42.5");
        PVClickAgent.onEvent(pvClick);

        // With no address chosen, only a toast is shown and nothing is submitted.
        if (currentAddress == null) {
            showToastMessage("请先选择收货地址");
        } else if (dealInfoEntity.getDealList().size() == 1 && dealInfoEntity.getDealList().get(0).getErrType() > 0) {
            // Reached when the only deal has errType above 0. The problem deals are listed in a
            // dialog with a single confirm button and no listener, so no order is submitted from
            // here. Each shop line is the prefix text, then its item names joined by commas, a
            // space and the shop's error message; for example, items A and B with message M end in
            // "A,B M". Shops are separated by newlines.
            StringBuffer msg = new StringBuffer();
            List<DealShopEntity> ds = dealInfoEntity.getProblemDealList();
            for (int j = 0; j < ds.size(); j++) {
                DealShopEntity shopEntity = ds.get(j);
                msg.append("您选择的商品 ");
                for (int i = 0; i < shopEntity.getItemPromoteResult().size(); i++) {
                    msg.append(shopEntity.getItemPromoteResult().get(i).getItemName());
                    if (i < shopEntity.getItemPromoteResult().size() - 1) {
                        msg.append(",");
                    }
                }
                msg.append(" ").append(shopEntity.getErrMsg());
                if (j < dealInfoEntity.getProblemDealList().size() - 1) {
                    msg.append("\n");
                }
            }
            ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(this, msg.toString(), "确认", "", false);
            dialog.setMessageViewGravity(Gravity.LEFT);
            dialog.show();
        } else if (dealInfoEntity.getDealList().size() > 0) {
            // With several deals, any problem deals are listed the same way, with a question and a
            // cancel button added, and only confirm goes on to commonSubmitOrder. With no problem
            // deals the order is submitted at once, and an empty deal list does nothing.
            if (dealInfoEntity.getProblemDealList().size() > 0) {
                StringBuffer msg = new StringBuffer();
                List<DealShopEntity> ds = dealInfoEntity.getProblemDealList();
                for (int j = 0; j < ds.size(); j++) {
                    DealShopEntity shopEntity = ds.get(j);
                    msg.append("您选择的商品 ");
                    for (int i = 0; i < shopEntity.getItemPromoteResult().size(); i++) {
                        msg.append(shopEntity.getItemPromoteResult().get(i).getItemName());
                        if (i < shopEntity.getItemPromoteResult().size() - 1) {
                            msg.append(",");
                        }
                    }
                    msg.append(" ").append(shopEntity.getErrMsg());
                    if (j < dealInfoEntity.getProblemDealList().size() - 1) {
                        msg.append("\n");
                    }
                }
                msg.append("\n确认要提交订单吗？");
                ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(this, msg.toString(), "确认", "取消", false);
                dialog.setMessageViewGravity(Gravity.LEFT);
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commonSubmitOrder();
                    }
                });
                dialog.show();
            } else {
                commonSubmitOrder();
            }
        }
    }

    /**
     * Pay type 1 never calls submitOrder here; it shows confirmCodDialog, which must already
     * exist, otherwise only an error toast appears.
     */
    protected void commonSubmitOrder() {
        if (adapter.payType == 1) {
            if (confirmCodDialog != null) {
                confirmCodDialog.show();
            } else {
                showToastMessage("货到付款批价发生错误");
            }
        } else {
            submitOrder();
        }
    }

    /**
     * Implemented by subclasses to send the order; in this class it is reached only from
     * commonSubmitOrder.
     */
    protected abstract void submitOrder();

    /**
     * Does nothing until dealInfoEntity is set. Otherwise it collects one entry per non-null item
     * of every non-null shop into four parallel comma-separated lists and requests the available
     * pay types with tag FLAG_GET_PAY_TYPES.
     */
    protected void getPayTypes() {
        if (dealInfoEntity != null) {
            StringBuilder itemCodes = new StringBuilder();//commodityID，用逗号分隔
            StringBuilder sellerIds = new StringBuilder();//用逗号分隔
            StringBuilder categorys = new StringBuilder();//用逗号分隔
            StringBuilder supportcods = new StringBuilder();//是否支持货到付款 1支持 2不支持，用逗号分隔

            for (DealShopEntity dealShopEntity : dealInfoEntity.getDealList()) {
                if (null != dealShopEntity) {
                    String sellerUin = dealShopEntity.getSellerUin()+"";
                    int count = dealShopEntity.getItemPromoteResult().size();
                    String isCOD = "2";
                    if (dealShopEntity.getPayOnReceive() == 1) {
                        isCOD = "1";
                    }
                    if (comdysType == 1) {
                        isCOD = "1";
                    } else {
                        isCOD = "2";
                    }
                    // Each item appends its value and then a comma to every list, so item ids 11
                    // and 12 from seller 7 give itemCodes "11,12," and sellerIds "7,7,"; every
                    // category is "1".
                    for (int i = 0; i < count; i++) {
                        DealItemEntity cmdy = dealShopEntity.getItemPromoteResult().get(i);
                        if (null != cmdy) {
                            itemCodes.append(cmdy.getItemId());
                            sellerIds.append(sellerUin);
                            categorys.append("1");
                            supportcods.append(isCOD);
                            itemCodes.append(",");
                            sellerIds.append(",");
                            categorys.append(",");
                            supportcods.append(",");
                        }
                    }
                }
            }
            // Removes the last comma from supportcods, so "2,2," becomes "2,2".
            if (!TextUtils.isEmpty(supportcods.toString()) && supportcods.toString().length() > 0) {
                String tempStr1 = supportcods.toString();
                int supportcodsLenth = tempStr1.length();
                if (tempStr1.charAt(supportcodsLenth - 1) == ',') {
                    supportcods.deleteCharAt(supportcodsLenth - 1);
                }
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("dealTotalFee", "" + dealInfoEntity.getTotalPrice());
            params.put("itemCodes", itemCodes.toString());
            params.put("sellerIds", sellerIds.toString());
            params.put("categorys", categorys.toString());
            params.put("supportcods", supportcods.toString());

            JalvaDexRequest.get(this, this, FLAG_GET_PAY_TYPES, "https://app.shop.example/api/promote/payRecommendsPromote.xhtml", params, this, true);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Only group 0, the address row, reacts to taps: it opens the address list and waits for a
        // result under REQUEST_CODE_ADDRESS_LIST.
        if (groupPosition == 0) {
            //收货地址
            PVClick pvClick = new PVClick();
            pvClick.setPtag("20381.42.1");
            PVClickAgent.onEvent(pvClick);
            Intent intent = new Intent(this, AddressListActivity.class);
            intent.putExtra("from", "ConfirmOrder");
            // -1 is sent as focusAddId when no address has been chosen yet.
            intent.putExtra("focusAddId", currentAddress == null ? -1L : currentAddress.addressId);
            startActivityForResult(intent, REQUEST_CODE_ADDRESS_LIST);
        }
        // Returns true so every child click counts as handled, including clicks in other groups
        // that do nothing.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume logs an analytics event and a page-load record; its launchType is "back"
        // once onActivityResult has run.
        MobclickAgent.onEvent(this, "PP_confirmOrder");
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPageURL("app.shop.example/confirmOrder.htm");
        pvClick.setPageParams("launchType=" + launchType);
        PVClickAgent.onPageLoad(pvClick);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The dialog from startWxPay is closed when this screen leaves the foreground so it is not
        // left open over a paused activity.
        if (null != wxDialog && wxDialog.isShowing()) {
            wxDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setResult(RESULT_OK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Marks the next page-load record in onResume as a return from another screen. For address
        // results, the address is replaced only when either side is null or the id or address text
        // differs; for example, the same addressId with the same address string leaves the price
        // and the adapter untouched.
        launchType = "back";
        //获取地址后返回
        if (requestCode == REQUEST_CODE_ADDRESS_LIST || requestCode == REQUEST_CODE_ADD_ADDRESS) {
            if (resultCode == RESULT_OK) {
                AddressEntity addressEntity = (AddressEntity) data.getSerializableExtra("address");

                if (currentAddress == null || addressEntity == null || currentAddress.addressId != addressEntity.addressId || !currentAddress.address.equals(addressEntity.address)) {
                    currentAddress = addressEntity;
                    if (null == currentAddress) {
                        showToastMessage("请先填写收货地址");
                    } else {
                        // A newly added address reprices as scene 1; a pick from the list reprices
                        // as scene 2 and drops the saved shipping choices.
                        if (requestCode == REQUEST_CODE_ADD_ADDRESS) {
                            getPrice(DEAL_SCENE_INITIALIZE);
                        } else {
                            getPrice(DEAL_SCENE_CHANGERECVADDR);
                            currentExpressInfoEntities.clear();
                        }
                    }
                    // The adapter is updated even when the returned address is null, so the
                    // address row reflects the cleared value.
                    adapter.setCurrentAddress(currentAddress);
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (REQUEST_CODE_UNION_PAY == requestCode) {
            // Returns without calling super when no result intent arrives.
            if (null == data) {
                return;
            }

            // The result text is compared case-insensitively. "success" opens PaySuccessActivity,
            // while "fail" and "cancel" open PayFailedActivity with an empty or a cancel message,
            // and any other text only finishes the screen.
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
                showToastMessage("支付成功");
                PaySuccessActivity.launch(this);
            } else if (str.equalsIgnoreCase("fail")) {
                showToastMessage("支付失败");
                PayFailedActivity.launch(this, "");
            } else if (str.equalsIgnoreCase("cancel")) {
                showToastMessage("支付取消");
                PayFailedActivity.launch(this, "用户取消了支付");
            }
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uses the pay type currently selected in the adapter as the payment platform.
     */
    protected void dealMakeOrderSuccess(String deals) {
        dealMakeOrderSuccess(adapter.payType, deals);
    }

    /**
     * Stores the deal codes in DataCenter, then picks the payment path. Platforms 0, 2, 5 and 7
     * each post a request whose tag requestDidSuccess dispatches on; 1 goes straight to
     * PaySuccessActivity with type COD and finishes; any other value does nothing further.
     */
    protected void dealMakeOrderSuccess(int payPlatForm, String deals) {
        DataCenter.getInstance().setCurrentDealCode(deals);
        if (payPlatForm == 0) {
            dealMakeOrderSuccessCFT(deals);
        } else if (payPlatForm == 2) {
            dealMakeOrderSuccessWX(deals);
        } else if (payPlatForm == 5) {
            dealMakeOrderSuccessJD(deals);
        } else if (payPlatForm == 7) {
            dealMakeOrderSuccessUnionPay(deals);
        } else if (payPlatForm == 1) {
            Intent intent = new Intent(this, PaySuccessActivity.class);
            intent.putExtra("type", "COD");
            startActivity(intent);
            finish();
        }
    }

    /**
     * Posts the deal codes with source 0; requestDidSuccess reads h5PayUrl and callbackUrl from
     * the response's data.
     */
    private void dealMakeOrderSuccessCFT(String deals) {
        Map<String, String> paramsMap = new HashMap<>();
        String requestUrl = "https://app.shop.example/api/pay/gettksApi.xhtml";
        paramsMap.put("deals", deals);
        paramsMap.put("source", "0");

        JalvaDexRequest.post(this, this, "tencentPay", requestUrl, paramsMap, this);
    }

    /**
     * Besides the deal codes, this sends the OS release and the screen size as width x height in
     * pixels, for example "1080x1920".
     */
    private void dealMakeOrderSuccessJD(String deals) {
        Map<String, String> paramsMap = new HashMap<>();
        String requestUrl = "https://app.shop.example/api/pay/unifiedPaymentPlatformApi.xhtml";
        paramsMap.put("deals", deals);
        paramsMap.put("payType", "jdsyt");
        paramsMap.put("osVersion", android.os.Build.VERSION.RELEASE);
        paramsMap.put("screen", displayMetrics.widthPixels + "x" + displayMetrics.heightPixels);

        JalvaDexRequest.post(this, this, "JdPay", requestUrl, paramsMap, this);
    }

    /**
     * Uses the same endpoint as the platform 5 request but with payType "wx"; a failure under this
     * tag is handled in requestDidFailed.
     */
    private void dealMakeOrderSuccessWX(String deals) {
        Map<String, String> paramsMap = new HashMap<>();
        String requestUrl = "https://app.shop.example/api/pay/unifiedPaymentPlatformApi.xhtml";
        paramsMap.put("deals", deals);
        paramsMap.put("payType", "wx");

        JalvaDexRequest.post(this, this, "WxPay", requestUrl, paramsMap, this);
    }

    /**
     * requestDidSuccess expects data.tnList in the response and starts UPPayAssistEx with the
     * first entry's tn.
     */
    private void dealMakeOrderSuccessUnionPay(String deals) {
        Map<String, String> paramsMap = new HashMap<>();
        String requestUrl = "https://app.shop.example/api/pay/unionpayApi.xhtml";
        paramsMap.put("deals", deals);

        JalvaDexRequest.post(this, this, "union_pay", requestUrl, paramsMap, this);
    }

    /**
     * The progress dialog stays up while pay() runs; if pay() returns false it is dismissed and
     * the user remains on this screen.
     */
    private void startWxPay(JSONObject response) {
        wxDialog = CommonProgressDialog.show(this, "正在启动微信支付，请稍候...");
        WxPayHelper wxPayHelper = new WxPayHelper(CommonConfirmOrderActivity.this, response);
        if (!wxPayHelper.pay()) {
            wxDialog.dismiss();
        } else {
            // 打开微信后，当前界面关闭
            finish();
        }
    }

    /**
     * Returns false for errCode 0 and for 5889, and true after showing a message for every other
     * code. Most branches show the server's msg and fall back to a fixed text when it is empty.
     * Dialogs built with listener send the user back when dismissed, while the three-argument
     * dialogs keep the screen open.
     */
    protected boolean errorHandling(JSONObject response) {
        // A missing errCode reads as 0 and counts as no error.
        final int errCode = response.optInt("errCode");
        if (errCode != 0) {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonConfirmOrderActivity.this.onBackPressed();
                }
            };
            switch (errCode) {
                case -5:
                case 14:
                case 227:
                case 259:
                case 769:
                case 5381:
                case 5905:
                case 5392: {
                    String errMsg = response.optString("msg");
                    if (TextUtils.isEmpty(errMsg)) {
                        errMsg = "网络错误，紧急修复中，请稍后重试";
                    }
                    showAlertDialog("温馨提示", errMsg + "", "知道了", false, listener);
                    break;
                }
                case 103: {
                    showAlertDialog("温馨提示", "很抱歉，订单提交失败，请稍后重试！", "知道了", false, listener);
                    break;
                }
                case 2082:
                    showAlertDialog("温馨提示", "请选择其他配送方式。\n" +
                            " 货到付款订单金额区间应在5元至10000元。", "知道了", false, listener);
                    break;
                case 201:
                    showAlertDialog("温馨提示", "您的未支付订单过多，无法继续下单。", "知道了", false, listener);
                    break;
                case 8225: {
                    String strError = TextUtils.isEmpty(response.optString("msg")) ? "不支持微信支付类型" : response.optString("msg");
                    showAlertDialog("温馨提示", strError, "知道了");
                    break;
                }

                case 8197: {
                    String strError = TextUtils.isEmpty(response.optString("msg")) ? "支付中心调用失败" : response.optString("msg");
                    showAlertDialog("温馨提示", strError, "知道了");
                    break;
                }
                case 8226: {
                    String strError = TextUtils.isEmpty(response.optString("msg")) ? "不支持财富通支付类型" : response.optString("msg");
                    showAlertDialog("温馨提示", strError, "知道了");
                    break;
                }
                case 8227: {
                    String strError = TextUtils.isEmpty(response.optString("msg")) ? "不支持京东收银台支付类型" : response.optString("msg");
                    showAlertDialog("温馨提示", strError, "知道了");
                    break;
                }
                case 8228: {
                    String strError = TextUtils.isEmpty(response.optString("msg")) ? "不支持货到付款类型" : response.optString("msg");
                    showAlertDialog("温馨提示", strError, "知道了");
                    break;
                }
                case 5889: {
                    // 不作处理，视为未处理的错误
                    return false;
                }
                case 5396: {
                    String strError = TextUtils.isEmpty(response.optString("msg")) ? "很抱歉，订单提交失败，请稍后重试！" : response.optString("msg");
                    showAlertDialog("购买商品数量超过限额", strError, "知道了", false, listener);
                    break;
                }
                // The address list is opened under REQUEST_CODE_ADD_ADDRESS, so a returned address
                // triggers a scene 1 reprice in onActivityResult.
                case 5380: {
                    showToastMessage(response.optString("msg") + "");
                    Intent intent = new Intent(CommonConfirmOrderActivity.this, AddressListActivity.class);
                    intent.putExtra("buyNow", true);
                    intent.putExtra("from", "ConfirmOrder");
                    intent.putExtra("addressCountIs0", true);
                    startActivityForResult(intent, REQUEST_CODE_ADD_ADDRESS);
                    break;
                }
                case 5:
                case 15: {
                    String errMsg = response.optString("msg");
                    if (TextUtils.isEmpty(errMsg)) {
                        errMsg = "下单失败，请稍后重试";
                    }
                    showAlertDialog("温馨提示", errMsg, "知道了");
                    break;
                }
                case 5376:
                    String errmMsg = TextUtils.isEmpty(response.optString("msg")) ? "很抱歉，订单提交失败，请稍后重试！" : response.optString("msg");
                    showAlertDialog("温馨提示", errmMsg, "知道了", false, listener);
                    break;
                default:
                    String errMsg = response.optString("msg");
                    if (TextUtils.isEmpty(errMsg)) {
                        errMsg = "网络错误，紧急修复中，请稍后重试";
                    }
                    showAlertDialog("温馨提示", errMsg + "", "知道了", false, listener);
                    break;
            }
            return true;
        }
        return false;
    }

    @Override
    public void requestDidCancel(String s) {
        super.requestDidCancel(s);
    }

    @Override
    public void requestDidStart(String s) {
        super.requestDidStart(s);
    }

    /**
     * Only a failure of the WxPay request shows the message and leaves the screen; other tags get
     * just the base handling.
     */
    @Override
    public void requestDidFailed(String tag, Throwable throwable, int statusCode, String dialogMsg) {
        super.requestDidFailed(tag, throwable, statusCode, dialogMsg);
        if (tag.equals("WxPay")) {
            showToastMessage(dialogMsg);
            onBackPressed();
        }
    }

    @Override
    public void requestDidSuccess(String tag, JSONObject response) {
        super.requestDidSuccess(tag, response);
        // A non-zero errCode other than 5889 shows an alert with the server msg or a fallback
        // text; 5889 is passed over silently.
        int errCode = response.optInt("errCode");
        if (errCode == 0) {
            if (tag.equals("tencentPay")) {
                JalvaDexLog.i("msg", "tencentPay:  start!");
                JSONObject json;
                // getJSONObject and getString throw when data, h5PayUrl or callbackUrl is missing,
                // and the catch only prints the trace, so the user sees nothing in that case.
                try {
                    json = response.getJSONObject("data");
                    String url = json.getString("h5PayUrl");
                    String successUrl = json.getString("callbackUrl");
                    String activityName = PaySuccessActivity.class.getName();
                    // The web pay activity is given PaySuccessActivity as the screen to forward
                    // to, and this screen then finishes.
                    if (url != null && !"".equals(url)) {
                        Intent intent = new Intent();
                        intent.putExtra("url", url);
                        intent.putExtra("successUrl", successUrl);
                        intent.putExtra("from_type", 0);
                        intent.putExtra("forward_activity", activityName);
                        intent.setClass(mContext, TenpayWebActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        showToastMessage("无法支付，请尝试使用电脑支付");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (tag.equals("WxPay")) {
                Log.d("WxPay", response.toString());

                startWxPay(response);
            } else if (tag.equals("union_pay")) {
                Log.d("UPPay", response.toString());

                // A missing data or tnList stops here with a toast. An empty tnList or a first
                // entry without tn shows the same toast, and an empty tn is only logged.
                if (!response.has("data") || !response.optJSONObject("data").has("tnList")) {
                    showToastMessage("服务器返回数据有误");
                    return;
                }
                // Only the first element of tnList is used.
                JSONArray arr = response.optJSONObject("data").optJSONArray("tnList");
                if (null == arr || arr.length() <= 0) {
                    showToastMessage("服务器返回数据有误");
                } else {
                    JSONObject json = arr.optJSONObject(0);
                    if (null != json && json.has("tn")) {
                        String spId = null, sysProvider = null;
                        String orderInfo = json.optString("tn");
                        if (!TextUtils.isEmpty(orderInfo)) {
                            UPPayAssistEx.startPayByJAR(this, PayActivity.class, spId, sysProvider,
                                    orderInfo, "00");
                        } else {
                            JalvaDexLog.e("UNION_PAY", "TN为空");
                        }
                    } else {
                        showToastMessage("服务器返回数据有误");
                    }
                }
            } else if (tag.equals("JdPay")) {
                Log.d("JdPay", response.toString());

                if (response.optInt("errCode") == 0) {

                    JSONObject dataJSONObject = response.optJSONObject("data");

                    if (null == dataJSONObject) {
                        showToastMessage("服务器返回数据格式错误!");
                    } else {
                        // payurl is URL-decoded before launch, and an empty callback falls back to
                        // a fixed default address.
                        String payUrl = dataJSONObject.optString("payurl");

                        if (TextUtils.isEmpty(payUrl)) {
                            showToastMessage("服务器数据返回数据错误!");
                        } else {
                            String activityName = PaySuccessActivity.class.getName();
                            String successUrl = dataJSONObject.optString("callback");
                            if (TextUtils.isEmpty(successUrl)) {
                                successUrl = "http://www.shop.example";
                            }

                            Log.d("JDPay", "jd payUrl : " + payUrl);
                            Log.d("JDPay", "jd successUrl : " + successUrl);

                            String orderId = jdDealCode;
                            //这里不创建orderId
                            JdPayActivity.startActivity(this, URLDecoder.decode(payUrl), orderId, successUrl, 0, activityName);
                            finish();
                        }
                    }
                } else {
                    showToastMessage("京东收银台支付失败，错误码：" + response.optInt("errCode"));
                }
            } else if (FLAG_GET_PAY_TYPES.equals(tag)) {
                // Each element's dwPayType is added in server order; a data field that is not an
                // array yields an empty list for the adapter.
                try {
                    if (response.getInt("errCode") == 0) {
                        if (response.has("data")) {
                            JSONArray data = response.optJSONArray("data");
                            payTypes.clear();
                            for (int i = 0; data != null && i < data.length(); i++) {
                                JSONObject json = data.optJSONObject(i);
                                int dwPayType = json.optInt("dwPayType");
                                payTypes.add(dwPayType);
                            }
                            if (null != adapter) {
                                adapter.setAvailablePayTypes(payTypes);
                                adapter.notifyDataSetChanged();
                            }
                            isFirstGetPayTypes = false;
                        }
                    } else {
                        showToastMessage("获取支付方式失败!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (errCode != 5889) {
            String errMsg = response.optString("msg");
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = "支付过程发生问题";
            }
            showAlertDialog("温馨提示", errMsg, "确定");
        }
    }

    @Override
    public void onChangePayType(int payType) {
        getPrice(DEAL_SCENE_CHANGEPAYTYPE);
    }

    @Override
    public void onChangePromote() {
        getPrice(DEAL_SCENE_CHANGEPROMOTIONS);
        currentExpressInfoEntities.clear();
        if (null != dealInfoEntity && null != dealInfoEntity.getDealList() && dealInfoEntity.getDealList().size() > 0 && dealInfoEntity.getDealList().get(0) != null && dealInfoEntity.getDealList().get(0).selectedShip != null) {
            for (DealShopEntity dealShopEntity : dealInfoEntity.getDealList()) {
                ExpressInfoEntity expressInfoEntity = dealShopEntity.selectedShip;
                // A new entity is built from mailType, payType, name and fee, so the saved entry
                // is a separate object from the deal's own selectedShip.
                ExpressInfoEntity currentExpressInfoEntity = new ExpressInfoEntity(expressInfoEntity.mailType, expressInfoEntity.payType, expressInfoEntity.name, expressInfoEntity.fee);
                currentExpressInfoEntities.put(dealShopEntity.getDealId(), currentExpressInfoEntity);
            }
        } else {
            JalvaDexLog.e(getClass().getSimpleName(), "保存选中快递失败！");
        }
    }

    /**
     * Implemented by subclasses to request a new price for the given scene code.
     */
    protected abstract void getPrice(String dealScene);

    /**
     * Needs the express map and a non-empty deal list with a non-null first deal; otherwise it
     * only logs. Each deal that has a saved entry gets it back as selectedShip, and deals without
     * one keep their current choice.
     */
    protected void setDefaultExpress() {
        if (null != currentExpressInfoEntities && dealInfoEntity != null && dealInfoEntity.getDealList() != null && dealInfoEntity.getDealList().size() > 0 && dealInfoEntity.getDealList().get(0) != null) {
            //当发生地址选择或者选择的支付类型改变时，重设默认快递
            if (DEAL_SCENE_CHANGERECVADDR.equals(currentDealScene) || DEAL_SCENE_CHANGEPAYTYPE.equals(currentDealScene)) {

                for (DealShopEntity dealShopEntity : dealInfoEntity.getDealList()) {
                    for (ExpressInfoEntity expressInfoEntity : dealInfoEntity.getDealList().get(0).getShipCalcInfos()) {
                        if (currentExpressInfoEntities.keySet().contains(dealShopEntity.getDealId())) {
                            ExpressInfoEntity eie = new ExpressInfoEntity(expressInfoEntity.mailType, expressInfoEntity.payType, expressInfoEntity.name, expressInfoEntity.fee);
                            currentExpressInfoEntities.put(dealShopEntity.getDealId(), eie);
                        }
                        break;
                    }
                }

            }
            for (DealShopEntity dealShopEntity : dealInfoEntity.getDealList()) {
                if (currentExpressInfoEntities.containsKey(dealShopEntity.getDealId())) {
                    dealShopEntity.selectedShip = currentExpressInfoEntities.get(dealShopEntity.getDealId());
                }
            }
        } else {
            JalvaDexLog.e(getClass().getSimpleName(), "设置选中快递失败！");
        }
    }

    @Override
    public void onError() {
        finish();
    }

    @Override
    public void onBackKeyPressed() {
        onBackPressed();
    }

}
