/*
 * Runs the confirm-order screen for one item bought at once, built on the shared confirm-order
 * activity. onCreate reads the order and scene id from the intent and the current deal from
 * DataCenter, requests the payment-switch config, then asks for a price quote. requestDidSuccess
 * routes each response by its request tag. A getPrice response replaces dealInfoEntity while
 * keeping the first shop's name and remark and its first item's name and logo, picks the address,
 * builds the cash-on-delivery dialog when payType is 1, and refreshes the adapter and total.
 * submitOrder then sends the first shop's first item with the chosen address, shipping, coupons
 * and a hashed check value.
 */
package com.jd.jalvadex.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.app.DataCenter;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.core.util.Base64;
import com.jd.jalvadex.core.util.SHA;
import com.jd.jalvadex.core.util.StringUtils;
import com.jd.jalvadex.member.address.AddressEntity;
import com.jd.jalvadex.order.entity.DealInfoEntity;
import com.jd.jalvadex.order.entity.DealItemEntity;
import com.jd.jalvadex.order.entity.DealShopEntity;
import com.jd.jalvadex.order.entity.ExpressInfoEntity;
import com.jd.jalvadex.jalvadex6m.PPCodJsonResult;
import com.jd.jalvadex.shoppingcart.SourceRecordService;
import com.jd.jalvadex.view.CommonProgressDialog;
import com.jd.jalvadex.view.ConfirmCodDialog;
import com.jd.jalvadex.view.ConfirmDeleteDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderForBuyNowActivity extends CommonConfirmOrderActivity {
    /**
     * Mail type taken from the cash-on-delivery quote. It is set only when payType is 1, and
     * submitOrder then sends it as "et".
     */
    private String expressType = "";
    /**
     * Intent extra keys read in onCreate: the order object and the scene id.
     */
    public static final String FLAG_ORDER = "order";
    public static final String FLAG_SENCE_ID = "sceneId";
    private static final String PAYMENT_SWITCH = "paymentSwitch";

    /**
     * Serializable extra from the launching intent, and it may be null. Each use checks for null,
     * so without it the city id, the freight id and the delivery-area check are skipped.
     */
    private Order order;

    /**
     * Scene id from the intent. It is written into every deal record built by getDealList and into
     * the submit parameters.
     */
    private String sceneId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the virtual state held by the DataCenter singleton before the current deal is
        // read from it.
        DataCenter.getInstance().clearVirtual();
        order = (Order) getIntent().getSerializableExtra(FLAG_ORDER);
        sceneId = getIntent().getStringExtra(FLAG_SENCE_ID);
        dealInfoEntity = DataCenter.getInstance().getCurrentDealInfo();
        // The switch request is sent before the price request. Both answer asynchronously through
        // requestDidSuccess, the switch under the tag PAYMENT_SWITCH.
        initData();
        // Without a current deal there is nothing to price, so the screen shows an error and
        // closes.
        if (dealInfoEntity != null) {
            getPrice(DEAL_SCENE_INITIALIZE);
        } else {
            this.showToastMessage("商品信息有误!");
            finish();
        }
    }

    private void initData() {
        // Fetches a config script decoded as GBK. The response is handled in requestDidSuccess
        // under the PAYMENT_SWITCH tag, where it sets the union-pay switch.
        JalvaDexRequest.get(this, null, PAYMENT_SWITCH,
                "http://img.shop.example/json/app/activity/app_activity_switch.js", this, false, "GBK");
    }

    @Override
    protected void getPrice(String scene) {
        // Builds the quote request from the current deal. payType is sent as "1" only when it is
        // 1, and every other type is sent as "0". reqsource is "1" only for the initializing
        // scene.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("scene", scene);
        params.put("payType", adapter.payType == 1 ? "1" : "0");
        params.put("reqsource", DEAL_SCENE_INITIALIZE.equals(scene) ? "1" : "0");
        String dealStr = getDealList();
        // An empty string means there are no usable shops, so no request is sent and
        // currentDealScene stays as it was.
        if (TextUtils.isEmpty(dealStr)) {
            this.showToastMessage("商品信息有误，无法提交订单");
        } else {
            params.put("dealList", dealStr);
            //cityId, sellerPayFreight
            if(order != null){
                params.put("cityId", order.cityId);
                params.put("sellerPayFreight", order.freightId + "");
            }
            //当选择地址时，以下字段才能生效
            if (!DEAL_SCENE_INITIALIZE.equals(scene)) {
                // A missing address is sent as adid 0.
                params.put("adid", currentAddress == null ? "0" : currentAddress.addressId + "");
            }
            params.put("ver", "6");
            params.put("useRedPackage", "1");//是否使用代金卷，默认为1使用,
            // Remembered so the response handler knows whether this was the initial quote, the
            // only case in which an empty address list is reported.
            currentDealScene = scene;
            JalvaDexRequest.get(this, this, "getPrice", "https://app.shop.example/api/promote/newQueryPromote.xhtml", params, this, true);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void requestDidSuccess(String requestTag, JSONObject response) {
        // When errorHandling returns true, the response has already been dealt with, so nothing
        // below runs.
        if (!errorHandling(response)) {
            if ("getPrice".equals(requestTag)) {
                int errorCode = response.optInt("errorCode");
                // Both 0 and 5889 are treated as a usable quote. Any other code shows a failure
                // toast.
                if (errorCode == 0 || errorCode == 5889) {
                    JSONObject data = response.optJSONObject("data");
                    if (data == null) {
                        this.showToastMessage("数据有误!");
                    } else {
                        JSONArray addresses = data.optJSONArray("addressList");
                        // Only the first address of the list is used. It becomes the current
                        // address both here and in the adapter.
                        if (addresses != null && addresses.length() > 0) {
                            try {
                                JSONObject address = addresses.getJSONObject(0);
                                currentAddress = new AddressEntity(address);
                                adapter.setCurrentAddress(currentAddress);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (DEAL_SCENE_INITIALIZE.equals(currentDealScene)) {
                                this.showToastMessage("收货地址为空！");
                            }
                        }
                        // The item name, shop name, logo and remark are read before dealInfoEntity is
                        // replaced and are copied onto the new entity afterwards. This requires
                        // the old deal to have at least one shop with at least one item.
                        DealShopEntity shopEntity = dealInfoEntity.getDealList().get(0);
                        /**
                         * 保留原来的信息
                         */
                        String itemName = shopEntity.getItemPromoteResult().get(0).getItemName();
                        String shopName = shopEntity.getShopName();
                        String mainLog = shopEntity.getItemPromoteResult().get(0).getMainLogo();
                        // The response is parsed into a fresh deal. If that deal has no shops, the
                        // old deal is kept and a failure toast is shown.
                        DealInfoEntity newDealInfo = new DealInfoEntity(response);
                        if (newDealInfo.getDealList() != null
                                && newDealInfo.getDealList().size() > 0) {
                            dealInfoEntity = newDealInfo;
                            // Only the first shop and its first item get the saved values. Any
                            // other shops keep what the new quote returned.
                            dealInfoEntity.getDealList().get(0).setShopName(shopName);
                            dealInfoEntity.getDealList().get(0).remark = shopEntity.remark;
                            dealInfoEntity.getDealList().get(0).getItemPromoteResult().get(0).setItemName(itemName);
                            dealInfoEntity.getDealList().get(0).getItemPromoteResult().get(0).setMainLogo(mainLog);
                            // Runs after the new deal is in place, so the default shipping applies
                            // to it.
                            setDefaultExpress();
                            if (order != null) {
                                boolean hasReceipt = true;
                                DealShopEntity buyNowShop = dealInfoEntity.getDealList().get(0);
                                // A freightId above 10, together with no shipping calculations for
                                // the first shop, triggers the out-of-area notice. For example,
                                // freightId 12 with an empty getShipCalcInfos list shows it, while
                                // freightId 10 never does.
                                if (order.freightId > 10 && buyNowShop != null
                                        && buyNowShop.getShipCalcInfos().size() == 0) {
                                    hasReceipt = false;
                                }
                                if (!hasReceipt) {
                                    // The notice only informs the user. Its button just dismisses
                                    // it, and the quote is still applied below.
                                    final ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(
                                            this, "您选择的商品 "
                                            + order.itemName
                                            + " 收货地址不在商品的送货地址列表中，请重新选择收货地址", "知道了", "", false);
                                    dialog.setMessageViewGravity(Gravity.LEFT);
                                    dialog.setConfirmListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View arg0) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();
                                }
                            }
                            int total;
                            if (adapter.payType == 1) {
                                // For cash on delivery the response is parsed again to find the
                                // delivery option. If none is found, the method returns before the
                                // adapter and total are refreshed.
                                PPCodJsonResult re = new PPCodJsonResult();
                                re.setJsonObj(response);
                                re.parseJsonObj();
                                if (re.codShip == null) {
                                    //获取不到配送方式
                                    CommonProgressDialog.showAutoDismissDialog(this, "获取货到付款的费用失败，请重新提交。");
                                    return;
                                }
                                expressType = re.codShip.mailType + "";
                                // The four amounts are shown in the confirmation dialog. Its
                                // confirm button calls submitOrder and its cancel button does
                                // nothing.
                                total = data.optInt("totalPrice");
                                int serviceFee = data.optInt("totalCodFee");
                                int mailFee = data.optInt("totalMailFee");
                                int favorFee = data.optInt("totalFavFee");
                                confirmCodDialog = new ConfirmCodDialog(this,
                                        total,
                                        serviceFee,
                                        mailFee,
                                        favorFee, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        submitOrder();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                            } else {
                                // Pay types other than 1 have no confirmation dialog.
                                confirmCodDialog = null;
                                total = data.optInt("totalPrice");
                            }
                            // The chosen pay type is saved first and written back after
                            // setAvailablePayTypes, so the user's choice stays in place when more
                            // than one pay type exists.
                            int pt = adapter.payType;
                            adapter.setDealInfoEntity(dealInfoEntity);
                            if (payTypes.size() > 1) {
                                adapter.setAvailablePayTypes(payTypes);
                                adapter.payType = pt;
                            }
                            // The adapter is attached only on the first successful quote. Later
                            // quotes just notify it.
                            if (expandableListView.getAdapter() == null) {
                                expandableListView.setAdapter(adapter);
                            }
                            adapter.notifyDataSetChanged();
                            // total is an integer read from the response and is formatted for
                            // display by jalvadexPriceFormat.
                            total_price.setText(FormatConversionTool.jalvadexPriceFormat(total));
                            // Pay types are requested after a quote only while isFirstGetPayTypes
                            // is set.
                            if (isFirstGetPayTypes) {
                                getPayTypes();
                            }

                        } else {
                            this.showToastMessage("批价失败，请稍后重试");
                        }
                    }
                } else {
                    this.showToastMessage("批价失败，请稍后重试");
                }
            } else if ("submitOrder".equals(requestTag)) {
                // The deal code gets "~" plus the seller uin appended unless a "~" appears after
                // its first character. For example, "123" with seller 88 becomes "123~88", while
                // "123~88" stays as it is. jdDealCode keeps the raw code.
                JSONObject data = response.optJSONObject("data");
                String dealCode = data.optString("dealCode");
                String sellUin = data.optString("sellerUin");
                String dc = dealCode;
                jdDealCode = dealCode;
                if (dc.indexOf("~") <= 0) {
                    dc = dealCode + "~" + sellUin;
                }
                dealMakeOrderSuccess(dc);
            } else if (PAYMENT_SWITCH.equals(requestTag)) {
                try {
                    // Reads data[0].yl_marketing.switch. If any level is missing, a JSONException
                    // is thrown and logged, and the adapter's switch is left unchanged.
                    JSONArray data = response.getJSONArray("data");
                    JSONObject object = data.getJSONObject(0);
                    JSONObject union = object.getJSONObject("yl_marketing");
                    boolean unionSwitch = union.optBoolean("switch");
                    adapter.setUnionSwitch(unionSwitch);         //设置银联支付开关
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Any other tag is left to the shared confirm-order activity.
                super.requestDidSuccess(requestTag, response);
            }
        }
    }

    @Override
    public void onChangePayType(int payType) {
        super.onChangePayType(payType);
    }

    @Override
    public void onChangePromote() {
        super.onChangePromote();
    }

    /**
     * 获得批价参数
     */
    public String getDealList() {
        // Encodes each shop as a "~"-separated record: deal id, seller uin, scene id, pay type,
        // promotion, selected mail fee (0 if none), shop type, the coupon list and the item list.
        // Records are joined by ",", and the whole string is URL-encoded as UTF-8.
        StringBuilder sb = new StringBuilder();
        List<DealShopEntity> dealList = dealInfoEntity.getDealList();
        // Falls back to the problem deals when the normal list is empty. If both are empty, the
        // caller receives "" and sends nothing.
        if (dealList.size() == 0) {
            dealList = dealInfoEntity.getProblemDealList();
        }
        if (dealList.size() == 0) {
            return "";
        }
        for (DealShopEntity deal : dealList) {
            // Shops with seller uin 0 are skipped. If every shop is skipped, the result is "",
            // which getPrice treats as an error.
            if (deal == null
                    || deal.getSellerUin() == 0L) {
                continue;
            }
            sb.append(deal.getDealId()).append("~");
            sb.append(deal.getSellerUin()).append("~");
            sb.append(sceneId).append("~");
            sb.append(adapter.payType).append("~");
            sb.append(deal.getPromotion()).append("~");
            sb.append(deal.selectedShip == null ? 0 : deal.selectedShip.mailFee).append("~");
            sb.append(deal.getShopType()).append("~");
            // Each selected coupon or promotion adds "totalType;favorId$", and the last "$" is
            // cut. For example, a cash coupon 2/501 and a promotion 3/77 give "2;501$3;77".
            StringBuilder couponSb = new StringBuilder();
            if (deal.selectedCashCoupon != null) {
                couponSb.append(deal.selectedCashCoupon.totalType).append(";");
                couponSb.append(deal.selectedCashCoupon.favorId).append("$");
            }
            if (deal.selectedShopCoupon != null) {
                couponSb.append(deal.selectedShopCoupon.totalType).append(";");
                couponSb.append(deal.selectedShopCoupon.favorId).append("$");
            }
            if (deal.selectedPromotion != null) {
                couponSb.append(deal.selectedPromotion.totalType).append(";");
                couponSb.append(deal.selectedPromotion.favorId).append("$");
            }
            if (deal.selectedOtherCoupon != null) {
                couponSb.append(deal.selectedOtherCoupon.totalType).append(";");
                couponSb.append(deal.selectedOtherCoupon.favorId).append("$");
            }
            String coupon = couponSb.toString();
            // When nothing was selected, the cut is skipped and the field stays empty between its
            // "~" separators.
            if (!StringUtils.isBlank(coupon)) {
                coupon = coupon.substring(0, coupon.length() - 1);
            }
            sb.append(coupon);
            sb.append("~");
            StringBuilder cmdySb = new StringBuilder();
            // Each item adds "itemId;num;priceType;attr; $", with a single space as the red
            // package id. If reading the attribute throws, a space is written in its place.
            for (DealItemEntity cmdy : deal.getItemPromoteResult()) {
                if (cmdy != null) {
                    cmdySb.append(cmdy.getItemId()).append(";");
                    cmdySb.append(cmdy.getNum()).append(";");
                    cmdySb.append(cmdy.getPriceType()).append(";");
                    try {
                        cmdySb.append(cmdy.getAttr()).append(";");
                    } catch (Exception e) {
                        e.printStackTrace();
                        cmdySb.append(" ").append(";");
                    }
                    String redPkgId = " ";
                    cmdySb.append(redPkgId);
                    cmdySb.append("$");
                }
            }
            String cmdy = cmdySb.toString();
            if (!StringUtils.isBlank(cmdy)) {
                cmdy = cmdy.substring(0, cmdy.length() - 1);
            }
            sb.append(cmdy);
            sb.append(",");
        }
        String temp = sb.toString();
        // Removes the "," after the last record.
        if (!StringUtils.isBlank(temp)) {
            temp = temp.substring(0, temp.length() - 1);
        }
        try {
            // If encoding fails, the unencoded string is returned.
            temp = URLEncoder.encode(temp, "utf-8");
        } catch (Exception e) {
            Log.e("BuyNow", e.getMessage(), e);
        }
        return temp;
    }

    @Override
    protected void submitOrder() {
        // Resets payment routing and the DataCenter lists that record the items of the order being
        // placed. Only the first item of the first shop is added back below.
        ThirdPartyPayment.isPayRouter = false;
        DataCenter.getInstance().currentOrderItems.clear();
        DataCenter.getInstance().currentOrderImgs.clear();
        DataCenter.getInstance().currentOrderTitles.clear();
        boolean hasReceipt = true;
        DealShopEntity shopEntity = dealInfoEntity.getDealList().get(0);
        // Same delivery-area check as after a quote, but here it stops the submission.
        if (order != null && order.freightId > 10 && shopEntity != null
                && shopEntity.getShipCalcInfos().size() == 0) {
            hasReceipt = false;
        }
        if (!hasReceipt) {
            final ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(
                    this, "您选择的商品 "
                    + order.itemName
                    + " 收货地址不在商品的送货地址列表中，请重新选择收货地址", "知道了", "", false);
            dialog.setMessageViewGravity(Gravity.LEFT);
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return;
        }
        if (shopEntity != null) {
            // A positive error type blocks the order and shows the shop's error message instead.
            if (shopEntity.getErrType() <= 0) {
                String remark = dealInfoEntity.getDealList().get(0).remark;
                DealItemEntity itemEntity = shopEntity.getItemPromoteResult().get(0);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("it", itemEntity.getItemId());
                // The DataCenter lists receive the item id, logo and name before the request is
                // sent.
                DataCenter.getInstance().currentOrderItems.add(itemEntity.getItemId());
                DataCenter.getInstance().currentOrderImgs.add(itemEntity.getMainLogo());
                DataCenter.getInstance().currentOrderTitles.add(itemEntity.getItemName());
                params.put("ic", itemEntity.getNum() + "");
                params.put("said", "0");
                params.put("pkgid", "0");
                // URLEncoder.encode without a charset uses the platform default encoding.
                params.put("sa", URLEncoder.encode(itemEntity.getAttr()));
                params.put("adid", currentAddress.addressId + "");
                params.put("pt", adapter.payType + "");
                params.put("sceneId", sceneId);
                params.put("bn", remark == null ? "" : URLEncoder.encode(remark));
                // When no shipping option was chosen, a zero-fee one is created so its mail type
                // can be sent as "et". Cash on delivery uses expressType from the quote instead.
                if (adapter.payType != 1 && shopEntity.selectedShip == null) {
                    shopEntity.selectedShip = new ExpressInfoEntity(0, 0, "免运费", 0);
                }
                if (adapter.payType == 1) {
                    params.put("et", expressType);
                } else {
                    params.put("et", shopEntity.selectedShip.mailType + "");
                }
                params.put("prt", itemEntity.getOrderPriceType() + "");

                // Coupons and promotions are sent by favorId. The other coupon instead sends its
                // favorPrice as redBagScore.
                if (shopEntity.selectedCashCoupon != null) {
                    params.put("cashId", shopEntity.selectedCashCoupon.favorId + "");
                }
                if (shopEntity.selectedShopCoupon != null) {
                    params.put("coupId", shopEntity.selectedShopCoupon.favorId + "");
                }
                if (shopEntity.selectedPromotion != null) {
                    params.put("prId", shopEntity.selectedPromotion.favorId + "");
                }
                if (shopEntity.selectedOtherCoupon != null) {
                    params.put("redBagScore", shopEntity.selectedOtherCoupon.favorPrice + "");
                }
                // Source-tracking values from SourceRecordService, URL-encoded with the default
                // charset.
                params.put("internalSource", URLEncoder.encode(SourceRecordService.innerSource.toString()));
                params.put("externalSource", URLEncoder.encode(SourceRecordService.outerSource));
                //token+mk+mt+it+ic+adid+salt
                String encodeString;
                // The app token is URL-decoded before concatenation. If decoding throws, the raw
                // token is used instead.
                try {
                    encodeString = URLDecoder.decode(JalvaDexRequest.getParamsValueByKey("appToken"), "utf-8")
                            + JalvaDexRequest.getParamsValueByKey("mk")
                            + JalvaDexRequest.getParamsValueByKey("mt")
                            + itemEntity.getItemId() + itemEntity.getNum()
                            + currentAddress.addressId + "SUBMIT_SALT_PLACEHOLDER";
                } catch (UnsupportedEncodingException e) {
                    encodeString = JalvaDexRequest.getParamsValueByKey("appToken")
                            + JalvaDexRequest.getParamsValueByKey("mk")
                            + JalvaDexRequest.getParamsValueByKey("mt")
                            + itemEntity.getItemId() + itemEntity.getNum()
                            + currentAddress.addressId + "SUBMIT_SALT_PLACEHOLDER";
                }
                try {
                    // ck is the Base64 of the bytes of the SHA string. If the algorithm is
                    // missing, the exception is swallowed and ck is left out of the request.
                    params.put("ck", Base64.encode(SHA.getSHA(encodeString).getBytes()));
                } catch (NoSuchAlgorithmException e) {
                }
                // The response is handled in requestDidSuccess under "submitOrder", which passes
                // the deal code to dealMakeOrderSuccess.
                JalvaDexRequest.get(this, this, "submitOrder", "https://app.shop.example/api/deal/submitV3Order.xhtml", params, this, "正在生成订单...");
            } else {
                this.showToastMessage(shopEntity.getErrMsg());
            }
        } else {
            this.showToastMessage("商品信息为空");
        }
    }

}
