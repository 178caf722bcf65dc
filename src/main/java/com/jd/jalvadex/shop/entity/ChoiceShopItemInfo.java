/*
 * A serializable shop record with seller credit fields and a list of Goods; since Goods is
 * serializable too, the whole record serializes.
 */
package com.jd.jalvadex.shop.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ChoiceShopItemInfo implements Serializable {

	private static final long serialVersionUID = 6294222800475529920L;
	public String logo;
	public String shopId;
	public String shopName;
	public String dap;
	public int sellerCredit;
	public String sellerCreditLevel;
	public String shopWeiDian;
	public int newItemCount;
	public ArrayList<Goods> goodses;
}
