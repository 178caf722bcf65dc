/*
 * Holds one SKU's attribute text, id, stock count and price, filled from a JSON object by
 * parseJson.
 */
package com.jd.jalvadex.wxd.entity;

import org.json.JSONObject;

public class Stock {
	public String stockattr;
	public String skuid;
	public long stocknum;
	public long price;
	
	/**
	 * A key that is null or absent falls back to 0 or an empty string, so neither string field is
	 * null after parsing.
	 */
	public void parseJson(JSONObject jsonObject){
		price = jsonObject.isNull("price") ? 0 : jsonObject.optLong("price");
		skuid = jsonObject.isNull("skuid") ? "" : jsonObject.optString("skuid");
		stockattr = jsonObject.isNull("stockattr") ? "" : jsonObject.optString("stockattr");
		stocknum = jsonObject.isNull("stocknum") ? 0 :jsonObject.optLong("stocknum");
	}
}
