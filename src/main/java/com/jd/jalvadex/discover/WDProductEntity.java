package com.jd.jalvadex.discover;

import com.jd.jalvadex.base.BaseEntity;

/**
 * A product of a discover shop (an entry of WDShopEntity's "itemList"), filled from the JSON keys
 * of the same name. price is in fen; dap may be empty, and the shop's dap is used then.
 */
public class WDProductEntity extends BaseEntity
{
	private String itemCode;
	private String itemPic;
	private int price;
	private String dap;

	public String getItemCode()
	{
		return itemCode;
	}

	public String getItemPic()
	{
		return itemPic;
	}

	public int getPrice()
	{
		return price;
	}

	public String getDap()
	{
		return dap;
	}
}
