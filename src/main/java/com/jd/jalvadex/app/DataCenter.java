/*
 * A process-wide singleton that holds state passed between screens: the cart shops chosen for
 * checkout, the product shown, order item lists, share texts, the last push-notification click and
 * fee rules. Callers reach it through getInstance and read or overwrite the fields, directly or
 * through the accessors. Only setTempOrderItems, clearTempOrderItems and clearVirtual reset
 * anything, so every other value persists until it is replaced.
 */
package com.jd.jalvadex.app;

import com.jd.jalvadex.order.entity.DealInfoEntity;
import com.jd.jalvadex.jalvadex6m.PPTranFeeJsonResult;
import com.jd.jalvadex.shoppingcart.ShoppingCartShopEntity;
import com.tencent.android.tpush.XGPushClickedResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 *
 * 数据中心
 *
 */
public class DataCenter {

	private static DataCenter dataCenter;

	/**
	 * Never null: it starts empty, and setTempOrderItems swaps a null argument for a new empty
	 * list.
	 */
	private List<ShoppingCartShopEntity> tempOrderItems = new ArrayList<ShoppingCartShopEntity>();// 临时确认去结算商品列表

	public ArrayList<String> currentOrderItems = new ArrayList<String>();
	public ArrayList<String> currentOrderTitles = new ArrayList<String>();
	public ArrayList<String> currentOrderImgs = new ArrayList<String>();
	public ArrayList<String> pagePath4OrderSource = new ArrayList<String>();

	private DealInfoEntity currentDealInfo;// 商品详情页面的商品对象

	/**
	 * Set only through the JSONObject overload; the DealInfoEntity overload leaves it unchanged,
	 * so it can still describe an earlier product.
	 */
	private JSONObject currentDealInfoJson;// 商品详情页面的商品对象
	private String currentItemStr;
	private String currentDealCode; // 当前页面的商品编号

	public String paiCheapGid;
	private String virtualOrderId = "";
	private String isShare = "";
	private String shareTitle = "";
	private String shareContent = "";
	private String shareUrl = "";
	private String shareTopic = "";
	private String shareImg = "";

	public XGPushClickedResult clickedResult;//标识信鸽推送的通知是否可用，不是null则可用

        /**
         * Starts null; nothing in this class fills it.
         */
        public HashMap<String, PPTranFeeJsonResult.PPRule> rulesMap;
	
	private DataCenter() {
	}

	/**
	 * Created on the first call and returned unchanged afterwards.
	 */
	public static DataCenter getInstance() {
		if (dataCenter == null) {
			dataCenter = new DataCenter();
		}
		return dataCenter;
	}

	public List<ShoppingCartShopEntity> getTempOrderItems() {
		// Returns the stored list itself, so callers' changes affect it directly.
		return tempOrderItems;
	}

	/**
	 * Keeps the caller's list object rather than a copy.
	 */
	public void setTempOrderItems(List<ShoppingCartShopEntity> tempOrderItems) {
		this.tempOrderItems = tempOrderItems;
		if (this.tempOrderItems == null) {
			this.tempOrderItems = new ArrayList<ShoppingCartShopEntity>();
		}
	}

	public void clearTempOrderItems() {
		this.tempOrderItems.clear();
	}

	public DealInfoEntity getCurrentDealInfo() {
		return currentDealInfo;
	}

	/**
	 * Stores both the raw JSON and an entity parsed from it, keeping the two getters in step.
	 */
	public void setCurrentDealInfo(JSONObject paramJsonObject) {
		currentDealInfoJson = paramJsonObject;
		this.currentDealInfo = new DealInfoEntity(paramJsonObject);
	}
	
	public void setCurrentDealInfo(DealInfoEntity info) {
		this.currentDealInfo = info;
	}

	public JSONObject getCurrentDealInfoJson() {
		return currentDealInfoJson;
	}

	public String getCurrentItemStr() {
		return currentItemStr;
	}

	public void setCurrentItemStr(String currentItemStr) {
		this.currentItemStr = currentItemStr;
	}

	public String getCurrentDealCode() {
		return currentDealCode;
	}

	public void setCurrentDealCode(String currentDealCode) {
		this.currentDealCode = currentDealCode;
	}
	
	public String getPaiCheapGid() {
		return paiCheapGid;
	}

	public void setPaiCheapGid(String paiCheapGid) {
		this.paiCheapGid = paiCheapGid;
	}
	
	public String getVirtualOrderId() {
		return virtualOrderId;
	}

	public void putVirtualOrderId(String virtualOrderId) {
		this.virtualOrderId = virtualOrderId;
	}
	
	public String getIsShare() {
		return isShare;
	}

	public void putIsShare(String isShare) {
		this.isShare = isShare;
	}
	
	public String getShareTitle() {
		return shareTitle;
	}

	public void putShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getShareTopic() {
		return shareTopic;
	}

	public void setShareTopic(String shareTopic) {
		this.shareTopic = shareTopic;
	}

	public String getShareImg() {
		return shareImg;
	}

	public void setShareImg(String shareImg) {
		this.shareImg = shareImg;
	}
	
	/**
	 * Resets only the order id, share flag and share title; share content, URL, topic and image
	 * keep their values.
	 */
	public void clearVirtual() {
		virtualOrderId = "";
		isShare = "";
		shareTitle = "";
	}
}
