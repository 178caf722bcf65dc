/*
 * Builds a cart from a server response by reading the "data" object, its totalPrice and two arrays
 * of shops, problemItems and normalItems. Each array element is parsed into a
 * ShoppingCartShopEntity. A missing key makes a get call throw JSONException. The catch only
 * prints the error, so fields read before the failure keep their values and later fields keep
 * their defaults.
 */
package com.jd.jalvadex.shoppingcart;

import com.jd.jalvadex.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 * 
 */
public class ShoppingCartEntity extends BaseEntity {
	public int totalPrice;
	public List<ShoppingCartShopEntity> problemItems;
	public List<ShoppingCartShopEntity> normalItems;

	public ShoppingCartEntity(JSONObject obj) {
		try {
			JSONObject data = obj.getJSONObject("data");
			this.totalPrice = data.getInt("totalPrice");
			// Each list is created before its array is read. If "problemItems" is missing,
			// problemItems stays empty and normalItems stays null.
			this.problemItems = new ArrayList<ShoppingCartShopEntity>();
			JSONArray problemItemsArr = data.getJSONArray("problemItems");
			for (int i = 0; i < problemItemsArr.length(); i++) {
				JSONObject shopObj = problemItemsArr.getJSONObject(i);
				ShoppingCartShopEntity shopEntity = new ShoppingCartShopEntity(shopObj);
				problemItems.add(shopEntity);
			}

			this.normalItems = new ArrayList<ShoppingCartShopEntity>();
			JSONArray normalItemsArr = data.getJSONArray("normalItems");
			for (int i = 0; i < normalItemsArr.length(); i++) {
				JSONObject shopObj = normalItemsArr.getJSONObject(i);
				ShoppingCartShopEntity shopEntity = new ShoppingCartShopEntity(shopObj);
				normalItems.add(shopEntity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
