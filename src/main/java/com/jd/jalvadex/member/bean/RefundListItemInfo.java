/*
 * Row data for one item in a refund list: item code, picture, name and stock attribute, deal price
 * and count, an index, refund amounts to buyer and seller, buyer mobile, deal codes, seller id and
 * name, and state strings.
 */
package com.jd.jalvadex.member.bean;

import java.io.Serializable;

public class RefundListItemInfo  implements Serializable{

	public String itemCode;
	
	public String itemPic80;
	
	public String itemName;
	
	public String stockAttr;
	
	public int itemDealPrice;
	
	public int index;
	
	public int itemDealCount;
	
	public int refundToBuyer;
	
	public int refundToSeller;
	
	public String buyerMobile;
	
	public String dealCode;
	
	public String dealSubCode;
	public String sellerUin;
	
	public String itemDealState;
	
	public String refundStateDesc;
	
	public String sellerName;
}
