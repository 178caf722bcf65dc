/*
 * Turns an item-detail response into a PPItemBO. Once the JsonResult base parse succeeds, it reads
 * data.itemBO field by field and then builds the item's PPStock list. A field is copied only while
 * it still holds its default (0, empty, false, or 1 for marketStat). Values set on ppItemBO before
 * parsing, or by an earlier parse, are therefore kept rather than overwritten.
 */
package com.jd.jalvadex.jalvadex6m;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PPGoodsDetailsJsonResult extends JsonResult {

	public PPGoodsDetailsJsonResult() {
		ppItemBO = new PPItemBO();
	}
	public PPItemBO ppItemBO;
	
	
	/**
	 * Inner, non-static class, so each instance is tied to the result object that creates it in
	 * the constructor. The int prices are kept in the units the server sends.
	 */
	public class PPItemBO {
		public String attrInfo;// 属性
		public long attrInfoId;// 属性Id
		public int buyCount;// 购买次数
		public int buyLimit;//購買限制
		public String sellerName;// 卖家名称
		
		public int categoryId;// 类别id
		public String cityId;
		public String provinceId;
		public int classId;
		public String itemName;
		
		public int itemPrice;// 价格接口要除100
		public int marketPrice;
		public int cartFlag=0;//加入购物车按钮状态标记
		public ArrayList<String> pics = new ArrayList<String>();

		/**
		 * 参与店铺整体折扣（默认“是”）
		 */
		public boolean withShopDiscount = true;

		public boolean isSupportCod = false;

		/**
		 *是否支持微信支付(默认值为false,即不支持);
		 */
		public boolean isSupportWX = false;
		
		public  int fixOrderFlag = 0; //固定订单标记
		
		/**
		 * 是否是包邮
		 */
		public int sellerPayFreight;
		
		public long sellerUin;

		public long codFreightId;
		
		public int mailPrice;
		// 商品快递费用
		public int expressPrice;
		// 商品emsw费用
		public int emsPrice;
		// 商品库存
		public long stockCount;

		/**
		 * 活动价
		 */
		public int activityPrice;
		
		public int shopMark = 0;
		/**
		 * 评论数目
		 */
		public int commentCount = 0;
		
		public int redPag;
		
		public long totalBuyNum;
		
		public int shopType;
		
		public boolean isPromotion = false;
		
		public int marketStat = 1;
		
		public List<String> colorPrice = new ArrayList<String>();
		
		public List<String> shopVipPrice = new ArrayList<String>();
		
		public ArrayList<PPStock> stocks = new ArrayList<PPStock>();
		
		/**
		 * 属性列表
		 */
		public ArrayList<String> proList = new ArrayList<String>();
		
		public PPItemBO() {
			
		}
	}

	@Override
	public boolean parseJsonObj() {
		// The base parse decides success. When it fails, nothing below runs and false is returned
		// with ppItemBO untouched.
		boolean isParseOk = super.parseJsonObj();
		try {
			if (isParseOk) {
				// A missing data or itemBO object is not treated as an error. The method still
				// returns true, and ppItemBO keeps whatever it held.
				JSONObject data = jsonObj.optJSONObject("data");
				if (data != null) {
					JSONObject itemBO = data.optJSONObject("itemBO");
					if (itemBO != null) {
						// Every field below follows the same rule: only a default is replaced. A 0
						// from the server leaves the field open to a later parse, while any
						// non-zero value sticks.
						if (TextUtils.isEmpty(ppItemBO.attrInfo)) {
							ppItemBO.attrInfo = itemBO.optString("attrInfo", "");
						}
						if (ppItemBO.attrInfoId == 0) {
							ppItemBO.attrInfoId =itemBO.optLong("attrInfoId", 0);
						}
						if (ppItemBO.buyCount == 0) {
							ppItemBO.buyCount=itemBO.optInt("buyCount", 0);
						}
						if (ppItemBO.buyLimit == 0) {
							ppItemBO.buyLimit =itemBO.optInt("buyLimit", 0);
						}
						if (TextUtils.isEmpty(ppItemBO.sellerName)) {
							ppItemBO.sellerName = itemBO.optString("sellerName", "");
						}
						if (ppItemBO.categoryId == 0) {
							ppItemBO.categoryId = itemBO.optInt("categoryId", 0);
						}
						if (TextUtils.isEmpty(ppItemBO.cityId)) {
							ppItemBO.cityId = itemBO.optString("cityId", "");
						}
						if (TextUtils.isEmpty(ppItemBO.provinceId)) {
							ppItemBO.provinceId = itemBO.optString("provinceId", "");
						}
						if (ppItemBO.classId == 0) {
							ppItemBO.classId = itemBO.optInt("classId", 0);
						}
						if (TextUtils.isEmpty(ppItemBO.itemName)) {
							ppItemBO.itemName = itemBO.optString("itemName", "");
						}
						if (ppItemBO.itemPrice == 0) {
							// These optInt calls give no default, so a missing key yields 0 and
							// the field stays replaceable.
							ppItemBO.itemPrice = itemBO.optInt("itemPrice");
						}
						if (ppItemBO.marketPrice == 0) {
							ppItemBO.marketPrice = itemBO.optInt("marketPrice");
						}
						if (ppItemBO.cartFlag == 0) {
							ppItemBO.cartFlag = itemBO.optInt("cartFlag");
						}
						/**
						 * 商品固定订单
						 */
						if(ppItemBO.fixOrderFlag == 0){
							ppItemBO.fixOrderFlag = itemBO.optInt("fixOrderFlag", 0);
						}
						if (!ppItemBO.isSupportWX) {
							// optString renders a JSON boolean true and the string "true" alike as
							// "true", so either form turns WX support on. Any other text, such as
							// "TRUE", leaves it false.
							ppItemBO.isSupportWX = itemBO.optString("isSupportWX", "false").equals("true");
						}
						if (ppItemBO.sellerPayFreight == 0) {
							ppItemBO.sellerPayFreight = itemBO.optInt("sellerPayFreight", 0);
						}
						if(ppItemBO.sellerUin == 0) {
							ppItemBO.sellerUin = itemBO.optLong("sellerUin", 0);
						}
						if(ppItemBO.codFreightId == 0L) {
							ppItemBO.codFreightId = itemBO.optLong("codFreightId",0);
						}
						if(ppItemBO.mailPrice == 0) {
							ppItemBO.mailPrice = itemBO.optInt("mailPrice",0);
						}
						if(ppItemBO.expressPrice == 0) {
							ppItemBO.expressPrice = itemBO.optInt("expressPrice",0);
						}
						
						if(ppItemBO.emsPrice == 0) {
							ppItemBO.emsPrice = itemBO.optInt("emsPrice",0);
						}
						
						if(ppItemBO.stockCount == 0) {
							ppItemBO.stockCount = itemBO.optLong("stockCount",0);
						}
						if (ppItemBO.activityPrice == 0) {
							ppItemBO.activityPrice = itemBO.optInt("activityPrice", 0);
						}
						if (ppItemBO.shopMark == 0) {
							ppItemBO.shopMark = itemBO.optInt("shopMark", 0);
						}
						if (ppItemBO.commentCount == 0) {
							ppItemBO.commentCount = itemBO.optInt("commentCount", 0);
						}
						
						if (ppItemBO.totalBuyNum == 0) {
							ppItemBO.totalBuyNum = itemBO.optInt("totalBuyNum", 0);
						}
						
						if (ppItemBO.shopType == 0) {
							ppItemBO.shopType = itemBO.optInt("shopType", 0);
						}
						
						if (!ppItemBO.isPromotion) {
							// Only a promotion value of exactly 1 counts as true. Values 0 or 2,
							// or a missing key, give false.
							ppItemBO.isPromotion = itemBO.optInt("promotion", 0)==1?true:false;
						}
						
						if (ppItemBO.marketStat == 1) {
							// marketStat starts at 1, so 1 is its unset value here. Any other
							// parsed value, including 0, stays for later parses.
							ppItemBO.marketStat = itemBO.optInt("marketStat", 1);
						}
						
						// Stocks are built only while the list is empty, so a second parse adds
						// nothing once stocks exist.
						if(ppItemBO.stocks.size() ==0)
						{
						JSONArray stockJAs = itemBO.optJSONArray("itemStockBo");
						// 如果为空，就组建一个
						if(stockJAs !=null &&stockJAs.length() == 0)
						{
							PPStock ppStock = new PPStock();
							ppStock.stockAttr = ppItemBO.attrInfo;
							ppStock.stockAttrId = ppItemBO.attrInfoId;
							// stockCount is a long on the item but an int on PPStock, and the cast
							// keeps the low 32 bits. For example, 5000000000 becomes 705032704.
							ppStock.stockCount = (int) ppItemBO.stockCount;
							ppStock.stockPrice = ppItemBO.itemPrice;
							ppStock.activityPrice = ppItemBO.activityPrice;
							ppItemBO.stocks.add(ppStock);
						}
						else
						{
							// The null check in the loop condition skips a missing array. Null
							// elements are skipped too, so the stock list can be shorter than the
							// array.
							for(int i=0;stockJAs!=null && i<stockJAs.length();i++)
							{
								JSONObject stockJO = stockJAs.optJSONObject(i);
								if(stockJO != null)
								{
									
									PPStock ppStock = new PPStock();
									ppStock.stockAttr = stockJO.optString("stockAttr");
									ppStock.stockAttrId = stockJO.optLong("stockAttrId");
									ppStock.stockCount = stockJO.optInt("stockCount");
									ppStock.stockId = stockJO.optLong("stockId");
									ppStock.stockPrice = stockJO.optInt("stockPrice");
									ppStock.activityPrice = stockJO.optInt("activityPrice");
									// colorPrice and shopVipPrice entries are copied in order as
									// strings, whatever their JSON type.
									JSONArray colorPriceJAs = stockJO.optJSONArray("colorPrice");
									if(colorPriceJAs !=null)
									{
										for(int k=0;k<colorPriceJAs.length();k++)
										{
											ppStock.colorPrice.add(colorPriceJAs.optString(k));
										}
									}
									
									JSONArray shopVipPriceJAs = stockJO.optJSONArray("shopVipPrice");
									if(shopVipPriceJAs != null)
									{
										for(int k=0;k<shopVipPriceJAs.length();k++)
										{
											ppStock.shopVipPrice.add(shopVipPriceJAs.optString(k));
										}
									}
									
									ppItemBO.stocks.add(ppStock);
								}
							}
						}
						}
					}
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception marks the result with error -2 and returns false. Fields and stocks
			// read before the exception stay on ppItemBO.
			setError(-2);
		}
		return false;
	}
}
