/*
 * Holds product detail fields and a list of Stock entries, filled from a JSON object by parseJson,
 * which hands each stocklist element to Stock.parseJson.
 */
package com.jd.jalvadex.wxd.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WxdProductInfo extends BaseEntity {
	public long cid;
	public String cname;
	public String desc;
	public String h5url;
	public String logolist;
	public long shipprice;
	public String title;
	public List<Stock> stocklist;
	
	/**
	 * Scalar keys that are null or absent become 0 or an empty string.
	 */
	public void parseJson(JSONObject jsonObject){
		cid = jsonObject.isNull("cid") ? 0 : jsonObject.optLong("cid");
		cname = jsonObject.isNull("cname") ? "" : jsonObject.optString("cname");
		desc = jsonObject.isNull("desc") ? "" : jsonObject.optString("desc");
		h5url = jsonObject.isNull("h5url") ? "" : jsonObject.optString("h5url");
		logolist = jsonObject.isNull("logolist") ? "" : jsonObject.optString("logolist");
		shipprice = jsonObject.isNull("shipprice") ? 0 : jsonObject.optLong("shipprice");
		title = jsonObject.isNull("title") ? "" : jsonObject.optString("title");
		JSONArray jsonArray = jsonObject.optJSONArray("stocklist");
		// When stocklist is absent or not an array, the field keeps its previous value, null on a
		// fresh object; otherwise it is replaced by a new list.
		if (jsonArray != null){
			stocklist = new ArrayList<Stock>();
			for (int i=0; i<jsonArray.length(); i++){
				Stock sk = new Stock();
				// An element that is not a JSON object throws and is skipped, so the list can be
				// shorter than the array: three elements with one plain string give two stocks.
				try {
					sk.parseJson(jsonArray.getJSONObject(i));
					stocklist.add(sk);
				} catch (JSONException e) {
				}
			}
		}
	}
}
