package com.jd.jalvadex.discover;

import com.jd.jalvadex.base.BaseEntity;

import org.json.JSONObject;

/**
 * A global-shop item of the discover feed ("goodsGlobal"). Fields are filled from the JSON keys of
 * the same name. Prices are in fen; activePrice is 0 when the item has no active price.
 */
public class GlobalGoodEntity extends BaseEntity
{
	private String itemCode;
	private String itemName;
	private String itemPic;
	private int price;
	private int activePrice;
	private String dap;

	/**
	 * Set once the item has been queued for the exposure report, so it is reported at most once.
	 */
	public boolean isExposure = false;

	public GlobalGoodEntity(JSONObject json)
	{
		appendDataToEntityFromJson(json, this);
	}

	public String getItemCode()
	{
		return itemCode;
	}

	public String getItemName()
	{
		return itemName;
	}

	public String getItemPic()
	{
		return itemPic;
	}

	public int getPrice()
	{
		return price;
	}

	public int getActivePrice()
	{
		return activePrice;
	}

	public String getDap()
	{
		return dap;
	}
}
