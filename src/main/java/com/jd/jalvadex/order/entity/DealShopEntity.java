/*
 * Holds one shop's part of an order built from a JSON response: its fees, coupon lists, shipping
 * options, item promotion results and shop promotions. The JSON constructor splits each coupon or
 * promotion array into a full list and a usable list (useStat > 0), and preselects the first entry
 * with checkStat == 1. It selects the first shipping option, or a free-shipping placeholder when
 * there are none. The public selected* fields can later be reassigned by callers. getTradeFee,
 * getServiceFee, getMailFee and isFreeShip read those fields when they are called, so their
 * results follow the current selection.
 */
package com.jd.jalvadex.order.entity;

import android.util.Log;
import android.widget.EditText;

import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.common.FormatConversionTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealShopEntity extends BaseEntity {

	private int dealId;
	private String errMsg;
	private int errType;
	private int favorFee;
	private int payOnReceive;
	private int postStat;
	private int promotion;
	private long sellerUin;
	private int shopType;
	/**
	 * Base trade fee with no shipping added. getCODTradeFee returns it as is, and getTradeFee adds
	 * shipping on top of it.
	 */
	public int tradeFee;
	private int isSupportWXPay;

	// 优惠券相关
	private List<CouponEntity> cashCoupons = new ArrayList<CouponEntity>();
	private List<CouponEntity> otherCoupons = new ArrayList<CouponEntity>();
	private List<CouponEntity> shopCoupons = new ArrayList<CouponEntity>();

	private String shopName;
	public EditText bindedEditText;
	public String remark;
	/* 在线支付 */
	public static final int PAY_TYPE_ONLINE = 0;
	// 快递相关
	private List<ExpressInfoEntity> shipCalcInfos = new ArrayList<ExpressInfoEntity>();
	private List<CouponEntity> shopPromotions = new ArrayList<CouponEntity>();

	/**
	 * Usable subsets (useStat > 0) of the coupon and promotion lists. The JSON constructor fills
	 * them. The no-arg constructor leaves them null, so the getters build them on first call and
	 * cache them.
	 */
	private List<CouponEntity> availableJalvaDexCoupons;
	private List<CouponEntity> availableShopCoupons;
	private List<CouponEntity> availableOtherCoupons;
	private List<CouponEntity> availablePromotions;
	private List<DealItemEntity> itemPromoteResult;
	/**
	 * Current selections. The constructor seeds them and callers may replace them; every fee
	 * method reads them at call time rather than caching a result.
	 */
	public ExpressInfoEntity selectedShip;
	public CouponEntity selectedCashCoupon;
	public CouponEntity selectedOtherCoupon;
	public CouponEntity selectedShopCoupon;
	public CouponEntity selectedPromotion;

	public DealShopEntity() {
	}

	/**
	 * Every field is read with opt* calls, so a missing scalar key becomes 0. The list fields are
	 * recreated here, replacing the empty lists made by the field initializers.
	 */
	public DealShopEntity(JSONObject obj) {
		dealId = obj.optInt("dealId");
		errMsg = obj.optString("errMsg");
		errType = obj.optInt("errType");
		favorFee = obj.optInt("favorFee");
		payOnReceive = obj.optInt("payOnReceive");
		postStat = obj.optInt("postStat");
		promotion = obj.optInt("promotion");
		sellerUin = obj.optLong("sellerUin");
		shopType = obj.optInt("shopType");
		tradeFee = obj.optInt("tradeFee");
		isSupportWXPay = obj.optInt("isSupportWXPay");
		shopName = obj.optString("shopName");

		cashCoupons = new ArrayList<CouponEntity>();
		otherCoupons = new ArrayList<CouponEntity>();
		shopCoupons = new ArrayList<CouponEntity>();
		JSONArray cashCouponsArr = obj.optJSONArray("cashCoupons");
		JSONArray otherCouponsArr = obj.optJSONArray("otherCoupons");
		JSONArray shopCouponsArr = obj.optJSONArray("shopCoupons");
		availableJalvaDexCoupons = new ArrayList<CouponEntity>();
		availableShopCoupons = new ArrayList<CouponEntity>();
		availableOtherCoupons = new ArrayList<CouponEntity>();
		availablePromotions = new ArrayList<CouponEntity>();
		for (int i = 0; i < cashCouponsArr.length(); i++) {
			JSONObject couponObj = cashCouponsArr.optJSONObject(i);
			CouponEntity ce = new CouponEntity(couponObj);
			cashCoupons.add(ce);
			// A coupon counts as usable when useStat > 0. It counts as preselected when checkStat
			// == 1, and only the first such entry becomes selectedCashCoupon; later ones stay in
			// the lists but are not selected.
			if (ce.useStat > 0) {
				availableJalvaDexCoupons.add(ce);
			}
			if (selectedCashCoupon == null && ce.checkStat == 1) {
				selectedCashCoupon = ce;
			}
		}
		for (int i = 0; i < otherCouponsArr.length(); i++) {
			JSONObject couponObj = otherCouponsArr.optJSONObject(i);
			CouponEntity ce = new CouponEntity(couponObj);
			otherCoupons.add(ce);
			if (ce.useStat > 0) {
				availableOtherCoupons.add(ce);
			}
			if (selectedOtherCoupon == null && ce.checkStat == 1) {
				selectedOtherCoupon = ce;
			}

			if (ce != null) {
				// Only coupons from otherCoupons get their favorDesc rewritten here, built from
				// favorPrice as formatted by FormatConversionTool.jalvadexPriceFormat. Any
				// favorDesc from the JSON is replaced.
				ce.favorDesc = "可使用"
						+ FormatConversionTool.jalvadexPriceFormat(ce.favorPrice)
						+ "元红包";
			}

		}
		for (int i = 0; i < shopCouponsArr.length(); i++) {
			JSONObject couponObj = shopCouponsArr.optJSONObject(i);
			CouponEntity ce = new CouponEntity(couponObj);
			shopCoupons.add(ce);
			if (ce.useStat > 0) {
				availableShopCoupons.add(ce);
			}
			if (selectedShopCoupon == null && ce.checkStat == 1) {
				selectedShopCoupon = ce;
			}
		}
		itemPromoteResult = new ArrayList<DealItemEntity>();
		shipCalcInfos = new ArrayList<ExpressInfoEntity>();
		shopPromotions = new ArrayList<CouponEntity>();

		JSONArray itemJa = obj.optJSONArray("itemPromoteResult");
		JSONArray shipCalcInfosJa = obj.optJSONArray("shipCalcInfos");
		JSONArray shopPromotionsJa = obj.optJSONArray("shopPromotions");
		for (int i = 0; i < itemJa.length(); i++) {
			JSONObject obj2 = itemJa.optJSONObject(i);
			DealItemEntity die = new DealItemEntity(obj2);
			itemPromoteResult.add(die);
		}
		for (int i = 0; i < shipCalcInfosJa.length(); i++) {
			JSONObject obj2 = shipCalcInfosJa.optJSONObject(i);
			ExpressInfoEntity eie = new ExpressInfoEntity(obj2);
			// selectedShip is assigned at i == 0 and is non-null from then on, so the first
			// shipping option is the one selected. Every option is still added to shipCalcInfos.
			if (selectedShip == null) {
				if (i == 0) {
					selectedShip = eie;
				} else {
					if (eie.mailFee < selectedShip.mailFee) {
						selectedShip = eie;
					}
				}
			}
			shipCalcInfos.add(eie);
		}
		// 如果运费不存在，设置为免运费
		if (shipCalcInfosJa.length() == 0) {
			// With no shipping options, a zero-fee placeholder is selected, so the fee methods see
			// fee and mailFee as 0 instead of a null selection.
			selectedShip = ExpressInfoEntity.getEmptyExpress();
		}
		for (int i = 0; i < shopPromotionsJa.length(); i++) {
			JSONObject obj2 = shopPromotionsJa.optJSONObject(i);
			CouponEntity ce = new CouponEntity(obj2);
			shopPromotions.add(ce);
			if (ce.useStat > 0) {
				availablePromotions.add(ce);
			}
			// The selected promotion's postStat decides isFreeShip, which in turn changes how
			// getTradeFee adds shipping.
			if (selectedPromotion == null && ce.checkStat == 1) {
				selectedPromotion = ce;
			}
		}

	}

	public void setAvailableShopCoupons(List<CouponEntity> availableShopCoupons) {
		this.availableShopCoupons = availableShopCoupons;
	}

	public void setAvailableJalvaDexCoupons(
			List<CouponEntity> availableJalvaDexCoupons) {
		this.availableJalvaDexCoupons = availableJalvaDexCoupons;
	}

	public void setAvailableOtherCoupons(
			List<CouponEntity> availableOtherCoupons) {
		this.availableOtherCoupons = availableOtherCoupons;
	}

	public void setAvailablePromotions(List<CouponEntity> availablePromotions) {
		this.availablePromotions = availablePromotions;
	}

	/** 获取可用的店铺促销 */
	public List<CouponEntity> getAvailablePromotions() {

		// Returns the cached list when one exists. The list is rebuilt from shopPromotions only
		// when the field is null, so later changes to shopPromotions do not show up until the
		// field is set to null through the setter.
		if (availablePromotions != null) {
			return availablePromotions;
		} else {
			availablePromotions = new ArrayList<CouponEntity>();
			for (CouponEntity ce : shopPromotions) {
				if (ce.useStat > 0) {
					availablePromotions.add(ce);
				}
			}
			return availablePromotions;
		}
	}

	/** 获取可用优惠券为店铺优惠券 */
	public List<CouponEntity> getAvailableShopCoupon() {
		// Same cache rule as getAvailablePromotions, applied to shopCoupons.
		if (availableShopCoupons != null) {
			return availableShopCoupons;
		} else {
			availableShopCoupons = new ArrayList<CouponEntity>();
			for (CouponEntity ce : shopCoupons) {
				if (ce.useStat > 0) {
					availableShopCoupons.add(ce);
				}
			}
			return availableShopCoupons;
		}
	}

	/** 获取可用优惠券为拍拍优惠券: 拍拍优惠券和其他优惠券 */
	public List<CouponEntity> getAvailableJalvaDexCoupon() {
		// Unlike the other getters, this one rebuilds the list on every call and replaces the
		// field, discarding any list set through setAvailableJalvaDexCoupons. The result holds the
		// usable cash coupons first, followed by the cached usable other coupons.
		availableJalvaDexCoupons = new ArrayList<CouponEntity>();
		for (CouponEntity ce : cashCoupons) {
			if (ce.useStat > 0) {
				availableJalvaDexCoupons.add(ce);
			}
		}
		availableJalvaDexCoupons.addAll(getAvailableOtherCoupon());
		return availableJalvaDexCoupons;
	}

	/** 获取可用优惠券为拍拍优惠券:其他优惠券 */
	public List<CouponEntity> getAvailableOtherCoupon() {
		// Same cache rule as getAvailablePromotions, applied to otherCoupons.
		// getAvailableJalvaDexCoupon also appends this list.
		if (availableOtherCoupons != null) {
			return availableOtherCoupons;
		} else {
			availableOtherCoupons = new ArrayList<CouponEntity>();
			for (CouponEntity ce : otherCoupons) {
				if (ce.useStat > 0) {
					availableOtherCoupons.add(ce);
				}
			}
			return availableOtherCoupons;
		}
	}

	/** 获取拍拍优惠券 */
	public List<CouponEntity> getCashCoupons() {
		return cashCoupons;
	}

	public void setCashCoupons(List<CouponEntity> cashCoupons) {
		this.cashCoupons = cashCoupons;
	}

	/** 获取其他优惠券，如红包等 */
	public List<CouponEntity> getOtherCoupons() {
		return otherCoupons;
	}

	public void setOtherCoupons(List<CouponEntity> otherCoupons) {
		this.otherCoupons = otherCoupons;
	}

	/** 获取店铺优惠券 */
	public List<CouponEntity> getShopCoupons() {
		return shopCoupons;
	}

	public void setShopCoupons(List<CouponEntity> shopCoupons) {
		this.shopCoupons = shopCoupons;
	}

	public int getDealId() {
		return dealId;
	}

	public void setDealId(int dealId) {
		this.dealId = dealId;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public int getErrType() {
		return errType;
	}

	public void setErrType(int errType) {
		this.errType = errType;
	}

	public int getFavorFee() {
		return favorFee;
	}

	public void setFavorFee(int favorFee) {
		this.favorFee = favorFee;
	}

	public int getPayOnReceive() {
		return payOnReceive;
	}

	public void setPayOnReceive(int payOnReceive) {
		this.payOnReceive = payOnReceive;
	}

	public int getPostStat() {
		return postStat;
	}

	public void setPostStat(int postStat) {
		this.postStat = postStat;
	}

	public int getPromotion() {
		return promotion;
	}

	public void setPromotion(int promotion) {
		this.promotion = promotion;
	}

	public long getSellerUin() {
		return sellerUin;
	}

	public void setSellerUin(long sellerUin) {
		this.sellerUin = sellerUin;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public int getShopType() {
		return shopType;
	}

	public void setShopType(int shopType) {
		this.shopType = shopType;
	}

	/**
	 * Returns tradeFee with no shipping or service fee added.
	 */
	public int getCODTradeFee() {
		return tradeFee;
	}

	/**
	 * Example without free shipping: tradeFee 1000, fee 200 and mailFee 500 give 1000 + 200 + 500
	 * = 1700, because fee < mailFee. With fee 600 and mailFee 500 the result is 1600. With free
	 * shipping, fee is added only when payType == 1.
	 */
	public int getTradeFee() {
		int price = tradeFee;
		if (!isFreeShip() && selectedShip != null) {
			price += selectedShip.fee;
			if (selectedShip.fee - selectedShip.mailFee < 0) {
				price += selectedShip.mailFee;
			}
		}
		if (selectedShip != null
				&& selectedShip.payType == 1
				&& isFreeShip()) {
			price += selectedShip.fee;
		}
		Log.d("TTT price", price + "----" + tradeFee);
		return price;
	}

	/**
	 * With fee 800 and mailFee 500 the result is 300. With fee 200 and mailFee 500 the result is
	 * 200, because fee is returned whole when it does not exceed mailFee. It returns 0 when
	 * nothing is selected.
	 */
	public int getServiceFee() {
		int serviceFee = 0;
		if (selectedShip != null) {
			if (selectedShip.fee > selectedShip.mailFee) {
				serviceFee = selectedShip.fee - selectedShip.mailFee;
			} else {
				serviceFee = selectedShip.fee;
			}
		}
		return serviceFee;
	}

	public int getServiceFee(int dealprice) {
		return getServiceFee();
	}

	/**
	 * Returns the selected option's mailFee, or 0 when selectedShip is null.
	 */
	public int getMailFee() {
		if (selectedShip != null) {
			return selectedShip.mailFee;
		} else {
			return 0;
		}
	}

	public void setTradeFee(int tradeFee) {
		this.tradeFee = tradeFee;
	}

	public List<DealItemEntity> getItemPromoteResult() {
		return itemPromoteResult;
	}

	public void setItemPromoteResult(List<DealItemEntity> itemPromoteResult) {
		this.itemPromoteResult = itemPromoteResult;
	}

	public List<ExpressInfoEntity> getShipCalcInfos() {
		return shipCalcInfos;
	}

	public void setShipCalcInfos(List<ExpressInfoEntity> shipCalcInfos) {
		this.shipCalcInfos = shipCalcInfos;
	}

	public List<CouponEntity> getShopPromotions() {
		return shopPromotions;
	}

	public void setShopPromotions(List<CouponEntity> shopPromotions) {
		this.shopPromotions = shopPromotions;
	}

	public boolean isFreeShip() {
		// Free shipping holds only when a promotion is selected and its postStat is 1.
		if (selectedPromotion != null && selectedPromotion.postStat == 1)
			return true;
		else
			return false;
	}
}
