/*
 * Serializable data holder for one order: seller, item details and price, chosen sale attribute,
 * shipping prices and ids, result objects and payment flags. All fields are public and the class
 * has no methods.
 */
package com.jd.jalvadex.order;

import com.jd.jalvadex.order.entity.DealInfoEntity;
import com.jd.jalvadex.jalvadex6m.PPConfirmedOrderV2JsonResult;
import com.jd.jalvadex.jalvadex6m.PPTranFeeJsonResult;

import java.io.Serializable;
import java.util.HashMap;

public class Order implements Serializable{

	/**
	 * A fixed id lets serialized forms still deserialize as long as this value stays the same.
	 */
	private static final long serialVersionUID = 6488514476061019859L;

	public long sellerUin;
	public int itemPrice;
	public int itemNum;
	public String itemCode = "";
	public String itemName = "";
	public String picUrl = "";
	public String saleAttr = "";
	public long saleAttrId = 0;
	public int emsPrice;
	public int expressPrice;
	public int mailPrice;
	public String cityId = "";
	public int freightId;
	public long codFreightId;
	public PPConfirmedOrderV2JsonResult.PPConfirmedOrderV2Vo pporder;
	public DealInfoEntity info;
	public int redPackagePrice; //红包
	/**
	 * Boxed Booleans, so these two flags can be null when not yet set.
	 */
	public Boolean isSupportWX;//是否支持微信
	public Boolean isSupportCod;//是否支持货到付款
	public HashMap<String, PPTranFeeJsonResult.PPRule> rulesMap;
	public String payType;//支付方式
}
