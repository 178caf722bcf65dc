package com.jd.jalvadex.order;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.DataCenter;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.member.address.AddressEntity;
import com.jd.jalvadex.member.address.AddressListActivity;
import com.jd.jalvadex.order.entity.CouponEntity;
import com.jd.jalvadex.order.entity.DealInfoEntity;
import com.jd.jalvadex.order.entity.DealItemEntity;
import com.jd.jalvadex.order.entity.DealShopEntity;
import com.jd.jalvadex.order.entity.ExpressInfoEntity;
import com.jd.jalvadex.jalvadex6m.CodShip;
import com.jd.jalvadex.jalvadex6m.PPCodJsonResult;
import com.jd.jalvadex.jalvadex6m.PPConfirmedOrderV2JsonResult;
import com.jd.jalvadex.jalvadex6m.PPTranFeeJsonResult;
import com.jd.jalvadex.jalvadex6m.ShipInfo;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.CommonProgressDialog;
import com.jd.jalvadex.view.ConfirmCodDialog;
import com.jd.jalvadex.view.ConfirmDeleteDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides the BaseActivity request callbacks, because every request here is sent with this
 * activity as its listener, so all network results arrive in the methods below.
 */
public class ConfirmOrderActivity extends BaseActivity {

    /**
     * Looked up lazily by refreshPrice, which only calls findViewById while the field is still
     * null.
     */
    public Button btnGoToPay;

    /**
     * Filled in onCreate from the first deal of the Order extra and that deal's first commodity;
     * initShipTypeFee works on deal.
     */
    @Deprecated
    PPConfirmedOrderV2JsonResult.PPConfirmedOrderV2Vo pporder;
    @Deprecated
    PPConfirmedOrderV2JsonResult.PPConfirmedOrderV2Deal deal;
    @Deprecated
    PPConfirmedOrderV2JsonResult.PPConfirmedOrderV2Cmdy cmdy;
    /**
     * Null until the getAddress response has a non-empty list or an address screen returns one.
     * Most request builders read its addressId; confirmOrderV2 sends "0" while it is null.
     */
    AddressEntity currentAddress;
    @Deprecated
    private String currentDealCode;
    @Deprecated
    public boolean hasProblem = false;
    /**
     * Starts at 2 and is replaced by makeOrder and by the COD dialog's cancel button. Per
     * makeOrder's doc, 0, 1, 2 and 5 select the payment route; getCurrentPayType folds the value
     * to 1 or 0 for pricing requests.
     */
    public int currentPayType = 2;
    /**
     * Set in onCreate only when the item_list_str extra is non-empty; the flag below then selects
     * the cart buy-now route.
     */
    @Deprecated
    BuyNowFromShoppingCart buyNowFromShoppingCart;
    @Deprecated
    private boolean isBuyNowFromShoppingCart;
    /**
     * Non-null only in single-item mode, so its presence selects that mode in the branches below.
     */
    Order order;
    /**
     * Set after an address change in cart checkout. It makes the confirmOrder branch follow up
     * with confirmOrderV2, makes makeOrder re-fetch COD fees, and makes the shipCod branch update
     * totals instead of opening a dialog.
     */
    public boolean isRefreshData = false;
    /**
     * Set together with isRefreshData after an address change; it keeps the confirmOrder branch
     * from opening the COD dialog and is reset there.
     */
    public boolean isChangeAddress = false;
    /**
     * When 1, every makeOrder request adds reqsource=1.
     */
    public int comdysType;

    ExpandableListView listView;
    ConfirmOrderAdapter adapter;
    /**
     * Cart COD dialog built by the multiShipCod branch and shown again by makeOrder when no
     * refresh is pending; null until that branch has run.
     */
    ConfirmCodDialog makeSureDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        // Reports RESULT_OK to the caller from the start; no other setResult call appears in this
        // class.
        setResult(RESULT_OK);

        ImageButton goBack = (ImageButton) findViewById(R.id.btn_back);
        goBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        DealInfoEntity dealInfoEntity = null;
        Intent intentFrom = getIntent();

        // getIntExtra returns the default 0 when the extra is missing; the catch also falls back
        // to 0 if reading the extra throws.
        try {
            comdysType = intentFrom.getIntExtra("comdys_type", 0);
        } catch (Exception e) {
            comdysType = 0;
        }
        // A null order means one of the two cart modes.
        order = (Order) intentFrom.getSerializableExtra("order");

        listView = (ExpandableListView) findViewById(R.id.expandableListView);
        // The adapter starts with no deal info and no address. Both are supplied later as
        // responses arrive, and the adapter is attached to the list only once deal data exists.
        adapter = new ConfirmOrderAdapter(this, dealInfoEntity, currentAddress);
        int color = Color.parseColor("#E7E4DE");
        listView.setChildDivider(new ColorDrawable(color));
        listView.setGroupIndicator(null);
        // A tap on any child of group 0, the address row, opens the address list focused on the
        // current address id (-1 when there is none). Its result returns under
        // REQUEST_CODE_ADDRESS_LIST. Every child click returns true, so the list treats it as
        // handled.
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                    int childPosition, long id) {
                if (groupPosition == 0) {
                    PVClick pvClick = new PVClick();
                    pvClick.setPtag("20381.42.1");
                    PVClickAgent.onEvent(pvClick);

                    Intent intent = new Intent(ConfirmOrderActivity.this, AddressListActivity.class);
                    intent.putExtra("from", "ConfirmOrder");
                    intent.putExtra("focusAddId",
                            currentAddress == null ? -1L : currentAddress.addressId);
                    startActivityForResult(intent, REQUEST_CODE_ADDRESS_LIST);
                }
                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // Each time the adapter's data changes, every group is expanded again so all sections stay
        // open after notifyDataSetChanged; any exception here is logged and ignored.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                try {
                    int count = adapter.getGroupCount();
                    for (int i = 0; i < count; i++) {
                        listView.expandGroup(i);
                    }
                } catch (Exception e) {
                    Log.d("Error", "又报空指针了。");
                }
            }
        });

        // Single-item mode. isFirst makes the first queryPromote response keep the locally known
        // shop name, item name and logo. The first deal and first commodity are read without size
        // checks, so the Order must carry at least one of each.
        if (order != null) {
            isFirst = true;
            pporder = order.pporder;
            deal = order.pporder.dealList.get(0);
            cmdy = deal.cmdyList.get(0);
        } else {
            // Cart buy-now mode needs a non-empty item string. The pay type and commodity type
            // arrive here as strings, separate from the int comdysType field read above.
            String itemStr = intentFrom.getStringExtra("item_list_str");
            if (itemStr != null && !itemStr.equals("")) {
                String payType = intentFrom.getStringExtra("pay_type_str");
                String comdysType = intentFrom.getStringExtra("comdys_type");
                buyNowFromShoppingCart = new BuyNowFromShoppingCart(itemStr, payType, comdysType);
                isBuyNowFromShoppingCart = true;
            }
        }

        // Every mode starts by loading the address list; the getAddress branch of
        // requestDidSuccess then picks the pricing request.
        getUserAddress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page view each time the screen returns to the foreground. launchType is set to
        // "back" by onActivityResult before such a return, and otherwise keeps its earlier value.
        MobclickAgent.onEvent(this, "PP_confirmOrder");

        // PVClick
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPageURL("app.jalvadex.com/confirmOrder.htm");
        pvClick.setPageParams("launchType=" + launchType);
        PVClickAgent.onPageLoad(pvClick);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // startWxPay dismisses its progress dialog only when launching fails, so a dialog still
        // showing when the screen leaves the foreground is closed here.
        if (wxDialog != null && wxDialog.isShowing()) {
            wxDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Marks the next page view from onResume as a return from another screen.
        launchType = "back";
        Log.d("TTT", requestCode + "---" + resultCode);
        // Return from the address list opened by a tap on the address row. The adapter shows the
        // chosen address, then the order is priced again for it by the route that fits the mode.
        if (requestCode == REQUEST_CODE_ADDRESS_LIST) { // 更换收货地址返回
            currentAddress = (AddressEntity) data.getSerializableExtra("address");
            adapter.setCurrentAddress(currentAddress, false);
            adapter.notifyDataSetChanged();
            // A null address only shows a toast asking for a delivery address; nothing is priced
            // again.
            if (currentAddress == null) {
                showToastMessage("请先填写收货地址");
                return;
            } else {
                // Single-item mode runs queryPromote again. Cart checkout runs confirmOrder again
                // with isChangeAddress and isRefreshData set, so the COD fees are fetched too.
                // Cart buy-now lets the adapter price the order again.
                if (order != null) {
                    doQueryPromote(); // 单个订单模式
                } else {
                    // 为了适配cod，直接使用confirmorder计算总的运费
                    if (!isBuyNowFromShoppingCart) {
                        isChangeAddress = true;
                        isRefreshData = true;
                        confirmOrderV2();
                    } else {
                        adapter.doQueryPromote();
                    }
                }
            }
        } else if (requestCode == 200) {
        } else if (requestCode == 1000) {
            // Result for request 1000, started from getAddress in single-item mode when the user
            // had no address. The adapter receives the address with the true flag, and no price
            // request is sent here.
            currentAddress = (AddressEntity) data.getSerializableExtra("address");
            if (currentAddress == null) {
                adapter.setCurrentAddress(null, false);
                adapter.notifyDataSetChanged();
                showToastMessage("请先填写收货地址");
                return;
            } else {
                adapter.setCurrentAddress(currentAddress, true);
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == 1001) {
            // Result for request 1001, the cart buy-now case of the empty address list; handled
            // the same way as 1000.
            currentAddress = (AddressEntity) data.getSerializableExtra("address");
            if (currentAddress == null) {
                adapter.setCurrentAddress(null, false);
                adapter.notifyDataSetChanged();
                showToastMessage("请先填写收货地址");
                return;
            } else {
                adapter.setCurrentAddress(currentAddress, true);
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == 1002) {
            // Result for request 1002, the cart checkout case. Unlike 1000 and 1001, this one also
            // sends confirmOrder for the new address.
            currentAddress = (AddressEntity) data.getSerializableExtra("address");
            if (currentAddress == null) {
                adapter.setCurrentAddress(null, false);
                adapter.notifyDataSetChanged();
                showToastMessage("请先填写收货地址");
                return;
            } else {
                adapter.setCurrentAddress(currentAddress, true);
                confirmOrderV2();
            }
        }

        // The base class sees every result after the handling above, except when a null address
        // returned early.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void requestDidStart(String requestTag) {
        super.requestDidStart(requestTag);
    }

    @Override
    public void requestLoading(long count, long current) {
        super.requestLoading(count, current);
    }

    @Override
    public void requestDidSuccess(String requestTag, JSONObject response) {
        // The tag given when a request was sent selects the branch below, and several branches
        // send the next request in the chain.
        super.requestDidSuccess(requestTag, response);

        // errCode 33 on submitOrder is handled before the shared error check. It shows the
        // server's msg, or a generic submit-failed text when msg is empty, and leaves the screen
        // when the dialog is closed.
        if (requestTag.equals("submitOrder") && response.optInt("errCode") == 33) {
            showAlertDialog("温馨提示", TextUtils.isEmpty(response.optString("msg")) ? "很抱歉，订单提交失败，请稍后重试！" : response
                    .optString("msg"), "知道了", false, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            return;
        }

        // For these three tags any non-zero errCode stops here once errorHandling has shown its
        // alert; queryPromote and confirmOrder call errorHandling themselves further down.
        if (requestTag.equals("submitOrder") ||
        		requestTag.equals("makeOrder") ||
        		requestTag.equals("shipCod")) {
            if (errorHandling(response)) {
                return;
            }
        }

        if (requestTag.equals("getAddress")) {
            JSONObject jb = null;
            try {
                jb = response.getJSONObject("data");
                JSONObject recvAddr = jb.getJSONObject("recvAddrs");
                JSONArray address = recvAddr.getJSONArray("addressList");
                // No saved address, so the address screen opens in add mode. The request code
                // records which mode to resume in onActivityResult: 1000 for a single item, 1001
                // for cart buy-now, 1002 for cart checkout. Single-item mode also passes flag 1;
                // the other two pass flag 2.
                if (address.length() == 0) { // 无收货地址

                    if (order != null) {
                        Intent intent = new Intent(this, AddressListActivity.class);
                        intent.putExtra("buyNow", true);
                        intent.putExtra("flag", 1);
                        intent.putExtra("from", "ConfirmOrder");
                        intent.putExtra("addressCountIs0", true);
                        startActivityForResult(intent, 1000);
                    } else if (isBuyNowFromShoppingCart) {
                        Intent intent = new Intent(this, AddressListActivity.class);
                        intent.putExtra("buyNow", true);
                        intent.putExtra("flag", 2);
                        intent.putExtra("from", "ConfirmOrder");
                        intent.putExtra("addressCountIs0", true);
                        startActivityForResult(intent, 1001);
                    } else {
                        Intent intent = new Intent(this, AddressListActivity.class);
                        intent.putExtra("buyNow", true);
                        intent.putExtra("flag", 2);
                        intent.putExtra("from", "ConfirmOrder");
                        intent.putExtra("addressCountIs0", true);
                        startActivityForResult(intent, 1002);
                    }
                } else {
                    // Otherwise the first address in the list becomes the current one and pricing
                    // starts: queryPromote for a single item, submitV2Order for cart buy-now,
                    // confirmOrder for cart checkout.
                    List<AddressEntity> addressList = new ArrayList<AddressEntity>();
                    for (int i = 0; i < address.length(); i++) {
                        JSONObject obj = address.getJSONObject(i);
                        AddressEntity addressEntity = new AddressEntity(obj);
                        addressList.add(addressEntity);
                    }
                    currentAddress = addressList.get(0);
                    adapter.setCurrentAddress(currentAddress);

                    if (order != null) {
                    	// 单个订单模式
                        doQueryPromote();
                    } else if (isBuyNowFromShoppingCart) {
                        doBuyNowFromShoppingCart();
                    } else {
                        confirmOrderV2();
                    }
                }
            } catch (JSONException e) {
                // A malformed address response shows a failure toast and sends nothing further.
                e.printStackTrace();
                showToastMessage("获取收货地址失败，请稍后重试");
            }
        } else if (requestTag.equals("makeOrder")) {
            try {
                // errCode 0 means the server created the orders. For COD the success page opens
                // and the screen finishes, but the deals string is still passed on;
                // dealMakeOrderSuccess starts no pay request for pay type 1.
                int errCode = response.getInt("errCode");
                if (errCode == 0) {
                    if (currentPayType == 1) {
                        Intent intent = new Intent(this, PaySuccessActivity.class);
                        intent.putExtra("type", "COD");
                        startActivity(intent);
                        finish();
                    }
                    JSONObject jb = response.getJSONObject("data");
                    String deals = jb.getString("deals");
                    JalvaDexLog.i("msg", "deals:" + deals);
                    dealMakeOrderSuccess(deals);
                }
            } catch (Exception e) {
                // Any failure while reading this response, such as a missing data or deals field,
                // ends in a toast saying the item cannot be ordered from the app.
                showToastMessage("该商品暂时不支持客户端下单");
            }
        } else if (requestTag.equals("tencentPay")) {
            JalvaDexLog.i("msg", "tencentPay:  start!");
            // The pay response carries a page URL and a callback URL. TenpayWebActivity receives
            // them as url and successUrl, together with the class name of PaySuccessActivity to
            // open afterwards.
            try {
                JSONObject json = response.getJSONObject("data");
                int errCode = response.getInt("errCode");
                if (errCode == 0) {
                    String urlStr = json.getString("h5PayUrl");
                    String callbackUrl = json.getString("callbackUrl");
                    String forwardActivity = PaySuccessActivity.class.getName();
                    // An empty page URL leads to the same pay-on-a-computer toast as an exception;
                    // a non-zero errCode shows nothing at all.
                    if (urlStr != null && !"".equals(urlStr)) {
                        Intent intent = new Intent();
                        intent.putExtra("url", urlStr);// 财付通返回的URL链接
                        intent.putExtra("successUrl", callbackUrl);// 财付通返回的成功页面链接
                        intent.putExtra("from_type", 0);// 标记从何页面进入Web
                        intent.putExtra("forward_activity", forwardActivity);// 传递成功后需要跳转的Activity
                        intent.setClass(mContext, TenpayWebActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        showToastMessage("无法支付，请尝试使用电脑支付");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                showToastMessage("无法支付，请尝试使用电脑支付");
            }
        } else if (requestTag.equals("queryPromote")) {
            // Price-check result. errorHandling shows an alert and stops on a non-zero errCode;
            // otherwise the response is merged into the shared deal info.
            if (!errorHandling(response)) {

                DealInfoEntity entity = null;
                DealShopEntity shop = null;
                // First response in single-item mode. The response replaces DataCenter's deal
                // info, but the shop name and the first item's name and logo are read from the old
                // info first and written back afterwards. This needs an existing deal info in
                // DataCenter with at least one shop and one item.
                if (isFirst) {
                    DealShopEntity originShop = DataCenter.getInstance().getCurrentDealInfo()
                            .getDealList().get(0);
                    String originshopname = originShop.getShopName();
                    String originitemname = originShop.getItemPromoteResult().get(0).getItemName();
                    String originmainLogo = originShop.getItemPromoteResult().get(0).getMainLogo();
                    DataCenter.getInstance().setCurrentDealInfo(response);
                    entity = DataCenter.getInstance().getCurrentDealInfo();
                    entity.getDealList().get(0).setShopName(originshopname);
                    entity.getDealList().get(0).getItemPromoteResult().get(0)
                            .setItemName(originitemname);
                    entity.getDealList().get(0).getItemPromoteResult().get(0)
                            .setMainLogo(originmainLogo);
                    shop = entity.getDealList().get(0);
                } else {
                    // Later responses update the existing deal in place. Only the first shop's
                    // trade fee and shipping options, and the first item's total and price, come
                    // from the new response, so choices held on the existing objects, such as
                    // coupons and the remark, stay as they were.
                    entity = DataCenter.getInstance().getCurrentDealInfo();
                    DealInfoEntity zhenTou = new DealInfoEntity(response);
                    DealShopEntity shop1 = null;
                    DealShopEntity shop2 = null;
                    if (entity.getDealList().size() > 0) {
                        shop1 = entity.getDealList().get(0);
                    }
                    if (zhenTou.getDealList().size() > 0) {
                        shop2 = zhenTou.getDealList().get(0);
                    }
                    if (shop1 == null || shop2 == null) {
                        showToastMessage("批价失败，请稍后重试");
                        return;
                    }
                    shop1.setTradeFee(shop2.tradeFee);
                    Log.d("TTT", shop1.getTradeFee() + "------");
                    shop1.setShipCalcInfos(shop2.getShipCalcInfos());
                    // The cheapest option by mailFee is preselected, and the earlier one wins a
                    // tie; fees 800, 500, 500 select the first 500. An empty option list leaves
                    // selectedShip null.
                    if(shop1.getShipCalcInfos().size() > 0){
                    	ExpressInfoEntity temp = null;
                    	for(ExpressInfoEntity ship : shop1.getShipCalcInfos()){
                    		if(temp == null){
                    			temp = ship;
                    			continue;
                    		}
                    		if(ship.mailFee < temp.mailFee){
                    			temp = ship;
                    		}
                    	}
                    	shop1.selectedShip = temp;
                    }else {
                    	shop1.selectedShip = null;
					}
                    DealItemEntity item1 = shop1.getItemPromoteResult().get(0);
                    DealItemEntity item2 = shop2.getItemPromoteResult().get(0);
                    item1.setTotalMoney(item2.getTotalMoney());
                    item1.setPrice(item2.getPrice());
                    shop = shop1;
                }
                // When makeOrder started a single-item COD order, the priced deal is used to ask
                // for the COD fee instead of refreshing the screen. dealTotalFee is the COD total
                // minus the fee of the express entry makeOrder put on the adapter; a COD total of
                // 5000 with fee 300 sends 4700. The flag is cleared, so the next queryPromote
                // refreshes normally.
                if (isSubmitCOD) {
                    shop = entity.getDealList().get(0);
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("rid", currentAddress.addressId + "");
                    params.put("ci", order.itemCode);
                    params.put("sellerUin", "" + order.sellerUin);
                    params.put("cityId", order.cityId);
                    params.put("isMailFree",
                            (shop.isFreeShip() ? 1 : 0) + "");
                    int dealTotalFee = entity.getCODTotalPrice()
                            - adapter.codExpress.fee;

                    params.put("dealTotalFee", dealTotalFee + "");
                    params.put("shipCodId", order.codFreightId + "");
                    params.put("buyNum", order.itemNum + "");
                    String url = "https://app.jalvadex.com/api/shippingfee/getCod.xhtml";
                    JalvaDexRequest.get(this, this, "shipCod", url, params, this);
                    isSubmitCOD = false;
                    return;
                }

                // With freightId above 10, an empty shipping list means the address is outside the
                // delivery list. The shop is marked errType 1 with that message, so
                // toMakeOrderString skips it and submitOrder rejects it, and a dialog explains the
                // problem. Otherwise any earlier error mark is cleared.
                if (order != null) {
                    if (order.freightId > 10 && shop != null
                            && shop.getShipCalcInfos().size() == 0) {
                        shop.setErrType(1);
                        shop.setErrMsg("收货地址不在商品的送货地址列表中，请重新选择收货地址");

                        final ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(this,
                                "您选择的商品 " + order.itemName + " 收货地址不在商品的送货地址列表中，请重新选择收货地址", "知道了", "",
                                false);
                        dialog.setMessageViewGravity(Gravity.LEFT);
                        dialog.setConfirmListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        shop.setErrType(0);
                        shop.setErrMsg("");
                    }
                }
                // Cleared here so only the first response takes the name-preserving path above.
                isFirst = false;
                adapter.setDealInfoEntity(entity);

                // The adapter is attached to the list once; later responses only notify it.
                if (listView.getAdapter() == null) {
                    listView.setAdapter(adapter);
                }

                adapter.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        super.onChanged();
                        try {
                            int count = adapter.getGroupCount();
                            for (int i = 0; i < count; i++) {
                                listView.expandGroup(i);
                            }
                        } catch (Exception e) {
                            Log.d("Error", "又报空指针了。");
                        }

                    }
                });

                adapter.notifyDataSetChanged();
            }
        } else if (requestTag.equals("WxPay")) {
            Log.d("WxPay", response.toString());
            // The response of the unified payment request is handed to startWxPay to launch the
            // payment.
            startWxPay(response);
        } else if (requestTag.equals("JdPay")) {
            Log.d("JdPay", response.toString());
        } else if (requestTag.equals("submitOrder")) {
            Log.d("Order", response.toString());
            // Single-item order created. The deal code becomes "code~sellerUin" when it has no "~"
            // after its first character: "123" with seller "456" becomes "123~456", while
            // "123~456" is kept. A "~" at position 0 also counts as missing.
            JSONObject jb = response.optJSONObject("data");
            String dealCode = jb.optString("dealCode");
            String sellUin = jb.optString("sellerUin");
            // 订单号中不含卖家uin时补上 "~uin"
            String dc = dealCode;
            if (dc.indexOf("~") <= 0)
                dc = dealCode + "~" + sellUin;
            DataCenter.getInstance().setCurrentDealCode(dc);
            // COD orders go straight to the success page; other pay types start the pay request
            // for currentPayType.
            if (currentPayType == 1) {
                Intent intent = new Intent(this, PaySuccessActivity.class);
                intent.putExtra("type", "COD");
                startActivity(intent);
                finish();
            } else {
                dealMakeOrderSuccess(dc);
            }
        } else if (requestTag.equals("buyNowFromShoppingCart")) {
            // Cart buy-now pricing. The submitV2Order response becomes a one-shop deal, which is
            // stored as the current deal and shown in the list.
            DealInfoEntity entity = parseResponseToDealInfo(response);
            DataCenter.getInstance().setCurrentDealInfo(entity);
            adapter.setDealInfoEntity(entity);
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    try {
                        int count = adapter.getGroupCount();
                        for (int i = 0; i < count; i++) {
                            listView.expandGroup(i);
                        }
                    } catch (Exception e) {
                        Log.d("Error", "又报空指针了。");
                    }

                }
            });
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else if (requestTag.equals("confirmOrderV2")) {
            DealInfoEntity entity = new DealInfoEntity(response);
            // Follow-up sent by the confirmOrder branch when isRefreshData is set. For COD it
            // builds the itemList for the multi-item COD fee lookup; other pay types only clear
            // isRefreshData.
            if (getCurrentPayType() == 1) {
                // One entry per shop of the stored deal: last item id ~ trade fee ~ summed
                // quantity ~ address id ~ free-ship flag, followed by ','. Items A (2) and B (1)
                // with fee 9900, address 7 and free shipping give "B~9900~3~7~1,". The trade fee
                // comes from this response's shop at the same index, so the response must list at
                // least as many shops.
                StringBuilder sb = new StringBuilder();
                HashMap<String, String> params = new HashMap<String, String>();
                int dealListCount = DataCenter.getInstance().getCurrentDealInfo().getDealList()
                        .size();
                for (int i = 0; i < dealListCount; i++) {
                    DealShopEntity oringin = DataCenter.getInstance().getCurrentDealInfo()
                            .getDealList().get(i);
                    DealShopEntity dest = entity.getDealList().get(i);
                    int itemCport = 0;
                    for (int j = 0; j < oringin.getItemPromoteResult().size(); j++) {
                        DealItemEntity detailItem = oringin.getItemPromoteResult().get(j);
                        itemCport += detailItem.getNum();
                        if (j == oringin.getItemPromoteResult().size() - 1) {
                            sb.append(detailItem.getItemId()).append("~");
                            long tradeFee = oringin.tradeFee;
                            if (dest != null) {
                                tradeFee = dest.tradeFee;
                            }
                            sb.append(tradeFee).append("~");
                            sb.append(itemCport).append("~");
                            sb.append(currentAddress.addressId).append("~");
                            sb.append((oringin.isFreeShip() ? 1 : 0)).append(",");
                        }
                    }
                }
                params.put("itemList", sb.toString());
                String url = "https://app.jalvadex.com/api/shippingfee/getMultiCod.xhtml";
                JalvaDexRequest.get(this, this, "multiShipCod", url, params, this);
            } else {
                isRefreshData = false;
            }
        } else if (requestTag.equals("confirmOrder")) {
            // Cart checkout pricing. The response replaces DataCenter's deal info. A null result
            // is reported through requestDidFailed, which for this tag only calls the base class.
            DataCenter.getInstance().setCurrentDealInfo(response);
            final DealInfoEntity infoEntity = DataCenter.getInstance().getCurrentDealInfo();
            
            if (infoEntity == null) {
            	requestDidFailed(requestTag, new Throwable(requestTag), 0, "网络请求错误");
            	return;
            }
            
            boolean isAddressProblem = false;
            // Shops the server marks as problems are listed in one dialog, one line per shop: the
            // selected-goods prefix, the shop's item names joined by commas, then its error
            // message. The rest of the deal is still shown afterwards.
            if (infoEntity.getProblemDealList().size() > 0) {
                StringBuffer sb = new StringBuffer();
                for (int j = 0; j < infoEntity.getProblemDealList().size(); j++) {
                    DealShopEntity shop = infoEntity.getProblemDealList().get(j);
                    sb.append("您选择的商品 ");
                    for (int i = 0; i < shop.getItemPromoteResult().size(); i++) {
                        sb.append(shop.getItemPromoteResult().get(i).getItemName());
                        if (i < shop.getItemPromoteResult().size() - 1) {
                            sb.append(",");
                        }
                    }
                    sb.append(" ").append(shop.getErrMsg());
                    if (j < infoEntity.getProblemDealList().size() - 1) {
                        sb.append("\n");
                    }
                }
                final ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(this, sb.toString(),
                        "知道了", "", false);
                dialog.setMessageViewGravity(Gravity.LEFT);
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (infoEntity.getDealList() == null
                                || infoEntity.getDealList().size() == 0) {
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
                isAddressProblem = true;
            }

            // When problem shops were reported, a non-zero errCode does not stop the flow, so the
            // remaining shops are still displayed.
            if (!isAddressProblem && errorHandling(response)) {
                return;
            }

            adapter.setDealInfoEntity(infoEntity);
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    try {
                        int count = adapter.getGroupCount();
                        for (int i = 0; i < count; i++) {
                            listView.expandGroup(i);
                        }
                    } catch (Exception e) {
                        Log.d("Error", "又报空指针了。");
                    }

                }
            });

            // The adapter's pay type is synced for COD, and for any pay type after a cart address
            // change.
            if (currentPayType == 1) {
                adapter.payType = currentPayType;
            }
            if (isChangeAddress && order == null) {
                adapter.payType = currentPayType;
            }

            // First COD pricing, not after an address change. Fees are summed over all shops,
            // counting mail fees only for shops without free shipping, and a confirm dialog shows
            // them. Confirm sends makeOrder with pay type 1; cancel resets the pay type through
            // the adapter, drops the COD express and prices again. This dialog is a local one, so
            // the makeSureDialog field is left unchanged.
            if (currentPayType == 1 && isChangeAddress == false) {
                int serviceFee = 0;
                int mailFee = 0;
                int favorFee = 0;
                for (DealShopEntity shop : infoEntity.getDealList()) {
                    serviceFee += shop.getServiceFee(1);
                    favorFee += shop.getFavorFee();
                    if (!shop.isFreeShip())
                        mailFee += shop.getMailFee();
                }
                int total = infoEntity.getCODTotalPrice();
                ConfirmCodDialog makeSureDialog = new ConfirmCodDialog(this, total, serviceFee,
                        mailFee, favorFee, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Map<String, String> paramsMap = new HashMap<String, String>();
                                paramsMap.put("orderStrList", toMakeOrderString());
                                paramsMap.put("payType", "1");
                                paramsMap.put("adid", currentAddress.addressId + "");
                                paramsMap.put("ver", "3");
                                if (comdysType == 1) {
                                    paramsMap.put("reqsource", "1");
                                }
                                JalvaDexRequest.post(ConfirmOrderActivity.this,
                                        ConfirmOrderActivity.this, "makeOrder",
                                        "https://app.jalvadex.com/api/cart/makeOrder.xhtml", paramsMap,
                                        ConfirmOrderActivity.this);
                            }
                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Log.d("TTT", "cancel");
                                currentPayType = adapter.changeToDefaultPayType();
                                adapter.codExpress = null;
                                confirmOrderV2();
                            }
                        });
                makeSureDialog.show();
            }

            // isChangeAddress is cleared after use. A pending refresh sends confirmOrderV2 under
            // the "confirmOrderV2" tag, whose branch above fetches COD fees.
            isChangeAddress = false;
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            if (isRefreshData) {
                confirmOrderV2("confirmOrderV2");
            }

        } else if (requestTag.equals("shipCod")) {
            // Single-item COD fee. errCode 2082 shows an auto-closing note asking for another
            // delivery method, because COD amounts must lie within a range; other failure codes
            // show nothing. A success without codShip shows a message asking to submit again.
            PPCodJsonResult re = new PPCodJsonResult();
            re.setJsonObj(response);
            re.parseJsonObj();
            if (!re.isSucceed()) {
                switch (re.errCode) {
                case 2082:
                    CommonProgressDialog.showAutoDismissDialog(ConfirmOrderActivity.this,
                            "请选择其他配送方式。\n货到付款订单金额区间应在5元至10000元。");
                    break;

                default:
                    break;
                }
            } else {
                if (re.codShip == null) {
                    CommonProgressDialog.showAutoDismissDialog(ConfirmOrderActivity.this,
                            "获取货到付款的费用失败，请重新提交。");
                    return;
                }

                CodShip c = re.codShip;
                final DealInfoEntity dealinfo = DataCenter.getInstance().getCurrentDealInfo();
                if (dealinfo.getDealList().size() > 0) {
                    final DealShopEntity shop = dealinfo.getDealList().get(0);
                    // Acts only while the pay type is COD. With a refresh pending, the first
                    // shop's trade fee, both in DataCenter and in the adapter's deal, becomes the
                    // final fee, and the flag is cleared.
                    if (currentPayType == 1) {
                        if (isRefreshData) {
                            isRefreshData = false;
                            shop.tradeFee = c.finalFee;
                            if (adapter.getDealInfoEntity() != null) {
                                adapter.getDealInfoEntity().getDealList().get(0).tradeFee = c.finalFee;
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // Otherwise a confirm dialog shows the final fee, the COD service fee
                            // (0 when codShipFree is non-zero) and the mail fee (0 for
                            // free-shipping shops). The shop's selected shipping becomes a COD
                            // entry with the returned mailType, which submitOrder sends as et when
                            // the user confirms.
                            int total = c.finalFee;
                            int serviceFee = 0;
                            if (c.codShipFree == 0)
                                serviceFee = c.codCountFee;
                            int mailFee = (shop.isFreeShip() ? 0 : c.fee);
                            int mailType = c.mailType;
                            int favorFee = c.favorFee;
                            shop.selectedShip = new ExpressInfoEntity(mailType, 1, "货到付款", 0);
                            ConfirmCodDialog makeSureDialog = new ConfirmCodDialog(this, total,
                                    serviceFee, mailFee, favorFee, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            submitOrder(((int) currentAddress.addressId),
                                                    shop.remark);
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            adapter.codExpress = null;
                                        }
                                    });
                            makeSureDialog.show();
                        }
                    }
                }
            }
        } else if (requestTag.equals("multiShipCod")) {
            // Cart COD fees: one CodShip per entry, matched to shops and items by item code.
            PPCodJsonResult re = new PPCodJsonResult();
            re.setJsonObj(response);
            re.parseJsonObjMulti();
            if (!re.isSucceed()) {
                switch (re.errCode) {
                case 2082:
                    CommonProgressDialog.showAutoDismissDialog(ConfirmOrderActivity.this,
                            "请选择其他配送方式。\n货到付款订单金额区间应在5元至10000元。");
                    break;

                default:
                    break;
                }
            } else {
                if (re.codShipArrayList == null || re.codShipArrayList.size() == 0) {
                    CommonProgressDialog.showAutoDismissDialog(ConfirmOrderActivity.this,
                            "获取货到付款的费用失败，请重新提交。");
                    return;
                }
                // 更改显示总价

                DealInfoEntity infoEntity = DataCenter.getInstance().getCurrentDealInfo();
                // Each shop's shipping list is emptied, and its selection becomes the COD entry
                // whose itemCode equals the shop's first item id; when several entries match, the
                // last one wins.
                if (infoEntity.getDealList().size() > 0) {
                    for (int j = 0; j < infoEntity.getDealList().size(); j++) {
                        DealShopEntity shop = infoEntity.getDealList().get(j);
                        shop.getShipCalcInfos().clear();
                        for (int i = 0; i < re.codShipArrayList.size(); i++) {
                            CodShip c = re.codShipArrayList.get(i);
                            if (c.itemCode.equals(shop.getItemPromoteResult().get(0).getItemId())) {
                                ExpressInfoEntity entity = new ExpressInfoEntity(c.mailType, 1,
                                        c.name, c.fee);
                                shop.selectedShip = entity;
                            }
                        }
                    }
                }

                // Totals are summed over all returned entries; two entries with finalFee 5000 and
                // 3000 give a total of 8000.
                int total = 0;
                int serviceFee = 0;
                int mailFee = 0;
                int favorFee = 0;
                for (int i = 0; i < re.codShipArrayList.size(); i++) {
                    CodShip c = re.codShipArrayList.get(i);
                    serviceFee += c.codCountFee;
                    mailFee += c.fee;
                    favorFee += c.favorFee;
                    total += c.finalFee;

                }
                isRefreshData = false;
                DataCenter.getInstance().getCurrentDealInfo();
                // In the adapter's deal, a shop's first item takes the final fee of its matching
                // entry, and the shop's trade fee becomes the sum of those fees; other matching
                // items are set to 0. The deal total becomes the summed total.
                if (adapter.getDealInfoEntity() != null) {
                    DealInfoEntity dealinfoEntity = adapter.getDealInfoEntity();
                    for (int j = 0; j < dealinfoEntity.getDealList().size(); j++) {
                        DealShopEntity dealShopEntity = dealinfoEntity.getDealList().get(j);
                        int shopTotal = 0;
                        for (int x = 0; x < dealShopEntity.getItemPromoteResult().size(); x++) {
                            DealItemEntity item = dealShopEntity.getItemPromoteResult().get(x);
                            for (int i = 0; i < re.codShipArrayList.size(); i++) {
                                CodShip c = re.codShipArrayList.get(i);
                                if (item.getItemId().equals(c.itemCode)) {
                                    if (x == 0) {
                                        item.setTotalMoney(c.finalFee);
                                        shopTotal += c.finalFee;
                                    } else {
                                        item.setTotalMoney(0);
                                    }
                                }
                            }
                        }
                        dealShopEntity.tradeFee = shopTotal;
                    }
                    dealinfoEntity.setTotalPrice(total);
                }

                // Kept for refreshPrice, which shows this value in cart COD mode.
                this.total = total;
                adapter.notifyDataSetChanged();
                // The order string is built now, not when the dialog is confirmed. The dialog is
                // stored but not shown here; makeOrder shows it when no refresh is pending.
                final String orderStrList = toMakeOrderString();
                makeSureDialog = new ConfirmCodDialog(this, total, serviceFee, mailFee,
                        favorFee, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Map<String, String> paramsMap = new HashMap<String, String>();
                                // An empty order string means a shop had no shipping option, so
                                // only a bad-data toast is shown.
                                if (TextUtils.isEmpty(orderStrList)) {
                                    showToastMessage("商品信息有误，无法提交订单");
                                } else {
                                    paramsMap.put("orderStrList", orderStrList);
                                    paramsMap
                                            .put("payType", getCurrentPayType()
                                                    + "");
                                    paramsMap.put("adid", currentAddress.addressId + "");
                                    paramsMap.put("ver", "3");
                                    if (comdysType == 1) {
                                        paramsMap.put("reqsource", "1");
                                    }
                                    JalvaDexRequest.post(ConfirmOrderActivity.this,
                                            ConfirmOrderActivity.this, "makeOrder",
                                            "https://app.jalvadex.com/api/cart/makeOrder.xhtml", paramsMap,
                                            ConfirmOrderActivity.this);
                                }
                            }
                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                            }
                        });
            }
        }
    }

    @Override
    public void requestDidFailed(String requestTag, Throwable error, int errcode, String errMsg) {
        super.requestDidFailed(requestTag, error, errcode, errMsg);
        // A failed price check or Wx pay request shows the error and leaves the screen; other
        // failures only reach the base class.
        if (requestTag.equals("queryPromote")) {
            showToastMessage("批价失败：" + errMsg);
            onBackPressed();
        } else if (requestTag.equals("WxPay")) {
            showToastMessage(errMsg);
            onBackPressed();
        }
    }

    @Override
    public void requestDidCancel(String requestTag) {
        super.requestDidCancel(requestTag);
    }

    @Override
    public void onContextPause() {
        super.onContextPause();
    }

    public void confirmOrderV2() {
        // The default tag "confirmOrder" is handled by the cart pricing branch of
        // requestDidSuccess.
        confirmOrderV2("confirmOrder");
    }

    public void confirmOrderV2(String tag) {
        String url = "https://app.jalvadex.com/api/cart/confirmOrderV2.xhtml";
        String item = DataCenter.getInstance().getCurrentItemStr();
        HashMap<String, String> map = new HashMap<String, String>();
        // payType goes through getCurrentPayType, so only 1 (COD) or 0 is sent. adid is "0" until
        // an address is known, and itemList is the cart string DataCenter holds.
        map.put("payType", getCurrentPayType() + "");
        map.put("ver", "2");
        map.put("adid", currentAddress == null ? "0" : currentAddress.addressId + "");
        map.put("itemList", item);
        JalvaDexRequest.get(this, this, tag, url, map, this);
    }

    /**
     * 提交订单
     * 
     * @param payType
     *            0财付通 1货到付款 2微信 5京东支付
     */
    public void makeOrder(int payType, int addrId) {
        // The pay type is stored first so the order strings, the dialogs and later responses all
        // use it.
        this.currentPayType = payType;
        // Pay type 2 requires WxPayHelper.isSupport(); otherwise a toast is shown and nothing is
        // sent.
        if (currentPayType == 2) {
            WxPayHelper wxPayHelper = new WxPayHelper(this);
            if (!wxPayHelper.isSupport()) {
                showToastMessage("您的手机不支持微信支付，请检查是否已安装微信");
                return;
            }
        }
        // Single-item COD. The order is priced again with a COD express entry on the adapter and
        // isSubmitCOD set, so the queryPromote branch then requests the COD fee and its dialog,
        // whose confirm button calls submitOrder.
        if (order != null && payType == 1) {
            isSubmitCOD = true;
            DataCenter.getInstance().getCurrentDealInfo();
            order.payType = "1";
            adapter.codExpress = new ExpressInfoEntity(0, 1, "", 0);
            doQueryPromote();
        } else if (payType == 1) {
            if (isRefreshData) {
                StringBuilder sb = new StringBuilder();
                HashMap<String, String> params = new HashMap<String, String>();
                int dealListCount = DataCenter.getInstance().getCurrentDealInfo().getDealList()
                        .size();
                for (int i = 0; i < dealListCount; i++) {
                    DealShopEntity oringin = DataCenter.getInstance().getCurrentDealInfo()
                            .getDealList().get(i);
                    int itemCport = 0;
                    for (int j = 0; j < oringin.getItemPromoteResult().size(); j++) {
                        DealItemEntity detailItem = oringin.getItemPromoteResult().get(j);
                        itemCport += detailItem.getNum();
                        if (j == oringin.getItemPromoteResult().size() - 1) {
                            sb.append(detailItem.getItemId()).append("~");
                            long tradeFee = oringin.tradeFee;
                            sb.append(tradeFee).append("~");
                            sb.append(itemCport).append("~");
                            sb.append(currentAddress.addressId).append("~");
                            sb.append((oringin.isFreeShip() ? 1 : 0)).append(",");
                        }
                    }
                }
                params.put("itemList", sb.toString());
                String url = "https://app.jalvadex.com/api/shippingfee/getMultiCod.xhtml";
                JalvaDexRequest.get(this, this, "multiShipCod", url, params, this);
            } else {
                if (makeSureDialog != null)
                    makeSureDialog.show();
            }
        } else {
            Log.d("PayType123", payType + "");
            // Other pay types: a single item goes through submitOrder with the first shop's
            // remark, and the cart sends makeOrder with the order string, stopping early when that
            // string is empty.
            if (order != null) { // 单个商品下单

                DealInfoEntity infoEntity = DataCenter.getInstance().getCurrentDealInfo();
                if (infoEntity.getDealList().size() == 0) {
                    showToastMessage("商品信息有误，无法提交订单");
                    return;
                }
                DealShopEntity shop = infoEntity.getDealList().get(0);
                submitOrder(addrId, shop.remark);
            } else { // 购物车结算
                Map<String, String> paramsMap = new HashMap<String, String>();
                String orderStrList = toMakeOrderString();
                if (TextUtils.isEmpty(orderStrList)) {
                    showToastMessage("商品信息有误，无法提交订单");
                    return;
                }
                paramsMap.put("orderStrList", orderStrList);
                paramsMap.put("payType", payType + "");
                paramsMap.put("adid", currentAddress.addressId + "");
                paramsMap.put("ver", "3");
                if (comdysType == 1) {
                    paramsMap.put("reqsource", "1");
                }
                JalvaDexRequest.post(this, this, "makeOrder", "https://app.jalvadex.com/api/cart/makeOrder.xhtml",
                        paramsMap, this);
            }
        }
    }

    private void getUserAddress() {
        // Posts with no parameters and a loading message; the response lands in the getAddress
        // branch.
        JalvaDexRequest.post(this, this, "getAddress", "https://app.jalvadex.com/api/recvaddr/list.xhtml", this,
                "正在确认收货人信息...");
    }

    /**
     * Builds the makeOrder orderStrList from DataCenter's deal info and refills currentOrderItems
     * with the item ids sent. Each usable shop writes payType~promId~sellerUin~mailType~cashId~,
     * then itemId$attr$num$orderPriceType$0~ per item, then the cleaned remark, '~', the shop
     * coupon id and ','. Pay type 2, seller 100, mail type 1, no coupons, item A with attr red,
     * quantity 2, price type 0 and no remark give "2~0~100~1~0~A$red$2$0$0~~0,".
     */
    public String toMakeOrderString() {
        DataCenter.getInstance().currentOrderItems.clear();
        DealInfoEntity infoEntity = DataCenter.getInstance().getCurrentDealInfo();
        List<DealShopEntity> dealList = infoEntity.getDealList();
        StringBuilder sb = new StringBuilder();
        if (dealList != null && dealList.size() > 0) {
            for (int j = 0; j < dealList.size(); j++) {
                DealShopEntity deal = dealList.get(j);
                // Shops that are null, have seller uin 0 or carry an error mark are left out of
                // the order.
                if (deal == null || deal.getSellerUin() == 0 || deal.getErrType() > 0)
                    continue;
                List<ExpressInfoEntity> shipCalcInfos = deal.getShipCalcInfos();
                // Shipping is the selected option, or else the lowest mailFee option. A shop with
                // neither makes the whole result "", which callers report as bad item data.
                ExpressInfoEntity lowestShip = null;
                for (int i = 0; i < shipCalcInfos.size(); i++) {
                    ExpressInfoEntity temp = shipCalcInfos.get(i);
                    if (i == 0) {
                        lowestShip = temp;
                        continue;
                    }
                    if (temp.mailFee < lowestShip.mailFee)
                        lowestShip = temp;
                }
                if (deal.selectedShip != null)
                    lowestShip = deal.selectedShip;
                if (lowestShip == null)
                    return "";
                sb.append(currentPayType).append("~"); // 支付类型
                // promId is the last shop promotion with checkStat 1, replaced by the selected
                // promotion when there is one, and "0" when neither exists.
                String promId = "0"; // 商铺促销id
                List<CouponEntity> shopPromotions = deal.getShopPromotions();
                CouponEntity availablePromotion = null;
                if (shopPromotions.size() > 0) {
                    for (int i = 0; i < shopPromotions.size(); i++) {
                        CouponEntity tempPromotion = shopPromotions.get(i);
                        int checkStat = tempPromotion.checkStat;
                        if (checkStat == 1) {
                            availablePromotion = tempPromotion;
                        }
                    }
                }
                if (availablePromotion != null)
                    promId = availablePromotion.favorId + "";
                if (deal.selectedPromotion != null)
                    promId = deal.selectedPromotion.favorId + "";
                sb.append(promId).append("~");
                sb.append(deal.getSellerUin()).append("~");
                sb.append(lowestShip.mailType).append("~"); // 配送方式
                // cashId stays "0" unless a cash coupon is selected.
                String cashId = "0";
                List<CouponEntity> cashCoupons = deal.getCashCoupons();
                if (cashCoupons.size() > 0) {
                    for (int i = 0; i < cashCoupons.size(); i++) {
                        CouponEntity tempPromotion = cashCoupons.get(i);
                        int checkStat = tempPromotion.checkStat;
                    }
                }
                if (deal.selectedCashCoupon != null)
                    cashId = deal.selectedCashCoupon.favorId + "";
                sb.append(cashId).append("~"); // 现金优惠
                List<DealItemEntity> products = deal.getItemPromoteResult();
                for (int i = 0; i < products.size(); i++) {
                    DealItemEntity product = products.get(i);
                    if (product != null) {
                        DataCenter.getInstance().currentOrderItems.add(product.getItemId());
                        sb.append(product.getItemId()).append("$"); // 商品ID
                        sb.append(product.getAttr()).append("$");
                        sb.append(product.getNum()).append("$"); // 数量
                        sb.append(product.getOrderPriceType()).append("$");

                        // Each item sends "0" as its red-packet id.
                        String redPkgId = "0";
                        JSONObject selectedRedPackage = null;
                        sb.append(redPkgId).append("~"); // 红包Id

                    }
                }
                // Removing '~', '$' and ',' keeps the remark from breaking the field structure of
                // the order string.
                sb.append(deal.remark == null ? "" : deal.remark.replace("~", "").replace("$", "").replace(",", "")).append("~");
                // Like cashId, couponId comes only from the selected shop coupon.
                String couponId = "0";
                List<CouponEntity> shopCoupons = deal.getShopCoupons();
                if (cashCoupons.size() > 0) {
                    for (int i = 0; i < shopCoupons.size(); i++) {
                        CouponEntity tempPromotion = shopCoupons.get(i);
                        int checkStat = tempPromotion.checkStat;
                    }
                }
                if (deal.selectedShopCoupon != null)
                    couponId = deal.selectedShopCoupon.favorId + "";
                sb.append(couponId).append(",");
            }
        }

        String str = sb.toString();
        Log.d("Make Order", str);
        return str;
    }

    /**
     * Stores the deal code and starts the pay request for the pay type: 0 sends tencentPay, 2
     * sends WxPay, 5 sends JdPay. Any other value, COD included, sends nothing.
     */
    private void dealMakeOrderSuccess(String deals) {
        currentDealCode = deals;
        DataCenter.getInstance().setCurrentDealCode(deals);
        if (currentPayType == 0) {
            dealMakeOrderSuccessCFT(deals);
        } else if (currentPayType == 2) {
            dealMakeOrderSuccessWX(deals);
        } else if (currentPayType == 5) {
            dealMakeOrderSuccessJD(deals);
        }
    }

    /**
     * 财付通支付
     */
    private void dealMakeOrderSuccessCFT(String deals) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // source is fixed at 0; the response is handled by the tencentPay branch.
        paramsMap.put("deals", deals);
        paramsMap.put("source", "0");
        JalvaDexRequest.post(this, this, "tencentPay", "https://app.jalvadex.com/api/pay/gettksApi.xhtml", paramsMap,
                this);
    }

    /**
     * 京东支付
     */
    private void dealMakeOrderSuccessJD(String deals) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("deals", deals);
        // screen is the display size in pixels as width x height, for example "1080x1920"; the
        // JdPay branch only logs the response.
        paramsMap.put("screen", displayMetrics.widthPixels + "x" + displayMetrics.heightPixels);
        JalvaDexRequest.post(this, this, "JdPay", "https://app.jalvadex.com/api/pay/jdCashierPayApi.xhtml", paramsMap,
                this);
    }

    private void dealMakeOrderSuccessWX(String deals) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("deals", deals);
        // payType is "wx"; the WxPay branch starts the payment from the response, and a failure
        // leaves the screen.
        paramsMap.put("payType", "wx");
        JalvaDexRequest.post(this, this, "WxPay", "https://app.jalvadex.com/api/pay/unifiedPaymentPlatformApi.xhtml",
                paramsMap, this);
    }

    /**
     * Returns false for errCode 0, which optInt also gives when the field is missing. Any other
     * code shows an alert and returns true so the caller stops. The listener passed with the alert
     * calls onBackPressed; code 201 uses the overload without one. Codes 5376 and 5396 show the
     * server's msg when it is non-empty, 5396 with a purchase-limit title, and unknown codes get
     * the generic failure text.
     */
    private boolean errorHandling(JSONObject response) {
        int errCode = response.optInt("errCode");
        if (errCode != 0) {
            View.OnClickListener listener = (new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            switch (errCode) {
            case 14:
                showAlertDialog("温馨提示", "很抱歉，订单提交失败，请稍后重试！", "知道了", false, listener);
                break;
            case 103:
                showAlertDialog("温馨提示", "很抱歉，订单提交失败，请稍后重试！", "知道了", false, listener);
                break;
            case 201:
                showAlertDialog("温馨提示", "您的未支付订单过多，无法继续下单。\n请使用电脑在我的订单-未支付订单内完成支付或取消部分订单后继续下单。",
                        "知道了");
                break;
            case 2082:
                showAlertDialog(
                        "温馨提示",
                        "请选择其他配送方式。\n 货到付款订单金额区间应在5元至10000元。",
                        "知道了", false, listener);
                break;
            case 5376:
                showAlertDialog("温馨提示", TextUtils.isEmpty(response.optString("msg")) ? "很抱歉，订单提交失败，请稍后重试！"
                        : response.optString("msg"), "知道了", false, listener);
                break;
            case 5392:
                showAlertDialog("温馨提示", "很抱歉，订单提交失败，请稍后重试！", "知道了", false, listener);
                break;
            case 5396:
                showAlertDialog(
                        "购买商品数量超过限额",
                        TextUtils.isEmpty(response.optString("msg")) ? "很抱歉，订单提交失败，请稍后重试！" : response
                                .optString("msg"), "知道了", false, listener);
                break;
            default:
                showAlertDialog("温馨提示", "很抱歉，订单提交失败，请稍后重试！", "知道了", false, listener);
                break;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Prices a cart buy-now item through submitV2Order. The item string must split on '$' into
     * exactly three parts, sent as it, sa (URL-encoded as UTF-8) and ic, with the third part also
     * recorded in currentOrderItems; "p$q$r" sends it=p, sa=q and ic=r. Any other split sends only
     * the address and the pay type.
     */
    @Deprecated
    private void doBuyNowFromShoppingCart() {
        DataCenter.getInstance().currentOrderItems.clear();
        HashMap<String, String> params = new HashMap<String, String>();
        String url = "https://app.jalvadex.com/api/deal/submitV2Order.xhtml";
        String[] split = buyNowFromShoppingCart.itemStr.split("\\$");
        if (split != null && split.length == 3) {
            params.put("it", split[0]);
            try {
                params.put("sa", URLEncoder.encode(split[1], "utf-8"));
            } catch (UnsupportedEncodingException e) {
                // ignore
            }
            params.put("ic", split[2]);
            DataCenter.getInstance().currentOrderItems.add(split[2]);
        }

        params.put("adid", currentAddress.addressId + ""); // 收货地址
        params.put("pt", buyNowFromShoppingCart.payType); // 支付方式
        JalvaDexRequest.get(this, this, "buyNowFromShoppingCart", url, params, this);
    }

    /**
     * Progress dialog for the Wx pay launch; closed by startWxPay when launching fails, or by
     * onPause.
     */
    CommonProgressDialog wxDialog;

    private void startWxPay(JSONObject response) {
        wxDialog = CommonProgressDialog.show(ConfirmOrderActivity.this, "正在启动微信支付，请稍候...");

        WxPayHelper wxPayHelper = new WxPayHelper(this, response);
        // pay() returning false means the launch failed, so the dialog is closed at once.
        if (!wxPayHelper.pay()) { // 启动微信失败
            wxDialog.dismiss();
        }
    }

    /**
     * Starts the screen with no extras, so there is neither an Order nor an item list and it runs
     * in cart checkout mode.
     */
    public static void invote(BaseActivity context) {
        context.startActivity(new Intent(context, ConfirmOrderActivity.class));
    }

    /**
     * Single-item price check. The adapter's COD express entry is copied into the order first so
     * toQueryPromString reflects it, and an empty string stops with a bad-data toast. reqsource=1
     * is sent only on the first check; the response goes to the queryPromote branch.
     */
    private void doQueryPromote() {
        order.pporder.codExpress = adapter.codExpress;
        String dealStr = order.pporder.toQueryPromString();
        if (TextUtils.isEmpty(dealStr)) {
            showToastMessage("商品信息有误，无法提交订单");
            return;
        }
        Log.d("Promote", dealStr);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("dealList", dealStr);
        params.put("ver", "1");
        if (isFirst) {
            params.put("reqsource", "1");
        }
        params.put("sellerPayFreight", order.freightId + "");
        params.put("cityId", order.cityId);
        params.put("adid", currentAddress.addressId + "");
        String url = "https://app.jalvadex.com/api/promote/queryPromote.xhtml";
        JalvaDexRequest.post(this, this, "queryPromote", url, params, this, false);
    }

    /**
     * Rebuilds the single-item shop's shipping list from the Order's prices: express (mail type
     * 2), normal mail (1) and EMS (3), each only when its price is above 0. Each label is the type
     * name, a currency sign and the formatted price. Express is selected when present, else the
     * first option, else a free-shipping entry with mail type 0.
     */
    private void InitShips() {
        if (order != null) {

            final DealInfoEntity entity = DataCenter.getInstance().getCurrentDealInfo();
            final DealShopEntity detail = entity.getDealList().get(0);

            // A missing list is replaced with an empty one so the clear and add calls below can
            // run.
            if (detail.getShipCalcInfos() == null) {
                detail.setShipCalcInfos(new ArrayList<ExpressInfoEntity>());
            }
            detail.getShipCalcInfos().clear();
            detail.selectedShip = null;
            if (order.expressPrice > 0) {
                ExpressInfoEntity expressInfo = new ExpressInfoEntity(2, 0,
                        getShipTypeByIndex(2)
                                + ":￥"
                                + FormatConversionTool.jalvadexPriceFormat(order.expressPrice),
                        order.expressPrice);
                detail.getShipCalcInfos().add(expressInfo);
                detail.selectedShip = expressInfo;
            }
            if (order.mailPrice > 0) {
                ExpressInfoEntity mailInfo = new ExpressInfoEntity(1, 0,
                        getShipTypeByIndex(1)
                                + ":￥"
                                + FormatConversionTool.jalvadexPriceFormat(order.mailPrice),
                        order.mailPrice);
                detail.getShipCalcInfos().add(mailInfo);
            }
            if (order.emsPrice > 0) {
                ExpressInfoEntity emsInfo = new ExpressInfoEntity(3, 0,
                        getShipTypeByIndex(3)
                                + ":￥"
                                + FormatConversionTool.jalvadexPriceFormat(order.emsPrice),
                        order.emsPrice);
                detail.getShipCalcInfos().add(emsInfo);
            }
            if (detail.getShipCalcInfos().size() > 0 && detail.selectedShip == null) {
                detail.selectedShip = detail.getShipCalcInfos().get(0);
            }
            if (detail.selectedShip == null) {
                detail.selectedShip = new ExpressInfoEntity(0, 0, "免运费", 0);
            }
        }
    }

    /**
     * Maps 1, 2 and 3 to the normal-mail, express and EMS labels; any other index gives "".
     */
    private String getShipTypeByIndex(int index) {
        String shipStr = "";
        switch (index) {
        case 1:
            shipStr = "平邮";
            break;
        case 2:
            shipStr = "快递";
            break;
        case 3:
            shipStr = "EMS";
            break;
        }
        return shipStr;
    }

    /**
     * Shows the total and rebinds the pay button for the given pay type. Cart COD shows the total
     * kept by the multiShipCod branch; otherwise COD shows the deal's COD total and other types
     * its plain total, and no text is set when no deal info is stored. The click listener keeps
     * the deal info read at this moment.
     */
    public void refreshPrice(final int payType) {
        final DealInfoEntity dealInfoEntity = DataCenter.getInstance().getCurrentDealInfo();
        TextView textViewShopTotalPrice = (TextView) findViewById(R.id.total_price);
        if (order == null && getCurrentPayType() == 1) {
            textViewShopTotalPrice.setText(FormatConversionTool.jalvadexPriceFormat(total));
        } else if (dealInfoEntity != null) {
            if (currentPayType == 1) {
                textViewShopTotalPrice.setText(FormatConversionTool.jalvadexPriceFormat(dealInfoEntity
                        .getCODTotalPrice()));
            } else {
                textViewShopTotalPrice.setText(FormatConversionTool.jalvadexPriceFormat(dealInfoEntity
                        .getTotalPrice()));
            }

        }
        if (btnGoToPay == null) {
            btnGoToPay = (Button) findViewById(R.id.btn_go_to_pay);
        }

        btnGoToPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without an address nothing is submitted.
                if (currentAddress == null) {
                    showToastMessage("请先选择收货地址");
                } else {

                    // A single shop with an error only gets a dialog listing the problems, with no
                    // way to submit.
                    if (dealInfoEntity.getDealList().size() == 1
                            && dealInfoEntity.getDealList().get(0).getErrType() > 0) {
                        DealInfoEntity infoEntity = dealInfoEntity;
                        StringBuffer sb = new StringBuffer();
                        List<DealShopEntity> ds = infoEntity.getProblemDealList();
                        for (int j = 0; j < ds.size(); j++) {
                            DealShopEntity shop = ds.get(j);
                            sb.append("您选择的商品 ");
                            for (int i = 0; i < shop.getItemPromoteResult().size(); i++) {
                                sb.append(shop.getItemPromoteResult().get(i).getItemName());
                                if (i < shop.getItemPromoteResult().size() - 1) {
                                    sb.append(",");
                                }
                            }
                            sb.append(" ").append(shop.getErrMsg());
                            if (j < infoEntity.getProblemDealList().size() - 1) {
                                sb.append("\n");
                            }
                        }

                        final ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(
                                ConfirmOrderActivity.this, sb.toString(), "确认", "", false);
                        dialog.setMessageViewGravity(Gravity.LEFT);
                        dialog.show();
                    } else {

                        // With several shops, problem shops are listed with a confirmation
                        // question and makeOrder runs on confirm; with no problem shops makeOrder
                        // runs at once.
                        if (dealInfoEntity.getDealList().size() > 0) {
                            boolean hasProblemDeal = false;
                            if (dealInfoEntity.getProblemDealList().size() > 0) {
                                hasProblemDeal = true;
                            }
                            if (hasProblemDeal) {
                                DealInfoEntity infoEntity = dealInfoEntity;
                                StringBuffer sb = new StringBuffer();
                                List<DealShopEntity> ds = infoEntity.getProblemDealList();
                                for (int j = 0; j < ds.size(); j++) {
                                    DealShopEntity shop = ds.get(j);
                                    sb.append("您选择的商品 ");
                                    for (int i = 0; i < shop.getItemPromoteResult().size(); i++) {
                                        sb.append(shop.getItemPromoteResult().get(i).getItemName());
                                        if (i < shop.getItemPromoteResult().size() - 1) {
                                            sb.append(",");
                                        }
                                    }
                                    sb.append(" ").append(shop.getErrMsg());
                                    if (j < infoEntity.getProblemDealList().size() - 1) {
                                        sb.append("\n");
                                    }
                                }
                                sb.append("\n确认要提交订单吗？");
                                final ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(
                                        ConfirmOrderActivity.this, sb.toString(), "确认", "取消",
                                        false);
                                dialog.setMessageViewGravity(Gravity.LEFT);
                                dialog.setConfirmListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        makeOrder(payType, (int) currentAddress.addressId);
                                    }
                                });
                                dialog.show();
                            } else {
                                makeOrder(payType, (int) currentAddress.addressId);
                            }
                        }
                        // The click event is logged on every path except the missing-address and
                        // single-problem ones.
                        PVClick pvClick = new PVClick();
                        pvClick.setPtag("20381.42.5");
                        PVClickAgent.onEvent(pvClick);
                    }
                }
            }
        });
    }

    /**
     * Sets the single-item shipping prices from the Order's freightId and returns at once when
     * there is no deal. freightId 1 or 3 gives one free-shipping option, which is selected.
     * freightId 10 or above uses the rule for the address's province: each price is base +
     * extra-item add × (itemNum − 1), so express 1000 + 500 × 2 = 2000 for 3 items. Other values,
     * or a missing rule, leave the prices unchanged.
     */
    private void initShipTypeFee() {

        if (deal != null) {
            deal.shipList = null;
        } else
            return;
        if (order.freightId == 1 || order.freightId == 3) {
            ShipInfo info = new ShipInfo("0", "", "免运费", 0);
            deal.selectedShip = info;
            deal.shipList = new ArrayList<ShipInfo>();
            deal.shipList.add(info);
        } else if (order.freightId != 2 && order.freightId >= 10) {
            PPTranFeeJsonResult.PPRule shipFeeRule = getCurrShipFeeRule();
            if (shipFeeRule != null) {
                order.expressPrice = shipFeeRule.priceExpress + shipFeeRule.priceExpressAdd
                        * (order.itemNum - 1);
                order.emsPrice = shipFeeRule.priceEms + shipFeeRule.priceEmsAdd
                        * (order.itemNum - 1);
                order.mailPrice = shipFeeRule.priceNormal + shipFeeRule.priceNormalAdd
                        * (order.itemNum - 1);
            }
        }

    }

    /**
     * Looks up the rule keyed by the current address's province and falls back to the "默认" key;
     * with no address the province lookup uses an empty key. Returns null when neither key exists.
     */
    private PPTranFeeJsonResult.PPRule getCurrShipFeeRule() {
        String addrType = "";
        if (currentAddress != null)
            addrType = currentAddress.province;
        PPTranFeeJsonResult.PPRule shipRule = order.rulesMap.get(addrType);
        if (shipRule == null)
            shipRule = order.rulesMap.get("默认");
        return shipRule;
    }

    /**
     * Builds the queryPromote deal list from a deal info. Each usable shop gives
     * dealId~sellerUin~shipPayType~promotion~shipMailFee~shopType~coupons~items. Coupons are
     * totalType;favorId joined by '$', and items are itemId;num;priceType;encoded attr; plus a
     * blank, joined by '$'. Shops are joined by ',' and trailing separators are cut. Deal D1,
     * seller 100, no shipping, promotion 0, shop type 1, no coupons and item A ×2 with price type
     * 0 and attr red give "D1~100~0~0~0~1~~A;2;0;red; ".
     */
    public String toQueryPromString(DealInfoEntity dest) {
        StringBuilder sb = new StringBuilder();
        if (dest.getDealList() != null && dest.getDealList().size() > 0) {
            for (DealShopEntity deal : dest.getDealList()) {
                // The same shops as in toMakeOrderString are skipped, so both strings cover the
                // same set.
                if (deal == null || deal.getSellerUin() == 0 || deal.getErrType() > 0)
                    continue;
                sb.append(deal.getDealId()).append("~");
                sb.append(deal.getSellerUin()).append("~");
                sb.append(deal.selectedShip == null ? 0 : deal.selectedShip.payType).append("~");
                sb.append(deal.getPromotion()).append("~");

                sb.append(deal.selectedShip == null ? 0 : deal.selectedShip.mailFee).append("~");
                sb.append(deal.getShopType()).append("~");
                StringBuilder couponSb = new StringBuilder();
                if (deal.selectedCashCoupon != null) {
                    couponSb.append(deal.selectedCashCoupon.totalType).append(";")
                            .append(deal.selectedCashCoupon.favorId).append("$");
                }

                if (deal.selectedShopCoupon != null) {
                    couponSb.append(deal.selectedShopCoupon.totalType).append(";")
                            .append(deal.selectedShopCoupon.favorId).append("$");
                }

                if (deal.selectedPromotion != null) {
                    couponSb.append(deal.selectedPromotion.totalType).append(";")
                            .append(deal.selectedPromotion.favorId).append("$");
                }

                if (deal.selectedOtherCoupon != null) {
                    couponSb.append(deal.selectedOtherCoupon.totalType).append(";")
                            .append(deal.selectedOtherCoupon.favorId).append("$");
                }
                String couponStr = couponSb.toString();
                if (!"".equals(couponStr)) {
                    // 如果不为空，删除拼接的时候多出的分隔符
                    couponStr = couponStr.substring(0, couponStr.length() - 1);
                }
                sb.append(couponStr);// 格式：类型;ID
                sb.append("~");

                StringBuilder cmdySb = new StringBuilder();
                for (DealItemEntity cmdy : deal.getItemPromoteResult()) {
                    if (cmdy != null) {
                        cmdySb.append(cmdy.getItemId()).append(";"); // 商品ID
                        cmdySb.append(cmdy.getNum()).append(";"); // 购买数量
                        cmdySb.append(cmdy.getPriceType()).append(";"); // 价格类型
                        // attr 可能出现特殊字符、中文字符
                        try {
                            // Attributes are URL-encoded so separators or non-ASCII text inside
                            // them cannot split the fields; if encoding fails a blank is sent in
                            // their place.
                            cmdySb.append(URLEncoder.encode(cmdy.getAttr(), "utf-8")).append(";");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            cmdySb.append(" ").append(";");
                        }
                        String redPkgId = " "; // 红包
                        cmdySb.append(redPkgId);
                        cmdySb.append("$");
                    }
                }
                String cmdyStr = cmdySb.toString();
                if (!"".equals(cmdyStr))
                    cmdyStr = cmdyStr.substring(0, cmdyStr.length() - 1);
                sb.append(cmdyStr);
                sb.append(",");
            }
        }
        String str = sb.toString();
        if (!"".equals(str))
            str = str.substring(0, str.length() - 1);
        return str;
    }

    /**
     * Set by makeOrder for single-item COD and cleared by the queryPromote branch once it has sent
     * the shipCod request.
     */
    boolean isSubmitCOD = false;
    /**
     * True from onCreate in single-item mode until the first queryPromote response is handled; it
     * controls reqsource and the name-preserving merge.
     */
    private boolean isFirst;
    /**
     * Cart COD total from the multiShipCod branch, shown by refreshPrice.
     */
    int total;
    HashMap<String, CouponEntity> selectedPromotionCOD = new HashMap<String, CouponEntity>();

    /**
     * Submits a single-item order from the first shop and first item of DataCenter's deal info,
     * recording that item id in currentOrderItems. It first stops with a dialog when freightId is
     * above 10 and no shipping option exists, and with a toast when the shop carries an error.
     */
    private void submitOrder(int addrId, String remark) {

        DataCenter.getInstance().currentOrderItems.clear();
        final DealInfoEntity infoEntity = DataCenter.getInstance().getCurrentDealInfo();
        final DealShopEntity shop = infoEntity.getDealList().get(0);

        if (order != null && order.freightId > 10 && shop != null
                && shop.getShipCalcInfos().size() == 0) {

            final ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(this, "您选择的商品 "
                    + order.itemName + " 收货地址不在商品的送货地址列表中，请重新选择收货地址", "知道了", "", false);
            dialog.setMessageViewGravity(Gravity.LEFT);
            dialog.setConfirmListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return;
        }

        if (shop.getErrType() > 0) {
            showToastMessage(shop.getErrMsg());
            return;
        }

        final DealItemEntity item = shop.getItemPromoteResult().get(0);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("it", item.getItemId()); // 商品
        DataCenter.getInstance().currentOrderItems.add(item.getItemId());
        params.put("ic", item.getNum() + ""); // 件数
        params.put("said", "0");
        params.put("pkgid", "0");
        // The one-argument URLEncoder.encode uses the platform default charset, unlike the UTF-8
        // calls elsewhere. The attribute and the remark are encoded; said and pkgid are fixed at
        // 0.
        params.put("sa", URLEncoder.encode(item.getAttr()));
        params.put("adid", addrId + "");
        params.put("pt", currentPayType + ""); // 支付方式
        params.put("bn", remark == null ? "" : URLEncoder.encode(remark));
        // Non-COD orders with no chosen shipping fall back to a free-shipping entry with mail type
        // 0. For COD, the shipCod branch sets selectedShip before its confirm button calls this
        // method.
        if (currentPayType != 1 && shop.selectedShip == null) {
            shop.selectedShip = new ExpressInfoEntity(0, 0, "免运费", 0);
        }
        params.put("et", shop.selectedShip.mailType + ""); // 物流方式
        params.put("prt", item.getOrderPriceType() + "");

        // Cash coupon, shop coupon and promotion ids are sent only when one is selected.
        if (shop.selectedCashCoupon != null) {
            params.put("cashId", "" + shop.selectedCashCoupon.favorId);
        }
        if (shop.selectedShopCoupon != null) {
            params.put("coupId", "" + shop.selectedShopCoupon.favorId);
        }

        if (shop.selectedPromotion != null) {
            params.put("prId", "" + shop.selectedPromotion.favorId);
        }

        String url = "https://app.jalvadex.com/api/deal/submitOrder.xhtml";
        // The response comes back tagged submitOrder and is checked for errCode 33 and other
        // errors before the success branch runs.
        JalvaDexRequest.post(this, this, "submitOrder", url, params, this, "正在生成订单...");
    }

    /**
     * Turns a submitV2Order response into a deal info holding one shop built from the first normal
     * package. A missing or empty package list or item list shows a toast, leaves the screen and
     * returns null.
     */
    private DealInfoEntity parseResponseToDealInfo(JSONObject response) {
        DealInfoEntity infoEntity = new DealInfoEntity();
        JSONObject data = response.optJSONObject("data");
        JSONArray packages = data.optJSONArray("normalPackages");
        if (packages == null || packages.length() == 0) {
            showToastMessage("该商品暂时无法下单");
            onBackPressed();
            return null;
        }

        DealShopEntity shop = new DealShopEntity();
        JSONObject packageObj = packages.optJSONObject(0);
        List<DealItemEntity> items = new ArrayList<DealItemEntity>();
        JSONArray itemArray = packageObj.optJSONArray("items");
        if (itemArray == null || itemArray.length() == 0) {
            showToastMessage("商品信息错误，暂时无法下单");
            onBackPressed();
            return null;
        }

        for (int i = 0; i < itemArray.length(); i++) {
            JSONObject itemObj = itemArray.optJSONObject(i);
            DealItemEntity item = new DealItemEntity();
            item.setMainLogo(itemObj.optString("mainLogoUrl"));
            item.setNum(itemObj.optInt("buyNum"));
            item.setAttr(itemObj.optString("itemAttr"));
            item.setItemId(itemObj.optString("itemCode"));
            item.setItemName(itemObj.optString("itemTitle"));
            item.setPrice(itemObj.optInt("totalPrice"));
            items.add(item);
        }
        shop.setItemPromoteResult(items);
        shop.setSellerUin(packageObj.optInt("sellerUin"));
        shop.setShopName(packageObj.optString("shopName"));
        shop.setShopType(packageObj.optInt("shopType"));
        // The package totalPrice becomes the shop's trade fee, which the promotion check below
        // compares against.
        shop.setTradeFee(packageObj.optInt("totalPrice"));

        // 配送方式，默认选运费最低的
        List<ExpressInfoEntity> ships = new ArrayList<ExpressInfoEntity>();
        // The option with the lowest mailFee is preselected, the first one on a tie. With no
        // options, an empty express entry from getEmptyExpress is both the only option and the
        // selection.
        JSONArray shipArray = packageObj.optJSONArray("shipCalcInfos");
        if (shipArray != null && shipArray.length() != 0) {
            ExpressInfoEntity lowestShip = null;
            for (int i = 0; i < shipArray.length(); i++) {
                JSONObject shipObj = shipArray.optJSONObject(i);
                ExpressInfoEntity ship = new ExpressInfoEntity();
                ship.fee = shipObj.optInt("fee");
                ship.mailFee = shipObj.optInt("mailFee");
                ship.mailType = shipObj.optInt("mailType");
                ship.name = shipObj.optString("name");
                ship.payType = shipObj.optInt("payType");
                ship.type = shipObj.optInt("type");
                ships.add(ship);
                if (i == 0) {
                    lowestShip = ship;
                } else if (ship.mailFee < lowestShip.mailFee) {
                    lowestShip = ship;
                }
            }
            shop.selectedShip = lowestShip;
        } else {
            ExpressInfoEntity emptyShip = ExpressInfoEntity.getEmptyExpress();
            ships.add(emptyShip);
            shop.selectedShip = emptyShip;
        }
        shop.setShipCalcInfos(ships);

        // 店铺促销，默认选优惠金额最大的可用促销
        JSONArray ruleArray = packageObj.optJSONArray("promotionRules");
        List<CouponEntity> promotions = new ArrayList<CouponEntity>();
        List<CouponEntity> availablePromotions = new ArrayList<CouponEntity>();
        // A promotion is available when the package has more item entries than limitNum and a
        // trade fee above limitPrice; both checks are strict, and entries are counted, not
        // quantities. Two items with fee 10000 qualify for limitNum 1 and limitPrice 9999, but not
        // for limitNum 2. Among available promotions the largest freeMoney is selected, the first
        // one on a tie; when none qualifies the loop selects nothing.
        if (ruleArray != null && ruleArray.length() != 0) {
            for (int i = 0; i < ruleArray.length(); i++) {
                JSONObject ruleObj = ruleArray.optJSONObject(i);
                CouponEntity promotion = new CouponEntity();
                int limitNum = ruleObj.optInt("limitNum");
                int limitPrice = ruleObj.optInt("limitPrice");
                promotion.favorId = ruleObj.optLong("ruleId");
                promotion.favorPrice = ruleObj.optInt("freeMoney");
                promotion.postStat = ruleObj.optBoolean("freeCarriage") ? 1 : 0;
                promotion.favorDesc = ruleObj.optString("desc");
                promotion.favorName = ruleObj.optString("desc");
                promotions.add(promotion);
                if (items.size() > limitNum && shop.getTradeFee() > limitPrice) {
                    availablePromotions.add(promotion);
                }
            }
            for (int i = 0; i < availablePromotions.size(); i++) {
                CouponEntity promotion = availablePromotions.get(i);
                if (i == 0) {
                    shop.selectedPromotion = promotion;
                } else if (promotion.favorPrice > shop.selectedPromotion.favorPrice) {
                    shop.selectedPromotion = promotion;
                }
            }
        } else {
            shop.selectedPromotion = null;
        }
        shop.setShopPromotions(promotions);
        shop.setAvailablePromotions(availablePromotions);

        List<DealShopEntity> shops = new ArrayList<DealShopEntity>();
        shops.add(shop);
        infoEntity.setDealList(shops);
        return infoEntity;
    }

    /**
     * Holds the three cart buy-now extras from onCreate as strings; doBuyNowFromShoppingCart reads
     * itemStr and payType.
     */
    class BuyNowFromShoppingCart {
        String itemStr;
        String payType;
        String comdysType;

        BuyNowFromShoppingCart(String itemStr, String payType, String comdysType) {
            this.itemStr = itemStr;
            this.payType = payType;
            this.comdysType = comdysType;
        }
    }

    /**
     * Request code for the address list opened by tapping the address row; its result prices the
     * order again.
     */
    public static final int REQUEST_CODE_ADDRESS_LIST = 400;

    /**
     * When hasProblem is set, releasing back calls onBackPressed directly and reports the key as
     * not handled; otherwise the base class decides.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && hasProblem) {
            onBackPressed();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Folds the pay type to what the pricing requests send: 1 (COD) stays 1 and every other value
     * becomes 0, so 2 or 5 gives 0.
     */
    public int getCurrentPayType() {
        return currentPayType == 1 ? 1 : 0;
    }
}
