/*
 * Turns one JSON object carrying shop, order and commodity values into fields, nested choice lists
 * and the entries currently picked. parseJsonPaiCheapEntity reads the flat values, passes the
 * first commodity entry to the inner Commodity, builds the SalePromotion, RedPackageInfoObj and
 * ShipCalcVos lists, and records which entries are selected. getAvailableBalance and
 * getAvailablePromotions later filter those lists, so they depend on a parse having run. The inner
 * classes are non-static, so each needs an enclosing PaiCheapEntity to be created, and scalar
 * values that are missing or JSON null become 0 or empty text.
 */
package com.jd.jalvadex.order.entity.paicheap;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaiCheapEntity {

    /**
     * 商品信息
     */
    public Commodity commodity;
    /**
     * 店铺名称
     */
    public String shopName;
    /**
     * 店铺id
     */
    public long shopId;
    /**
     * 0不可用，1可用
     */
    public int promotion;
    /**
     * 0不可开发票，1可开发票
     */
    public int fapiao;
    /**
     * 是否在售 0非预售 1预售 2实时采购 3维修 4打折即买
     */
    public int postStat;

    public String orderId;
    /**
     * 0:正价,1:闲置,2:团购试销,3:公益活动
     */

    public int shopProp;
    /**
     * 2货到付款
     */
    public int payOnReceive;
    /**
     * 商品总价
     */
    public int amount;


    /**
     * These lists stay null until parseJsonPaiCheapEntity builds them, and each successful parse
     * replaces them with new lists.
     */
    public List<SalePromotion> salePromotions;
    public List<RedPackageInfoObj> balance;
    public List<ShipCalcVos> shipCalcVoses;
    public int shopType;
    public List<ShopCoupon> shopCoupons;
    public List<WgCoupon> wgCoupons;

    /**
     * The selected fields point at entries inside the lists above, not copies; a later parse that
     * finds no selected entry leaves the old selectedPromotion or selectedBalance in place, while
     * selectedShip is reassigned on every parse that gets that far.
     */
    public SalePromotion selectedPromotion;
    public RedPackageInfoObj selectedBalance;
    public ShipCalcVos selectedShip;

    public ShopCoupon selectedShopCoupon;
    public WgCoupon selectedWgCoupon;

    /**
     * Only ever switched to true during parsing, once any promotion has a nonzero available; a
     * later parse does not clear it.
     */
    public boolean promotionAvailable = false;//该活动可使用

    /**
     * When hasObj is false, fapiao, promotion, shopProp, payOnReceive and the commodity's cName,
     * image, maxBuy, stockNum and comdyType keep their previous values, so a call with false after
     * a call with true updates the rest and leaves those as they were.
     */
    public void parseJsonPaiCheapEntity(boolean hasObj, JSONObject jsonObj) {

        // isNull is true both for a missing key and for JSON null, so either case yields 0 here
        // and in the reads below.
        amount = jsonObj.isNull("amount") ? 0 : jsonObj.optInt("amount");

        if (hasObj) {

            fapiao = jsonObj.isNull("fapiao") ? 0 : jsonObj.optInt("fapiao");
            promotion = jsonObj.isNull("promotion") ? 0 : jsonObj.optInt("promotion");
            shopProp = jsonObj.isNull("shopProp") ? 0 : jsonObj.optInt("shopProp");
            payOnReceive = jsonObj.isNull("payOnReceive") ? 0 : jsonObj.optInt("payOnReceive");

        }
        orderId = jsonObj.isNull("orderId") ? "" : jsonObj.optString("orderId");
        postStat = jsonObj.isNull("postStat") ? 0 : jsonObj.optInt("postStat");
        shopId = jsonObj.isNull("shopId") ? 0 : jsonObj.optLong("shopId");
        shopName = jsonObj.isNull("shopName") ? "" : jsonObj.optString("shopName");
        shopType = jsonObj.isNull("shopType") ? 0 : jsonObj.optInt("shopType");

        try {

            // Reusing the existing commodity keeps its hasObj-gated fields across parses; the
            // field type is the inner Commodity, which shadows the package-level class of the same
            // name.
            if (commodity == null) {
                commodity = new Commodity();
            }
            JSONArray commoditys = jsonObj.optJSONArray("commodity");
            if (commoditys != null) {
                // Only the first array entry is parsed; an empty array makes getJSONObject throw
                // JSONException, which jumps to the catch and leaves the lists below as they were
                // before the call.
                commodity.parseJsonCommodity(hasObj, commoditys.getJSONObject(0));
            }

            // A fresh list on each call keeps entries from an earlier parse out, and it makes
            // index i in the loop match the entry just added.
            salePromotions = new ArrayList<PaiCheapEntity.SalePromotion>();
            JSONArray array_salePromotion = jsonObj.optJSONArray("salePromotion");
            if (array_salePromotion != null) {
                for (int i = 0; i < array_salePromotion.length(); i++) {
                    this.salePromotions.add((new SalePromotion(array_salePromotion.getJSONObject(i))));

                    // Once true it stays true: for available values 0, 1, 0 it goes false, then
                    // true, and the guard skips the third entry.
                    if (!promotionAvailable) {
                        promotionAvailable = this.salePromotions.get(i).available == 0 ? false : true;
                    }
                    // The last entry with a nonzero selected wins: for selected values 1, 0, 1 the
                    // third promotion ends up in selectedPromotion, and with none selected the
                    // previous value stays.
                    if (this.salePromotions.get(i).selected != 0) {
                        selectedPromotion = this.salePromotions.get(i);
                    }
                }
            }

            balance = new ArrayList<RedPackageInfoObj>();
            JSONArray array_balance = jsonObj.optJSONArray("balance");
            if (array_balance != null) {
                for (int i = 0; i < array_balance.length(); i++) {
                    this.balance.add((new RedPackageInfoObj(array_balance.getJSONObject(i))));
                    // Same rule as for promotions: the last selected balance entry wins, and no
                    // match keeps the earlier selectedBalance.
                    if (this.balance.get(i).selected != 0) {
                        selectedBalance = this.balance.get(i);
                    }
                }
            }
            shipCalcVoses = new ArrayList<PaiCheapEntity.ShipCalcVos>();
            JSONArray array_shipCalcVos = jsonObj.optJSONArray("shipCalcVos");
            if (array_shipCalcVos != null) {
                for (int i = 0; i < array_shipCalcVos.length(); i++) {
                    this.shipCalcVoses.add((new ShipCalcVos(array_shipCalcVos.getJSONObject(i))));
                }
            }

            // Defaults to the first ShipCalcVos entry and is cleared to null when the array is
            // missing or empty, unlike the other selections.
            if (shipCalcVoses.size() >= 1) {
                selectedShip = shipCalcVoses.get(0);
            } else {
                selectedShip = null;
            }

            // Both coupon lists are reset to empty on every call; no JSON is read into them.
            shopCoupons = new ArrayList<PaiCheapEntity.ShopCoupon>();
            wgCoupons = new ArrayList<PaiCheapEntity.WgCoupon>();

        } catch (JSONException e) {
            // A JSONException from a malformed array entry ends parsing here, and fields set
            // before the failure keep their new values.
            e.printStackTrace();
        }
    }

    /**
     * Returns a new list of the balance entries whose available is nonzero, in their original
     * order, without changing balance; balance must already be built by a parse or the loop throws
     * NullPointerException.
     */
    public List<RedPackageInfoObj> getAvailableBalance() {
        List<RedPackageInfoObj> balanceList = new ArrayList<RedPackageInfoObj>();
        for (RedPackageInfoObj redPackage : balance) {
            if (redPackage.available != 0) {
                balanceList.add(redPackage);
            }
        }
        return balanceList;
    }

    /**
     * Filters salePromotions the same way; any nonzero available counts, not only 1, and
     * salePromotions must already be built by a parse.
     */
    public List<SalePromotion> getAvailablePromotions() {
        List<SalePromotion> salePromotionList = new ArrayList<SalePromotion>();
        for (SalePromotion salePromotion : salePromotions) {
            if (salePromotion.available != 0) {
                salePromotionList.add(salePromotion);
            }
        }
        return salePromotionList;
    }

    /**
     * Holds one set of fee values read from a JSON object; parseJsonPaiCheapEntity does not build
     * it.
     */
    public class SftplDetail {
        /**
         * codCountFee
         */
        public int codCountFee;
        /**
         * codShipFree
         */
        public int codShipFree;
        /**
         * favFee
         */
        public int favFee;
        /**
         * fee
         */
        public int fee;
        /**
         * finalFee
         */
        public int finalFee;
        /**
         * itemCode
         */
        public String itemCode;
        /**
         * mailType
         */
        public int mailType;
        /**
         * name
         */
        public String name;

        /**
         * Each field falls back to 0 or empty text when its key is missing or JSON null.
         */
        public SftplDetail(JSONObject jsonObj) {
            codCountFee = jsonObj.isNull("codCountFee") ? 0 : jsonObj.optInt("codCountFee");
            codShipFree = jsonObj.isNull("codShipFree") ? 0 : jsonObj.optInt("codShipFree");
            favFee = jsonObj.isNull("favFee") ? 0 : jsonObj.optInt("favFee");
            fee = jsonObj.isNull("fee") ? 0 : jsonObj.optInt("fee");
            finalFee = jsonObj.isNull("finalFee") ? 0 : jsonObj.optInt("finalFee");
            itemCode = jsonObj.isNull("itemCode") ? "" : jsonObj.optString("itemCode");
            mailType = jsonObj.isNull("mailType") ? 0 : jsonObj.optInt("mailType");
            name = jsonObj.isNull("name") ? "" : jsonObj.optString("name");
        }
    }

    /**
     * Shadows the package-level Commodity inside PaiCheapEntity and, unlike it, fills itself from
     * JSON; prices and counts are ints, while priceType is a long.
     */
    public class Commodity {
        /**
         * cName
         */
        public String cName;

        /**
         * 商品id
         */
        public String cid;

        /**
         * stockAttr
         */
        public String stockAttr;
        /**
         * amount
         */
        public int amount;
        /**
         * image
         */
        public String image;
        /**
         * 购买数量
         */
        public int num;
        /**
         * price
         */
        public int price;
        /**
         * priceType
         */
        public long priceType;


        public int stockNum;
        /**
         * priceDesc
         */
        public String priceDesc;

        /**
         * comdyType
         */
        public String comdyType;

        /**
         * redsum
         */
        public int redsum;

        public int maxBuy;

        public String shipCalcVos;

        /**
         * hasObj gates the name, image, limit and stock fields, while the price, count, id and
         * description fields are refreshed on every call.
         */
        public void parseJsonCommodity(boolean hasObj, JSONObject jsonObj) {


            if (hasObj) {
                cName = jsonObj.isNull("cName") ? "" : jsonObj.optString("cName");
                image = jsonObj.isNull("image") ? "" : jsonObj.optString("image");
                maxBuy = jsonObj.isNull("maxBuy") ? 0 : jsonObj.optInt("maxBuy");
                stockNum = jsonObj.isNull("stockNum") ? 0 : jsonObj.optInt("stockNum");
                comdyType = jsonObj.isNull("comdyType") ? "" : jsonObj.optString("comdyType");
            }
            amount = jsonObj.isNull("amount") ? 0 : jsonObj.optInt("amount");
            cid = jsonObj.isNull("cid") ? "" : jsonObj.optString("cid");
            num = jsonObj.isNull("num") ? 0 : jsonObj.optInt("num");
            price = jsonObj.isNull("price") ? 0 : jsonObj.optInt("price");
            priceType = jsonObj.isNull("priceType") ? 0 : jsonObj.optLong("priceType");
            priceDesc = jsonObj.isNull("priceDesc") ? "" : jsonObj.optString("priceDesc");
            redsum = jsonObj.isNull("redsum") ? 0 : jsonObj.optInt("redsum");
            stockAttr = jsonObj.isNull("stockAttr") ? "" : jsonObj.optString("stockAttr");

            // optString keeps shipCalcVos as text, so a JSON array here is stored as its
            // serialized string rather than parsed into ShipCalcVos objects.
            shipCalcVos = jsonObj.isNull("shipCalcVos") ? "" : jsonObj.optString("shipCalcVos");
        }

    }

    /**
     * One promotion entry; parsing and getAvailablePromotions test available and selected, and any
     * nonzero value counts as set.
     */
    public class SalePromotion {
        /**
         * 0不可用，1可用
         */
        public int available;
        /**
         * desc
         */
        public String desc;
        /**
         * favMoney
         */
        public int favMoney;
        /**
         * flag
         */
        public int flag;
        /**
         * id
         */
        public String id;
        /**
         * mailfree
         */
        public int mailfree;
        /**
         * minimum
         */
        public long minimum;
        /**
         * msg
         */
        public String msg;
        /**
         * 0:不选择。1选择
         */
        public int selected;
        /**
         * type
         */
        public int type;

        /**
         * Reads every field with a 0 or empty-text default; minimum is read as a long, the other
         * numbers as ints.
         */
        public SalePromotion(JSONObject jsonObj) {

            available = jsonObj.isNull("available") ? 0 : jsonObj.optInt("available");
            desc = jsonObj.isNull("desc") ? "" : jsonObj.optString("desc");
            favMoney = jsonObj.isNull("favMoney") ? 0 : jsonObj.optInt("favMoney");
            flag = jsonObj.isNull("flag") ? 0 : jsonObj.optInt("flag");
            id = jsonObj.isNull("id") ? "" : jsonObj.optString("id");
            mailfree = jsonObj.isNull("mailfree") ? 0 : jsonObj.optInt("mailfree");
            minimum = jsonObj.isNull("minimum") ? 0 : jsonObj.optLong("minimum");
            msg = jsonObj.isNull("msg") ? "" : jsonObj.optString("msg");
            selected = jsonObj.isNull("selected") ? 0 : jsonObj.optInt("selected");
            type = jsonObj.isNull("type") ? 0 : jsonObj.optInt("type");

        }
    }

    /**
     * One entry of the shipCalcVos array; parsing picks the first one as selectedShip.
     */
    public class ShipCalcVos {
        /**
         * 运费
         */
        public int fee;
        /**
         * mailFee
         */
        public int mailFee;
        /**
         * mailType
         */
        public int mailType;
        /**
         * name
         */
        public String name;
        /**
         * payType
         */
        public int payType;

        public int type;

        public int codCountFee;

        /**
         * Missing or null keys give 0 or empty text, as in the other constructors.
         */
        public ShipCalcVos(JSONObject jsonObj) {
            fee = jsonObj.isNull("fee") ? 0 : jsonObj.optInt("fee");
            mailFee = jsonObj.isNull("mailFee") ? 0 : jsonObj.optInt("mailFee");
            mailType = jsonObj.isNull("mailType") ? 0 : jsonObj.optInt("mailType");
            name = jsonObj.isNull("name") ? "" : jsonObj.optString("name");
            payType = jsonObj.isNull("payType") ? 0 : jsonObj.optInt("payType");
            type = jsonObj.isNull("type") ? 0 : jsonObj.optInt("type");
            codCountFee = jsonObj.isNull("codCountFee") ? 0 : jsonObj.optInt("codCountFee");
        }
    }

    /**
     * Declared without fields, and the shopCoupons list that parsing creates always stays empty.
     */
    public class ShopCoupon {
    }

    /**
     * Also declared without fields, and wgCoupons is only ever created empty in this class.
     */
    public class WgCoupon {
    }

}
