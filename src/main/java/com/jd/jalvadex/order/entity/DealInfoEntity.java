package com.jd.jalvadex.order.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A confirmed order as priced by the server: the orderable shops (dealList), the shops that
 * cannot be ordered as they are (problemDealList, each with its errMsg), the server's total and
 * whether WeChat Pay is offered. Both lists are never null.
 */
public class DealInfoEntity extends BaseEntity {

	/** Above 0 when the order may be paid with WeChat Pay. */
	public int isSupportWXPay;

	/** The server's total, as sent or as set later; see getCODTotalPrice. */
	private int totalPrice;
	private List<DealShopEntity> dealList = new ArrayList<DealShopEntity>();
	private List<DealShopEntity> problemDealList = new ArrayList<DealShopEntity>();

	public DealInfoEntity() {
	}

	/**
	 * Reads the "data" object of a response: totalPrice, isSupportWXPay and the shop arrays
	 * dealList and problemDealList. Missing keys leave the defaults (0 and empty lists).
	 */
	public DealInfoEntity(JSONObject response) {
		JSONObject data = response == null ? null : response.optJSONObject("data");
		if (data == null) {
			return;
		}
		totalPrice = data.optInt("totalPrice");
		isSupportWXPay = data.optInt("isSupportWXPay");
		dealList = parseDeals(data.optJSONArray("dealList"));
		problemDealList = parseDeals(data.optJSONArray("problemDealList"));
	}

	private static List<DealShopEntity> parseDeals(JSONArray array) {
		List<DealShopEntity> deals = new ArrayList<DealShopEntity>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if (obj != null) {
					deals.add(new DealShopEntity(obj));
				}
			}
		}
		return deals;
	}

	public List<DealShopEntity> getDealList() {
		return dealList;
	}

	/**
	 * A null list is stored as an empty one.
	 */
	public void setDealList(List<DealShopEntity> dealList) {
		this.dealList = dealList == null ? new ArrayList<DealShopEntity>() : dealList;
	}

	public List<DealShopEntity> getProblemDealList() {
		return problemDealList;
	}

	/**
	 * The stored total as it is, like DealShopEntity.getCODTradeFee: the server's total, or the
	 * value last passed to setTotalPrice. Used for cash on delivery, where the server prices the
	 * shipping.
	 */
	public int getCODTotalPrice() {
		return totalPrice;
	}

	/**
	 * Sum of DealShopEntity.getTradeFee over dealList, so it follows the currently selected
	 * shipping of each shop. Problem deals are not counted.
	 */
	public int getTotalPrice() {
		int total = 0;
		for (DealShopEntity deal : dealList) {
			total += deal.getTradeFee();
		}
		return total;
	}

	public void setTotalPrice(int totalPrice) {
		this.totalPrice = totalPrice;
	}
}
