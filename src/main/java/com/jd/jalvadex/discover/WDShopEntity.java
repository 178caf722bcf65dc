package com.jd.jalvadex.discover;

import com.jd.jalvadex.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A shop of the discover feed ("shopWD") with its products ("itemList"). Fields are filled from the
 * JSON keys of the same name; itemList stays empty when the key is absent.
 */
public class WDShopEntity extends BaseEntity
{
	private String shopId;
	private String shopName;
	private String dap;
	private List<WDProductEntity> itemList = new ArrayList<WDProductEntity>();

	/**
	 * Set once the shop has been queued for the exposure report, so it is reported at most once.
	 */
	public boolean isExposure = false;

	public WDShopEntity(JSONObject json)
	{
		appendDataToEntityFromJson(json, this);
	}

	public String getShopId()
	{
		return shopId;
	}

	public String getShopName()
	{
		return shopName;
	}

	public String getDap()
	{
		return dap;
	}

	public List<WDProductEntity> getItemList()
	{
		return itemList;
	}
}
