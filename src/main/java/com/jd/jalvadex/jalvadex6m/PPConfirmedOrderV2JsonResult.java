/*
 * Parses an order-confirmation JSON response into a tree of deals, items, favor options and
 * shipping choices, then builds the request strings that are sent back to place the order or to
 * query promotions. parseConfrimJsonObj builds that tree from scratch in confirmedOrderV2Vo.
 * parsePromoteJsonObj must run after it, because it only updates deals and items already in the
 * tree, matched by seller and deal id or by item id and attribute. Each non-empty favor list gets
 * an opt-out entry with id "0" at index 0, and the entry with checkStat 1 becomes the selection.
 * Amounts are integers that the code divides by 100 for display.
 */
package com.jd.jalvadex.jalvadex6m;

import android.util.Log;

import com.jd.jalvadex.app.DataCenter;
import com.jd.jalvadex.core.util.StringUtils;
import com.jd.jalvadex.order.entity.DealInfoEntity;
import com.jd.jalvadex.order.entity.DealItemEntity;
import com.jd.jalvadex.order.entity.DealShopEntity;
import com.jd.jalvadex.order.entity.ExpressInfoEntity;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends JsonResult, whose parseJsonObj fills jsonObj and whose isSucceed gates both parse entry
 * points. The nested classes are inner, non-static classes, so each of their instances holds a
 * reference to the enclosing result.
 */
public class PPConfirmedOrderV2JsonResult extends JsonResult implements Serializable {

    /**
     * Created eagerly and shared by both parse methods: the confirm parse replaces its dealList
     * and totalPrice, and the promote parse edits the deals already in it.
     */
    public PPConfirmedOrderV2Vo confirmedOrderV2Vo = new PPConfirmedOrderV2Vo();

    /**
     * Returns true only when the base parse succeeds, the response reports success and no
     * exception escapes the body. A missing data object makes json null, and the exception that
     * follows is swallowed, so the method returns false.
     */
    public boolean parseConfrimJsonObj() {
        boolean result = false;
        if (super.parseJsonObj() && isSucceed()) {
            try {
                JSONObject json = this.jsonObj.optJSONObject("data");
                // totalPrice defaults to 0 when absent and is stored as given; it is not
                // recomputed from the deals, which getTotalPriceToPay sums on its own.
                confirmedOrderV2Vo.totalPrice = json.optInt("totalPrice", 0);

                JSONArray dealArray = json.optJSONArray("dealList");
                // A missing or empty dealList yields a null list here while the method still
                // returns true, so readers of the Vo must handle a null dealList.
                confirmedOrderV2Vo.dealList = parseConfirmedOrderDeals(dealArray);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Second pass over a promotion-query response: it overwrites totalPrice, then merges each deal
     * object into the deals from the earlier confirm parse. Deals in the response that match
     * nothing are ignored, and no deal is added or removed.
     */
    public boolean parsePromoteJsonObj() {
        boolean result = false;
        if (super.parseJsonObj() && isSucceed()) {
            try {
                JSONObject json = this.jsonObj.optJSONObject("data");
                confirmedOrderV2Vo.totalPrice = json.optInt("totalPrice", 0);

                JSONArray dealArray = json.optJSONArray("dealList");
                // If dealList is absent, length() on null throws, the catch swallows it and the
                // method returns false, but totalPrice has already been overwritten.
                int dealLen = dealArray.length();
                for (int i = 0; i < dealLen; i++) {
                    JSONObject dealObj = dealArray.optJSONObject(i);
                    if (dealObj != null) {
                        parsePromoteDeals(dealObj, confirmedOrderV2Vo.dealList);
                    }
                }
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Builds a fresh deal for each JSON object and skips entries that are not objects. Returns
     * null, not an empty list, for a null or empty array. Each deal gets its items, three favor
     * lists and its shipping options, each with its own selection.
     */
    private List<PPConfirmedOrderV2Deal> parseConfirmedOrderDeals(JSONArray dealArray) {
        List<PPConfirmedOrderV2Deal> dealList = null;
        if (dealArray != null && dealArray.length() != 0) {
            int len = dealArray.length();
            dealList = new ArrayList<PPConfirmedOrderV2Deal>(len);

            for (int i = 0; i < len; i++) {
                JSONObject dealObj = dealArray.optJSONObject(i);
                if (dealObj == null) {
                    continue;
                }
                PPConfirmedOrderV2Deal dealPo = new PPConfirmedOrderV2Deal();
                dealPo.dealId = dealObj.optLong("dealId", 0);
                dealPo.dealFee = dealObj.optInt("tradeFee", 0);
                dealPo.shopType = dealObj.optInt("shopType", 0);
                dealPo.shopName = dealObj.optString("shopName", "");
                dealPo.sellerUin = dealObj.optLong("sellerUin", 0);
                dealPo.postStat = dealObj.optInt("postStat", 0);
                dealPo.promotion = dealObj.optInt("promotion", 0);
                dealPo.favorFee = dealObj.optInt("favorFee", 0);

                /* 解析商品 */
                JSONArray cmdyArray = dealObj.optJSONArray("itemPromoteResult");
                // Items come from itemPromoteResult; a null result leaves cmdyList null, which
                // toMakeOrderString iterates without a check.
                dealPo.cmdyList = parseConfirmedOrderCmdys(cmdyArray);

                /* 解析代金券 */
                JSONArray cashArray = dealObj.optJSONArray("cashCoupons");
                // allowFee 0 means no cap suffix is added to these descriptions.
                ParseHolder<PPConfirmedOrderV2Favor> cashHolder = parseConfirmedOrderFavors(cashArray, 0);
                // A null holder means the key was absent; the deal then keeps a null list and a
                // null selection.
                if (cashHolder != null) {
                    dealPo.cashCouponList = cashHolder.list;
                    dealPo.selectedCashCoupon = cashHolder.selected;
                }
                // The opt-out entry (id "0", price 0) goes at index 0 only when at least one real
                // option exists, so an empty array gives an empty list with no opt-out. The
                // server-picked selection is unaffected and stays null when no entry had checkStat
                // 1.
                if ((dealPo.cashCouponList != null) && (dealPo.cashCouponList.size() > 0)) {
                    dealPo.cashCouponList.add(0, new PPConfirmedOrderV2Favor("0", "不使用代金券", 0));
                }

                /* 解析优惠券 */
                JSONArray couponArray = dealObj.optJSONArray("shopCoupons");
                ParseHolder<PPConfirmedOrderV2Favor> couponHolder = parseConfirmedOrderFavors(couponArray, 0);
                if (couponHolder != null) {
                    dealPo.shopCouponList = couponHolder.list;
                    dealPo.selectedShopCoupon = couponHolder.selected;
                }
                if ((dealPo.shopCouponList != null) && (dealPo.shopCouponList.size() > 0)) {
                    // Same opt-out rule as the cash coupons, applied to shop coupons.
                    dealPo.shopCouponList.add(0, new PPConfirmedOrderV2Favor("0", "不使用店铺优惠券", 0));
                }

                /* 解析优惠 */
                JSONArray promArray = dealObj.optJSONArray("shopPromotions");
                ParseHolder<PPConfirmedOrderV2Favor> promHolder = parseConfirmedOrderFavors(promArray, 0);
                if (promHolder != null) {
                    dealPo.shopPromList = promHolder.list;
                    dealPo.selectedShopProm = promHolder.selected;
                }
                if ((dealPo.shopPromList != null) && (dealPo.shopPromList.size() > 0)) {
                    // Same opt-out rule, applied to shop promotions.
                    dealPo.shopPromList.add(0, new PPConfirmedOrderV2Favor("0", "不参加店铺促销", 0));
                }

                /* 解析运费 */
                JSONArray shipArray = dealObj.optJSONArray("shipCalcInfos");
                // Shipping uses its own parser because its selection comes from comparing ShipInfo
                // objects, not from checkStat.
                ParseHolder<ShipInfo> shipHolder = parseparseConfirmedOrderShips(shipArray);
                if (shipHolder != null) {
                    dealPo.shipList = shipHolder.list;
                    dealPo.selectedShip = shipHolder.selected;
                }

                /* 添加 */
                dealList.add(dealPo);
            }
        }
        return dealList;
    }

    /**
     * Returns null for a null or empty array; otherwise it returns one item per JSON object and
     * skips entries that are not objects. The allowFee value is not stored on the item and only
     * feeds the red-package descriptions.
     */
    private List<PPConfirmedOrderV2Cmdy> parseConfirmedOrderCmdys(JSONArray cmdyArray) {
        List<PPConfirmedOrderV2Cmdy> cmdyList = null;
        if (cmdyArray == null || cmdyArray.length() == 0) {
            return cmdyList;
        }
        int len = cmdyArray.length();
        cmdyList = new ArrayList<PPConfirmedOrderV2Cmdy>(len);

        for (int i = 0; i < len; i++) {
            JSONObject cmdyObj = cmdyArray.optJSONObject(i);
            if (cmdyObj == null) {
                continue;
            }
            PPConfirmedOrderV2Cmdy cmdyPo = new PPConfirmedOrderV2Cmdy();
            cmdyPo.itemCode = cmdyObj.optString("itemId", "");
            cmdyPo.itemName = cmdyObj.optString("itemName", "");
            cmdyPo.itemAttr = cmdyObj.optString("attr", "");
            cmdyPo.imageUrl = cmdyObj.optString("mainLogo", "");
            cmdyPo.itemNum = cmdyObj.optInt("num", 0);
            cmdyPo.price = cmdyObj.optInt("price", 0);
            cmdyPo.priceDesc = cmdyObj.optString("priceDesc", "");
            cmdyPo.priceType = cmdyObj.optInt("priceType", 0);
            cmdyPo.orderPriceType = cmdyObj.optInt("orderPriceType", 0);
            cmdyPo.totalPrice = cmdyObj.optInt("totalMoney", 0);
            // allowFee caps how much a red package may offset for this item. A positive value is
            // appended to every red-package description; for example, 1550 shows as 15 through
            // integer division by 100.
            int redPkgAllowFee = cmdyObj.optInt("allowFee", 0);

            /* 解析红包 */
            JSONArray redPkgArray = cmdyObj.optJSONArray("redPackages");
            ParseHolder<PPConfirmedOrderV2Favor> redPkgHolder = parseConfirmedOrderFavors(redPkgArray,
                    redPkgAllowFee);
            if (redPkgHolder != null) {
                cmdyPo.redPackageList = redPkgHolder.list;
                cmdyPo.selectedRedPackage = redPkgHolder.selected;
            }
            // The red-package opt-out entry follows the same rule: it is added first, and only
            // when real packages exist.
            if (cmdyPo.redPackageList != null && cmdyPo.redPackageList.size() > 0) {
                cmdyPo.redPackageList.add(0, new PPConfirmedOrderV2Favor("0", "不使用红包", 0));
            }

            /* 添加 */
            cmdyList.add(cmdyPo);
        }
        return cmdyList;
    }

    /**
     * Converts a favor array into a ParseHolder of all entries plus the selected one. Returns null
     * only for a null array; an empty array gives an empty list with a null selection.
     */
    private ParseHolder<PPConfirmedOrderV2Favor> parseConfirmedOrderFavors(JSONArray favArray, int allowFee) {
        if (favArray == null) {
            return null;
        }
        int size = favArray.length();
        List<PPConfirmedOrderV2Favor> list = new ArrayList<PPConfirmedOrderV2Favor>(size);
        PPConfirmedOrderV2Favor selected = null;

        for (int i = 0; i < size; i++) {
            JSONObject obj = favArray.optJSONObject(i);
            PPConfirmedOrderV2Favor favPo = new PPConfirmedOrderV2Favor();
            favPo.checkStat = obj.optInt("checkStat", 0);
            favPo.favorDesc = obj.optString("favorDesc", "");
            if (allowFee > 0) {
                // With allowFee 2000 the suffix shows the cap as 20; a fee of 250 shows as 2,
                // because the division truncates.
                favPo.favorDesc += String.format("  最多可抵%d元", allowFee / 100);
            }
            favPo.favorId = obj.optString("favorId", "");
            favPo.favorPrice = obj.optInt("favorPrice", 0);
            favPo.postStat = obj.optInt("postStat", 0);
            favPo.totalType = obj.optInt("totalType", 0);

            // checkStat 1 marks a server preselection. Because selected is overwritten in array
            // order, the last such entry wins when several are marked.
            if (favPo.checkStat == 1) {
                selected = favPo;
            }
            list.add(favPo);
        }
        return new ParseHolder<PPConfirmedOrderV2Favor>(list, selected);
    }

    /**
     * Unlike the favor parser, this returns null for an empty array too. The result holds every
     * ship object parsed, plus the one chosen by ShipInfo ordering.
     */
    private ParseHolder<ShipInfo> parseparseConfirmedOrderShips(JSONArray shipArray) {
        if (shipArray == null || shipArray.length() == 0) {
            return null;
        }
        int size = shipArray.length();
        List<ShipInfo> shipInfoList = new ArrayList<ShipInfo>(size);
        ShipInfo selected = null;

        for (int i = 0; i < size; i++) {
            JSONObject shipObj = shipArray.optJSONObject(i);
            if (shipObj == null) {
                continue;
            }
            // fromJSONObjectV2 builds each ShipInfo; entries that are not objects are skipped
            // before it is called.
            ShipInfo ship = ShipInfo.fromJSONObjectV2(shipObj);
            shipInfoList.add(ship);

            // selected starts null and is replaced whenever the new ship compares below the
            // current pick, so the least ship by ShipInfo.compareTo is kept. The first comparison
            // passes null as the argument.
            if (ship.compareTo(selected) < 0) {
                selected = ship;
            }
        }
        return new ParseHolder<ShipInfo>(shipInfoList, selected);
    }

    /**
     * Finds the existing deal with the same sellerUin and dealId, then updates its fees, items,
     * favor lists and possibly its shipping cost in place. A sellerUin of 0, an empty deal list or
     * no match ends the call with no change.
     */
    private void parsePromoteDeals(JSONObject dealObj, List<PPConfirmedOrderV2Deal> dealList) {
        if (dealObj == null) {
            return;
        }
        long sellerUin = dealObj.optLong("sellerUin", 0);
        if (sellerUin == 0 || dealList == null || dealList.size() == 0) {
            return;
        }
        long dealId = dealObj.optLong("dealId", 0);

        PPConfirmedOrderV2Deal dealPo = null;

        for (Iterator<PPConfirmedOrderV2Deal> iterator = dealList.iterator(); iterator.hasNext();) {
            PPConfirmedOrderV2Deal deal = iterator.next();
            // Both ids must match, so a deal with the same seller but another dealId counts as a
            // different deal. The first match wins.
            if (deal != null && deal.sellerUin == sellerUin && deal.dealId == dealId) {
                dealPo = deal;
                break;
            }
        }
        if (dealPo == null) {
            return;
        }
        dealPo.dealFee = dealObj.optInt("tradeFee", 0);
        dealPo.favorFee = dealObj.optInt("favorFee", 0);

        /* 解析商品 */
        JSONArray cmdyArray = dealObj.optJSONArray("itemPromoteResult");
        // Each item object is merged into the deal's existing items. Items are never added, so an
        // item that appears only in this response is dropped.
        if (cmdyArray != null && cmdyArray.length() > 0) {
            int cmdySize = cmdyArray.length();
            for (int i = 0; i < cmdySize; i++) {
                JSONObject cmdyObject = cmdyArray.optJSONObject(i);
                if (cmdyObject == null) {
                    continue;
                }
                parsePromoteCmdys(cmdyObject, dealPo.cmdyList);
            }
        }

        /* 解析代金券 */
        JSONArray cashArray = dealObj.optJSONArray("cashCoupons");
        ParseHolder<PPConfirmedOrderV2Favor> cashHolder = parseConfirmedOrderFavors(cashArray, 0);
        // Unlike the confirm pass, the list is replaced only when the key is present. An absent
        // key leaves the earlier list and selection as they were, opt-out entry included.
        if (cashHolder != null) {
            dealPo.cashCouponList = cashHolder.list;
            dealPo.selectedCashCoupon = cashHolder.selected;
            if ((dealPo.cashCouponList != null) && (dealPo.cashCouponList.size() > 0)) {
                dealPo.cashCouponList.add(0, new PPConfirmedOrderV2Favor("0", "不使用代金券", 0));
            }
        }

        /* 解析优惠券 */
        JSONArray couponArray = dealObj.optJSONArray("shopCoupons");
        // Same keep-when-absent rule for shop coupons.
        ParseHolder<PPConfirmedOrderV2Favor> couponHolder = parseConfirmedOrderFavors(couponArray, 0);
        if (couponHolder != null) {
            dealPo.shopCouponList = couponHolder.list;
            dealPo.selectedShopCoupon = couponHolder.selected;
            if ((dealPo.shopCouponList != null) && (dealPo.shopCouponList.size() > 0)) {
                dealPo.shopCouponList.add(0, new PPConfirmedOrderV2Favor("0", "不使用店铺优惠券", 0));
            }
        }

        /* 解析优惠 */
        JSONArray promArray = dealObj.optJSONArray("shopPromotions");
        // Same keep-when-absent rule for shop promotions.
        ParseHolder<PPConfirmedOrderV2Favor> promHolder = parseConfirmedOrderFavors(promArray, 0);
        if (promHolder != null) {
            dealPo.shopPromList = promHolder.list;
            dealPo.selectedShopProm = promHolder.selected;
            if ((dealPo.shopPromList != null) && (dealPo.shopPromList.size() > 0)) {
                dealPo.shopPromList.add(0, new PPConfirmedOrderV2Favor("0", "不参加店铺促销", 0));
            }
        }

        /* 解析运费 */
        if (dealPo.selectedShip != null && dealPo.selectedShip.payType.equals("1")) {
            JSONArray shipArray = dealObj.optJSONArray("shipCalcInfos");
            dealPo.selectedShip = parsePromoteShipInfo(dealPo.selectedShip, shipArray);
        }
    }

    /**
     * Matches the response item to an existing one by itemId and attr through isSameCmdy, then
     * overwrites its price fields and red packages. Name, image and quantity keep the values from
     * the confirm pass.
     */
    private void parsePromoteCmdys(JSONObject cmdyObj, List<PPConfirmedOrderV2Cmdy> cmdyList) {
        if (cmdyObj == null || cmdyList == null || cmdyList.size() == 0) {
            return;
        }
        PPConfirmedOrderV2Cmdy cmdyPo = null;

        String itemCode = cmdyObj.optString("itemId", "");
        String itemAttr = cmdyObj.optString("attr", "");
        for (Iterator<PPConfirmedOrderV2Cmdy> iterator = cmdyList.iterator(); iterator.hasNext();) {
            PPConfirmedOrderV2Cmdy cmdy = iterator.next();
            if (cmdy != null && cmdy.isSameCmdy(itemCode, itemAttr)) {
                cmdyPo = cmdy;
                break;
            }
        }
        if (cmdyPo == null) {
            return;
        }
        cmdyPo.price = cmdyObj.optInt("price", 0);
        cmdyPo.priceType = cmdyObj.optInt("priceType", 0);
        cmdyPo.orderPriceType = cmdyObj.optInt("orderPriceType", 0);
        cmdyPo.totalPrice = cmdyObj.optInt("totalMoney", 0);
        cmdyPo.priceDesc = cmdyObj.optString("priceDesc", "");
        int redPkgAllowFee = cmdyObj.optInt("allowFee", 0);

        /* 解析红包 */
        JSONArray redPkgArray = cmdyObj.optJSONArray("redPackages");
        // Same replacement rule as the deal favors: an absent redPackages key keeps the earlier
        // list and selection.
        ParseHolder<PPConfirmedOrderV2Favor> redPkgHolder = parseConfirmedOrderFavors(redPkgArray, redPkgAllowFee);
        if (redPkgHolder != null) {
            cmdyPo.redPackageList = redPkgHolder.list;
            cmdyPo.selectedRedPackage = redPkgHolder.selected;
            if (cmdyPo.redPackageList != null && cmdyPo.redPackageList.size() > 0) {
                cmdyPo.redPackageList.add(0, new PPConfirmedOrderV2Favor("0", "不使用红包", 0));
            }
        }
    }

    /**
     * Copies name and fee from the first shipCalcInfos entry onto the given ShipInfo itself and
     * returns that same object. Any other reference to it, including its entry in the deal's
     * shipList, therefore sees the new values. Later entries are ignored.
     */
    private ShipInfo parsePromoteShipInfo(ShipInfo curShip, JSONArray shipArray) {
        if (curShip == null || shipArray == null || shipArray.length() == 0) {
            return curShip;
        }
        JSONObject shipObj = shipArray.optJSONObject(0);
        if (shipObj != null) {
            curShip.name = shipObj.optString("name", "");
            curShip.costInFen = shipObj.optInt("fee", 0);
        }
        return curShip;
    }

    /**
     * Pairs a parsed list with its selected element. selected may be null; when it is set, it is
     * one of the objects in list itself.
     */
    public class ParseHolder<T> {
        public List<T> list;
        public T selected;

        public ParseHolder(List<T> list, T selected) {
            this.list = list;
            this.selected = selected;
        }
    }

    /**
     * Top-level view of the parsed order: the deals, the server total, and an optional codExpress
     * whose pay type and mail fee override every deal's shipping in toQueryPromString.
     */
    public class PPConfirmedOrderV2Vo implements Serializable {
        public List<PPConfirmedOrderV2Deal> dealList;
        public int totalPrice;

        public ExpressInfoEntity codExpress;

        /**
         * Recomputes the payable total from the deals rather than using totalPrice. For example, a
         * deal of 5000 plus 800 shipping and a deal of 3000 with free shipping sum to 8800.
         */
        public int getTotalPriceToPay() {
            int total = 0;
            if (dealList != null && dealList.size() > 0) {
                for (PPConfirmedOrderV2Deal dealPo : dealList) {
                    total += dealPo.getTotalPriceToPay();
                }
            }
            return total;
        }

        public int getTotalShipFee(int type) {
            int fee = 0;
            if (dealList != null && dealList.size() > 0) {
                for (PPConfirmedOrderV2Deal dealPo : dealList) {
                    // Deals with no shipping options are skipped even when selectedShip is set.
                    if (dealPo.shipList == null || dealPo.shipList.size() == 0) {
                        continue;
                    }
                    ShipInfo shipInfo = dealPo.selectedShip;
                    if (shipInfo != null) {
                        // Sums only the selected ship of each deal.
                        // Type 0 gives costInFen minus mailFee per selected ship; any other type
                        // gives mailFee.
                        fee += (type == 0) ? shipInfo.costInFen - shipInfo.mailFee : shipInfo.mailFee;
                    }
                }
            }
            return fee;
        }

        /**
         * Builds the place-order parameter. For each deal with a nonzero sellerUin it writes
         * payType~promId~sellerUin~mailType~cashId~, then
         * itemCode$attr$num$orderPriceType$redPkgId~ for each item, then memo~couponId and a
         * comma. Favors that are not selected are sent as "0".
         */
        public String toMakeOrderString() {
            StringBuilder sb = new StringBuilder();

            if (dealList != null && dealList.size() > 0) {
                for (PPConfirmedOrderV2Deal dealPo : dealList) {
                    if (dealPo == null || dealPo.sellerUin == 0) {
                        continue;
                    }
                    // Example before encoding: payType "0", no selections, seller 123, mailType 2
                    // and one item A1 with attr red and quantity 1 give
                    // 0~0~123~2~0~A1$red$1$0$0~~0, with the empty memo between the two tildes.
                    sb.append(dealPo.selectedShip.payType).append("~");
                    String promId = "0";
                    if (dealPo.selectedShopProm != null) {
                        promId = dealPo.selectedShopProm.favorId;
                    }
                    sb.append(promId).append("~");
                    sb.append(dealPo.sellerUin).append("~");
                    sb.append(dealPo.selectedShip.mailType).append("~");
                    String cashId = "0";
                    if (dealPo.selectedCashCoupon != null) {
                        cashId = dealPo.selectedCashCoupon.favorId;
                    }
                    sb.append(cashId).append("~");

                    // Every item ends with ~, so the memo follows straight after the last item's
                    // red-package id.
                    for (PPConfirmedOrderV2Cmdy cmdyPo : dealPo.cmdyList) {
                        if (cmdyPo == null) {
                            continue;
                        }
                        sb.append(cmdyPo.itemCode).append("$");
                        sb.append(cmdyPo.itemAttr).append("$");
                        sb.append(cmdyPo.itemNum).append("$");
                        sb.append(cmdyPo.orderPriceType).append("$");

                        String redPkgId = "0";
                        if (cmdyPo.selectedRedPackage != null) {
                            redPkgId = cmdyPo.selectedRedPackage.favorId;
                        }
                        sb.append(redPkgId).append("~");
                    }
                    sb.append(dealPo.memo).append("~");
                    String couponId = "0";
                    if (dealPo.selectedShopCoupon != null) {
                        couponId = dealPo.selectedShopCoupon.favorId;
                    }
                    // The trailing comma after the last deal is kept here, unlike in
                    // toQueryPromString, which strips it.
                    sb.append(couponId).append(",");
                }
            }

            String value = sb.toString();
            try {
                // The whole string is URL-encoded as UTF-8; if encoding throws, the error is
                // logged and the raw string is returned.
                value = URLEncoder.encode(value, "utf-8");
            } catch (Exception e) {
                Log.e("TAG", e.getMessage(), e);
            }
            return value;
        }

        /**
         * Builds the promotion-query parameter from the deal info held by DataCenter, not from
         * this Vo's dealList; only codExpress comes from the Vo. Falls back to the problem deal
         * list when the main one is empty, and returns an empty string when both are empty.
         */
        public String toQueryPromString() {
            StringBuilder sb = new StringBuilder();
            DealInfoEntity confirmedOrder = DataCenter.getInstance().getCurrentDealInfo();
            List<DealShopEntity> dealList = confirmedOrder.getDealList();
            if (dealList.size() == 0) {
                dealList = confirmedOrder.getProblemDealList();
            }
            if (dealList.size() != 0) {
                for (DealShopEntity dealPo : dealList) {
                    if (dealPo == null || dealPo.getSellerUin() == 0) {
                        continue;
                    }
                    sb.append(dealPo.getDealId()).append("~");
                    sb.append(dealPo.getSellerUin()).append("~");
                    int selectedShipPayType = 0;
                    if (null != dealPo.selectedShip) {
                        selectedShipPayType = dealPo.selectedShip.payType;
                    }
                    // A non-null codExpress overrides the ship's pay type for every deal, and its
                    // mailFee likewise overrides the postage below.
                    if (null != codExpress) {
                        selectedShipPayType = codExpress.payType;
                    }
                    sb.append(selectedShipPayType).append("~");
                    sb.append(dealPo.getPromotion()).append("~");
                    int postage = 0;
                    if (null != dealPo.selectedShip) {
                        postage = dealPo.selectedShip.mailFee;
                    }
                    if (null != codExpress) {
                        postage = codExpress.mailFee;
                    }
                    sb.append(postage).append("~");
                    sb.append(dealPo.getShopType()).append("~");
                    // appendDealPromId
                    StringBuilder discountSb = new StringBuilder();
                    if (dealPo.selectedCashCoupon != null) {
                        discountSb.append(dealPo.selectedCashCoupon.totalType).append(";")
                                .append(dealPo.selectedCashCoupon.favorId).append("$");
                    }
                    if (dealPo.selectedShopCoupon != null) {
                        discountSb.append(dealPo.selectedShopCoupon.totalType).append(";")
                                .append(dealPo.selectedShopCoupon.favorId).append("$");
                    }
                    if (null != dealPo.selectedPromotion) {
                        discountSb.append(dealPo.selectedPromotion.totalType).append(";")
                                .append(dealPo.selectedPromotion.favorId).append("$");
                    }

                    String discountStr = discountSb.toString();
                    // Drops the trailing $ left by the last pair. An empty builder is left as it
                    // is, so a deal with no discounts writes an empty field between two tildes.
                    if (!StringUtils.isBlank(discountStr)) {
                        discountStr = discountStr.substring(0, discountStr.length() - 1);
                    }
                    sb.append(discountStr).append("~");
                    // appendCmdyInfos
                    StringBuilder cmdySb = new StringBuilder();
                    List<DealItemEntity> itemPromoteResult = dealPo.getItemPromoteResult();
                    // Each item becomes itemId;num;priceType;attr; followed by a single-space
                    // red-package field and $. One item therefore reads 77;2;0;red; once the
                    // trailing $ is cut.
                    for (DealItemEntity itemPo : itemPromoteResult) {
                        if (itemPo == null) {
                            continue;
                        }
                        cmdySb.append(itemPo.getItemId()).append(";");
                        cmdySb.append(itemPo.getNum()).append(";");
                        cmdySb.append(itemPo.getPriceType()).append(";");
                        try {
                            cmdySb.append(itemPo.getAttr()).append(";");
                        } catch (Exception e) {
                            e.printStackTrace();
                            cmdySb.append(" ").append(";");
                        }
                        String redPkgId = " ";
                        cmdySb.append(redPkgId).append("$");
                    }

                    String cmdyStr = cmdySb.toString();
                    if (!StringUtils.isBlank(cmdyStr)) {
                        // Removes the last $; each deal entry then ends with a comma, and the step
                        // after the loop strips the comma from the last deal.
                        cmdyStr = cmdyStr.substring(0, cmdyStr.length() - 1);
                    }
                    sb.append(cmdyStr).append(",");

                }
                String str = sb.toString();
                // 去掉最后的逗号
                if (!StringUtils.isBlank(str)) {
                    str = str.substring(0, str.length() - 1);
                }
                return str;
            } else {
                return "";
            }
        }
    }

    /**
     * One shop order in the confirmation: ids and fees from the response, the items, three favor
     * lists each with its selection, the shipping options with the chosen one, and a memo that the
     * parsers never set and that toMakeOrderString sends as it is.
     */
    public class PPConfirmedOrderV2Deal implements Serializable {
        public long dealId;
        public long sellerUin;
        public int dealFee;
        public int promotion;
        public String shopName = "";
        public int postStat;
        public int shopType;
        public int favorFee;

        public List<PPConfirmedOrderV2Cmdy> cmdyList;
        public List<PPConfirmedOrderV2Favor> cashCouponList;
        public PPConfirmedOrderV2Favor selectedCashCoupon = null;
        public List<PPConfirmedOrderV2Favor> shopCouponList;
        public PPConfirmedOrderV2Favor selectedShopCoupon = null;
        public List<PPConfirmedOrderV2Favor> shopPromList;
        public PPConfirmedOrderV2Favor selectedShopProm = null;
        public List<ShipInfo> shipList;
        public ShipInfo selectedShip = null;
        public String memo = "";

        /**
         * Free shipping needs a selected shop promotion with postStat 1 and a selected ship whose
         * payType is "0". With no promotion selected the result is false.
         */
        public boolean isFreeShip() {
            if (selectedShopProm != null) {
                return selectedShopProm.postStat == 1
                        && selectedShip != null
                        && selectedShip.payType.equals("0");
            } else {
                return false;
            }
        }

        /**
         * Adds the selected ship's costInFen to dealFee unless shipping is free. For example,
         * dealFee 5000 with cost 800 gives 5800, or 5000 when isFreeShip holds. Favor prices are
         * not subtracted here.
         */
        public int getTotalPriceToPay() {
            int total = dealFee;
            if (!isFreeShip() && selectedShip != null) {
                total += selectedShip.costInFen;
            }
            return total;
        }
    }

    /**
     * One item line. itemCode and itemAttr together identify it when promotion results are merged.
     */
    public class PPConfirmedOrderV2Cmdy implements Serializable {
        public String itemCode = "";
        public String itemName = "";
        public String itemAttr = "";
        public String imageUrl = "";
        public int itemNum;
        public int price;
        public String priceDesc = "";
        public int priceType;
        public int orderPriceType;
        public int totalPrice;

        public List<PPConfirmedOrderV2Favor> redPackageList = null;
        public PPConfirmedOrderV2Favor selectedRedPackage = null;

        /**
         * Both stored fields must be non-null and equal to the arguments, so an item with an empty
         * attribute matches only an empty cmdyAttr.
         */
        public boolean isSameCmdy(String cmdyCode, String cmdyAttr) {
            return itemCode != null && itemAttr != null
                    && itemCode.equals(cmdyCode) && itemAttr.equals(cmdyAttr);
        }
    }

    /**
     * A selectable favor option such as a coupon, a promotion or a red package. checkStat 1 marks
     * the server's preselection, and totalType is sent together with favorId in the promotion
     * query.
     */
    public class PPConfirmedOrderV2Favor implements Serializable {
        public String favorDesc = "";
        public String favorId = "";
        public int checkStat;
        public int favorPrice;
        public int postStat;
        public int totalType;

        /**
         * Only checks that favorId is non-null, so the opt-out entries with id "0" also count as
         * valid.
         */
        public boolean isValid() {
            return favorId != null;
        }

        public PPConfirmedOrderV2Favor() {
        }

        /**
         * Builds a synthetic entry such as an opt-out option. A null id becomes "0", the same
         * value the request builders send when nothing is selected.
         */
        public PPConfirmedOrderV2Favor(String id, String instruce, int value) {
            favorId = (id == null) ? "0" : id;
            favorDesc = instruce;
            favorPrice = value;
        }

        @Override
        public String toString() {
            // Converting a favor to a string yields only its description, including any allowFee
            // suffix.
            return favorDesc;
        }
    }
}
