package com.jd.jalvadex.discover;

import com.jd.jalvadex.base.BaseEntity;

import org.json.JSONObject;

/**
 * A group-buy item of the discover feed ("goodsPPY"). Fields are filled from the JSON keys of the
 * same name. Prices are in fen; activePrice is 0 when the item has no active price. tuanNum is the
 * number of people a group needs.
 */
public class PPYGoodEntity extends BaseEntity
{
	private String itemCode;
	private String itemName;
	private String itemPic;
	private long price;
	private long activePrice;
	private int tuanNum;
	private String dap;

	/**
	 * Set once the item has been queued for the exposure report, so it is reported at most once.
	 */
	public boolean isExposure = false;

	public PPYGoodEntity(JSONObject json)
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

	public long getPrice()
	{
		return price;
	}

	public long getActivePrice()
	{
		return activePrice;
	}

	public int getTuanNum()
	{
		return tuanNum;
	}

	public String getDap()
	{
		return dap;
	}
}
