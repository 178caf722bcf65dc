/*
 * Holds a seller's shop in public fields: seller UIN, nickname, shop name and property, each
 * paired with an _u int.
 */
package com.jd.jalvadex.order.entity;

import com.jd.jalvadex.base.BaseEntity;

public class ShopEntity extends BaseEntity {
	
	public int version;
	public int version_u;
	public long sellerUin;//卖家的UIN
	public int sellerUin_u;
	public String sellerNick; //卖家昵称
	public int sellerNick_u;
	public String shopName;//店铺名称
	public int shopName_u;
	public int shopProperty;
	public int shopProperty_u;
}
