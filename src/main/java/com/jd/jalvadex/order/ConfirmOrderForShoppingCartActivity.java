/*
 * Prices and submits an order built from the shopping cart, one deal per seller. On create it
 * requests a payment-switch config and a price quote for the current cart items; the price
 * response rebuilds `dealInfoEntity`, keeps typed remarks, reports problem deals, fills
 * `expressTypeMap` when `payType` is 1, and refreshes the adapter and total. Submitting serializes
 * the same deals with `getOrderString` and posts them. `dealInfoEntity`, `currentAddress`,
 * `adapter.payType` and `expressTypeMap` are shared across these calls. `getOrderString`
 * dereferences `dealInfoEntity` and `submitOrder` reads `currentAddress`, so a price response must
 * have arrived before an order is submitted.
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
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.member.address.AddressEntity;
import com.jd.jalvadex.order.entity.CouponEntity;
import com.jd.jalvadex.order.entity.DealInfoEntity;
import com.jd.jalvadex.order.entity.DealItemEntity;
import com.jd.jalvadex.order.entity.DealShopEntity;
import com.jd.jalvadex.order.entity.ExpressInfoEntity;
import com.jd.jalvadex.order.entity.OrderEntity;
import com.jd.jalvadex.jalvadex6m.CodShip;
import com.jd.jalvadex.jalvadex6m.PPCodJsonResult;
import com.jd.jalvadex.shoppingcart.SourceRecord;
import com.jd.jalvadex.shoppingcart.SourceRecordService;
import com.jd.jalvadex.view.CommonProgressDialog;
import com.jd.jalvadex.view.ConfirmCodDialog;
import com.jd.jalvadex.view.ConfirmDeleteDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderForShoppingCartActivity extends CommonConfirmOrderActivity {
    
    /**
     * Maps an item code to its delivery mail type as text. It is cleared and refilled from the COD
     * shipping list on each price response handled with `payType` 1, and is read by
     * `getOrderString` for that pay type.
     */
    HashMap<String, String> expressTypeMap = new HashMap<String, String>();
    
    private static final String PAYMENT_SWITCH = "paymentSwitch";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before `initData` and the first `getPrice`, so the initial request and the adapter
        // both start from this pay type. `getPrice` sends it as "0" because only `payType` 1 is
        // sent as "1".
        adapter.payType = 7;

        initData();

        getPrice(DEAL_SCENE_INITIALIZE);

        // 丢里虚拟商品
        DataCenter.getInstance().clearVirtual();
    }

    private void initData() {
        // Passes the `PAYMENT_SWITCH` tag so `requestDidSuccess` can route the reply to the switch
        // branch. The body is decoded as GBK.
        JalvaDexRequest.get(this, null, PAYMENT_SWITCH,
                "http://static.shop.example/json/app/activity/app_activity_switch.js", this, false, "GBK");
    }

    @Override
    protected void getPrice(String scene) {
        // Builds the quote request. The result comes back through `requestDidSuccess` under the
        // tag "getPrice".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("scene", scene);
        params.put("payType", (adapter.payType == 1) ? "1" : "0");

        // `dealStrs` carries the current selections from `getDealList`. On the first call no deal
        // info exists yet, so it is an encoded empty string.
        params.put("itemList", DataCenter.getInstance().getCurrentItemStr());

        params.put("dealStrs", getDealList());
        // `adid` is omitted for the initialize scene. It is "0" when no address is loaded yet and
        // the address id otherwise.
        if (!DEAL_SCENE_INITIALIZE.equals(scene))
            params.put("adid", (currentAddress == null) ? "0" : "" + currentAddress.addressId);
        params.put("ver", "2");
        params.put("useRedPackage", "1");
        
        // Remembered so the response handler knows whether this was the initialize request, which
        // is the only case that reports an empty address list.
        currentDealScene = scene;

        JalvaDexRequest.get(this, this, "getPrice", "http://api.shop.example/api/cart/confirmOrderV3.xhtml", params, this,
                true);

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
    public void requestDidSuccess(String requestTag, final JSONObject response) {
        // When the shared error handler consumes the response, nothing below runs, including the
        // super call at the end.
        if (errorHandling(response))
            return;

        if ("getPrice".equals(requestTag)) {
            int errorCode = response.optInt("errorCode");
            // Error code 0 and 5889 are handled the same way. Any other code only shows a toast
            // with the code.
            if (errorCode == 0 || errorCode == 5889) {
                
                JSONObject data = response.optJSONObject("data");
                if (data == null) {
                    showToastMessage("数据有误!");
                    return;
                }
                
                // 默认地址
                JSONArray addresses = data.optJSONArray("addressList");
                // The first address in the list becomes the current one.
                if (addresses != null && addresses.length() > 0) {
                    try {
                        JSONObject address = addresses.getJSONObject(0);
                        currentAddress = new AddressEntity(address);
                        adapter.setCurrentAddress(currentAddress);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (DEAL_SCENE_INITIALIZE.equals(currentDealScene)) {
                    showToastMessage("收货地址为空！");
                }

                DataCenter.getInstance().setCurrentDealInfo(response);
                final DealInfoEntity infoEntity = DataCenter.getInstance().getCurrentDealInfo();
                // The server's new deals carry no remark: each shop keeps the one typed so far.
                if (this.dealInfoEntity != null) {
                    for (DealShopEntity typed : this.dealInfoEntity.getDealList()) {
                        for (DealShopEntity deal : infoEntity.getDealList()) {
                            // Matching is by seller uin. Each new deal takes the remark of every
                            // earlier deal with the same seller, so the last match wins.
                            if (deal.getSellerUin() == typed.getSellerUin()) {
                                deal.remark = typed.remark;
                            }
                        }
                    }
                }
                this.dealInfoEntity = infoEntity;

                if (dealInfoEntity == null) {
                    requestDidFailed(requestTag, new Throwable(requestTag), 0, "网络请求错误");
                    return;
                }

                // Problem deals are only reported here. Each one yields a line such as the item
                // names A,B joined by commas, a space, then its error text, and shops are
                // separated by newlines.
                if (infoEntity.getProblemDealList().size() > 0) {
                    StringBuilder msg = new StringBuilder();
                    for (int j = 0; j < infoEntity.getProblemDealList().size(); j++) {
                        DealShopEntity shopEntity = infoEntity.getProblemDealList().get(j);
                        msg.append("您选择的商品 ");
                        for(int i = 0; i<shopEntity.getItemPromoteResult().size(); i++) {
                            msg.append(shopEntity.getItemPromoteResult().get(i).getItemName());
                            if(i<shopEntity.getItemPromoteResult().size()-1) msg.append(",");
                        }
                        msg.append(" ").append(shopEntity.getErrMsg());
                        if (j < infoEntity.getProblemDealList().size() - 1)
                            msg.append("\n");
                    }
                    final ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(this, msg.toString(), "知道了", "", false);
                    dialog.setMessageViewGravity(Gravity.LEFT);
                    dialog.setConfirmListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (infoEntity.getDealList()==null || infoEntity.getDealList().size()==0) {
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                }
                
                // The default express is set before the totals and adapter are updated, so the
                // adapter sees the chosen shipping.
                setDefaultExpress();
                
                int total_price_num;

                // 货到付款费用
                if (adapter.payType == 1) {
                    PPCodJsonResult codResult = new PPCodJsonResult();
                    codResult.setJsonObj(response);
                    codResult.parseJsonObjMulti();
                    if (null == codResult.codShipArrayList || codResult.codShipArrayList.size() <= 0) {
                        CommonProgressDialog.showAutoDismissDialog(this, "获取货到付款的费用失败，请重新提交。");
                        return;
                    }
                    expressTypeMap.clear();
                    for (CodShip codShip : codResult.codShipArrayList) {
                        // The mail type is stored as text so `getOrderString` can append it
                        // directly.
                        expressTypeMap.put(codShip.itemCode, codShip.mailType+"");
                    }
                    total_price_num = data.optInt("totalPrice");
                    int totalCodFee = data.optInt("totalCodFee");
                    int totalMailFee = data.optInt("totalMailFee");
                    int totalFavFee = data.optInt("totalFavFee");
                    // Confirming the dialog submits the order. The cancel listener does nothing.
                    confirmCodDialog = new ConfirmCodDialog(
                            ConfirmOrderForShoppingCartActivity.this, total_price_num, totalCodFee, totalMailFee,
                            totalFavFee, new View.OnClickListener() {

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
                    // Other pay types clear any earlier COD dialog, so a stale one cannot be shown
                    // after switching.
                    confirmCodDialog = null;
                    total_price_num = data.optInt("totalPrice");
                }

                // `payType` is captured before the deal info is handed to the adapter. When more
                // than one pay type is offered, it is written back after the available types are
                // set, so the user's choice survives those calls.
                int pt = adapter.payType;
                adapter.setDealInfoEntity(dealInfoEntity);

                if(payTypes.size()>1){
                    adapter.setAvailablePayTypes(payTypes);
                    adapter.payType = pt;
                }

                // The adapter is attached only on the first successful quote. Later quotes just
                // notify it of changes.
                if (expandableListView.getAdapter() == null) {
                    expandableListView.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
                total_price.setText(FormatConversionTool.jalvadexPriceFormat(total_price_num));
                
                // Pay types are fetched only while `isFirstGetPayTypes` is true.
                if(isFirstGetPayTypes) getPayTypes();

            } else {
                showToastMessage("未知错误，错误码：" + errorCode);
            }
        } else if ("submitOrder".equals(requestTag)) {
            try {
                // A missing `errCode`, like any other exception in this branch, ends in the same
                // toast. A nonzero code does nothing here.
                int errCode = response.getInt("errCode");
                if (errCode == 0) {
                    if (adapter.payType == 1) {

                        // With `payType` 1 no payment step follows, so the order is treated as
                        // made right away.
                        dealMakeOrderSuccess("");
                        return;

                    } else {
                        if(response.has("data")){
                            JSONArray jsonArray = response.optJSONArray("data");
                            ArrayList<OrderEntity> orderEntityList = new ArrayList<OrderEntity>();
                            // Each entry of `data` becomes an `OrderEntity`. The list goes to the
                            // pay router, and this screen finishes.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                OrderEntity orderEntity = BaseEntity.createEntityFromJson(jsonArray.getJSONObject(i), OrderEntity.class);
                                orderEntityList.add(orderEntity);
                            }
                            PayRouterActivity.launch(this, orderEntityList);
                            finish();
                        }

                    }
                }
            } catch (Exception e) {
                showToastMessage("该商品暂时不支持客户端下单");
            }
        } else if(PAYMENT_SWITCH.equals(requestTag)){
            // 银联营销开关
            try {
                // The switch is read from `data[0].yl_marketing.switch`. If any level is missing,
                // a `JSONException` is only logged and the adapter keeps its previous switch
                // value.
                JSONArray data = response.getJSONArray("data");
                JSONObject data0 = data.getJSONObject(0);
                JSONObject yl_marketing = data0.getJSONObject("yl_marketing");
                boolean switchValue = yl_marketing.optBoolean("switch");
                
                adapter.setUnionSwitch(switchValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        super.requestDidSuccess(requestTag, response);
    }

    @Override
    protected void submitOrder() {

        // A null result, such as a deal without any shipping option, is caught by the `isEmpty`
        // check below, because `TextUtils.isEmpty` is true for null.
        String orderStrList = getOrderString();

        if (TextUtils.isEmpty(orderStrList)) {
            showToastMessage("商品信息有误，无法提交订单");
            return;
        }

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("orderStrList", orderStrList);
        paramsMap.put("payType", (adapter.payType == 1) ? "1" : "0");
        // `currentAddress` must already have been set by a price response.
        paramsMap.put("adid", "" + currentAddress.addressId);
        paramsMap.put("ver", "4");
        // `reqsource` is added only when `comdysType` is 1.
        if (comdysType == 1)
            paramsMap.put("reqsource", "1");

        JalvaDexRequest.post(this, this, "submitOrder", "https://api.shop.example/api/cart/multiMakeOrder.xhtml",
                paramsMap, this);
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
     * Serializes every valid deal as
     * payType~promId~seller~expressType~cashId~redPackage~items~remark~couponId, and ends each
     * deal with a comma that is left in place. Each item is
     * itemId$attr$num$orderPriceType$0$inner$outer~. For example, one deal for seller 5474 with
     * mail type 1, no coupons, one item A in red ×1, price type 0, sources in and out, and remark
     * "hi" gives 0~0~5474~1~0~~A$red$1$0$0$in$out~hi~0,
     */
    public String getOrderString() {

        // The three lists are cleared and then refilled in item order, so they describe only the
        // latest build. If the build returns null partway through, they hold only the items
        // appended before that point.
        DataCenter.getInstance().currentOrderItems.clear();
        DataCenter.getInstance().currentOrderImgs.clear();
        DataCenter.getInstance().currentOrderTitles.clear();
        
        StringBuilder sb = new StringBuilder();
        // 模拟下单字符串1~2~5474~1801~1001~2000$1$3$30$
        List<DealShopEntity> dealList = dealInfoEntity.getDealList();
        if (dealList != null && dealList.size() > 0) {
            for (DealShopEntity deal : dealList) {
                // Deals that are null, have seller uin 0 or have an error type are skipped.
                // `getDealList` uses the same filter, so both strings cover the same shops.
                if (deal == null || deal.getSellerUin() == 0 || deal.getErrType() > 0)
                    continue;

                List<ExpressInfoEntity> shipCalcInfos = deal.getShipCalcInfos();
                ExpressInfoEntity lowestShip = null;

                // A user-selected ship method wins. Otherwise the cheapest is chosen, and the
                // earlier one is kept on a tie. For mail fees 10, 5, 8: index 0 takes 10, then 5 <
                // 10 takes 5, and 8 is not below 5, so 5 is used.
                if (deal.selectedShip != null) {
                    lowestShip = deal.selectedShip;
                } else {
                    for (int i = 0; i < shipCalcInfos.size(); i++) {
                        ExpressInfoEntity ship = shipCalcInfos.get(i);
                        if (i == 0) {
                            lowestShip = ship;
                        } else {
                            if (ship.mailFee < lowestShip.mailFee) {
                                lowestShip = ship;
                            }
                        }
                    }
                }

                // With no selection and an empty shipping list, nothing is picked and the whole
                // build returns null.
                if (lowestShip == null) {
                    showToastMessage("lowestShip == null");
                    return null;
                }

                // 支付类型
                sb.append(adapter.payType).append("~");

                String promId = "0";
                List<CouponEntity> shopPromotions = deal.getShopPromotions();
                CouponEntity shopProm = null;
                // Among shop promotions with `checkStat` 1, the last one wins. A
                // `selectedPromotion` then overrides it, and "0" means none.
                if (shopPromotions.size() > 0)
                    for (CouponEntity shopPromotion : shopPromotions) {
                        int checkStat = shopPromotion.checkStat;
                        if (checkStat == 1)
                            shopProm = shopPromotion;
                    }
                if (shopProm != null)
                    promId = shopProm.favorId + "";
                if (deal.selectedPromotion != null)
                    promId = deal.selectedPromotion.favorId + "";
                // 店铺活动
                sb.append(promId).append("~");
                // 卖家
                sb.append(deal.getSellerUin()).append("~");
                // 配送方式
                String expressType = "";
                // With `payType` 1 the mail type comes from `expressTypeMap`, keyed by the first
                // item's id as filled in the price response. It falls back to the chosen ship only
                // when there is no first item.
                if (adapter.payType == 1) {
                    if (deal.getItemPromoteResult() != null && deal.getItemPromoteResult().size() > 0 && deal.getItemPromoteResult().get(0) != null)
                        expressType = expressTypeMap.get(deal.getItemPromoteResult().get(0).getItemId());
                    else
                        expressType = lowestShip.mailType+"";
                }else
                    expressType = lowestShip.mailType+"";
                sb.append(expressType).append("~");
                // 拍拍券
                String cashId = "0";
                if (deal.selectedCashCoupon != null)
                    cashId = "" + deal.selectedCashCoupon.favorId;
                sb.append(cashId).append("~");
                // 红包
                String redPackage = "";
                // The red packet field carries the selected coupon's price, not its id, and is
                // empty when none is chosen.
                if (deal.selectedOtherCoupon != null)
                    redPackage = deal.selectedOtherCoupon.favorPrice + "";
                sb.append(redPackage).append("~");
                // 商品信息
                List<DealItemEntity> products = deal.getItemPromoteResult();
                for (DealItemEntity product : products) {
                    if (product != null) {

                        DataCenter.getInstance().currentOrderItems.add(product.getItemId());

                        DataCenter.getInstance().currentOrderImgs.add(product.getMainLogo());

                        DataCenter.getInstance().currentOrderTitles.add(product.getItemName());

                        // 商品编号
                        sb.append(product.getItemId()).append("$");
                        // 规格
                        sb.append(product.getAttr()).append("$");
                        // 选择数量
                        sb.append(product.getNum()).append("$");

                        sb.append(product.getOrderPriceType()).append("$");
                        // 选择红包
                        String redPkgId = "0";
                        // The per-item red packet id is always "0".
                        sb.append(redPkgId).append("$");

                        // The source record is looked up by item id and attr.
                        SourceRecord record = SourceRecordService.getRecord(this, product.getItemId(), product.getAttr());

                        // Tilde and dollar signs are stripped from the source values so they
                        // cannot split item fields.
                        if (null == record) {
                            // no record, use the default source values
                            sb.append(SourceRecordService.innerSource.toString().replace("~", "").replace("$", "") + "$"
                                    + SourceRecordService.outerSource.replace("~", "").replace("$", "") + "~");
                        } else {
                            sb.append(record.getInnerSource().replace("~", "").replace("$", "") + "$"
                                    + record.getOuterSource().replace("~", "").replace("$", "") + "~");
                        }
                    }
                }

                // 备注
                String remark = (deal.remark == null) ? "" : deal.remark.replace("~", "").replace("$", "").replace(",", "");
                sb.append(remark).append("~");
                // 店铺优惠券
                String couponId = "0";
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
     * Serializes the current selections for the quote request as
     * dealId~seller~payType~promotion~mailFee~shopType~coupons~items, with deals joined by commas.
     * Coupons are totalType;favorId pairs joined by `$`; for example, cash 2/11 and shop 3/12 give
     * 2;11$3;12. Items are id;num;priceType;attr; followed by a space, also joined by `$`. The
     * trailing separators of coupons, items and deals are trimmed.
     */
    public String getDealList() {

        StringBuilder sb = new StringBuilder();
        if (dealInfoEntity != null && dealInfoEntity.getDealList() != null && dealInfoEntity.getDealList().size() > 0) {
            for (DealShopEntity deal : dealInfoEntity.getDealList()) {
                
                if (deal == null || deal.getSellerUin() == 0 || deal.getErrType() > 0)
                    continue;
                
                sb.append(deal.getDealId()).append("~");
                sb.append(deal.getSellerUin()).append("~");
                sb.append(adapter.payType).append("~");
                sb.append(deal.getPromotion()).append("~");
                // The mail fee is 0 until a ship method is selected.
                sb.append((deal.selectedShip != null) ? deal.selectedShip.mailFee : 0).append("~");
                sb.append(deal.getShopType()).append("~");

                StringBuilder couponSb = new StringBuilder();
                // Coupons are appended in a fixed order: cash, shop, promotion, then other.
                if (deal.selectedCashCoupon != null) {
                    couponSb.append(deal.selectedCashCoupon.totalType).append(";").append(deal.selectedCashCoupon.favorId)
                            .append("$");
                }
                if (deal.selectedShopCoupon != null) {
                    couponSb.append(deal.selectedShopCoupon.totalType).append(";").append(deal.selectedShopCoupon.favorId)
                            .append("$");
                }
                if (deal.selectedPromotion != null) {
                    couponSb.append(deal.selectedPromotion.totalType).append(";").append(deal.selectedPromotion.favorId)
                            .append("$");
                }
                if (deal.selectedOtherCoupon != null) {
                    couponSb.append(deal.selectedOtherCoupon.totalType).append(";").append(deal.selectedOtherCoupon.favorId)
                            .append("$");
                }

                String couponStr = couponSb.toString();
                if (!"".equals(couponStr))
                    couponStr = couponStr.substring(0, couponStr.length() - 1);
                sb.append(couponStr);
                sb.append("~");

                StringBuilder cmdySb = new StringBuilder();
                for (DealItemEntity cmdy : deal.getItemPromoteResult()) {
                    if (cmdy != null) {
                        cmdySb.append(cmdy.getItemId()).append(";");
                        cmdySb.append(cmdy.getNum()).append(";");
                        cmdySb.append(cmdy.getPriceType()).append(";");

                        // If reading the attr throws, a blank field keeps the item's field count
                        // intact.
                        try {
                            cmdySb.append(cmdy.getAttr()).append(";");
                        } catch (Exception e) {
                            e.printStackTrace();
                            cmdySb.append(" ").append(";");
                        }

                        cmdySb.append(" ");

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

        // The last deal's trailing comma is removed. An empty string stays empty.
        if (!"".equals(str))
            str = str.substring(0, str.length() - 1);

        try {
            // The whole string is URL-encoded as UTF-8. If encoding fails, the unencoded string is
            // returned.
            str = URLEncoder.encode(str, "utf-8");
        } catch (Exception e) {
            Log.e("Promote", e.getMessage(), e);
        }

        return str;
    }
}
