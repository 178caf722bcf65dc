/*
 * Holds one cart item parsed from JSON, together with its checkbox selection state. Required
 * fields are read with get calls, which throw when a key is missing. errorCode, errorDesc and
 * sceneId are read with optString. The nested mostLowPrice object is copied into a map with the
 * keys priceType, priceTypeDesc and priceValue. isSelected is the source of truth for selection.
 * When a button is bound, setSelected repaints it to match.
 */
package com.jd.jalvadex.shoppingcart;

import android.widget.ImageButton;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.view.SlideView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车-商品信息
 * 
 */
public class ShoppingCartItemEntity extends BaseEntity {
	public int buyNum;
	public boolean supportCod;
	public String mainLogoUrl;
	public int maxNum;
	public String itemTitle;
	public String itemAttr;
	public int totalPrice;
	public String itemCode;
	public String errorCode;
	public String errorDesc;
	public Map<String, Object> mostLowPrice;
	/**
	 * The constructor replaces this value with optString, so "0" remains only if parsing throws
	 * before that line.
	 */
	public String sceneId = "0";

	public SlideView slideView;

	private boolean isSelected = false;
	private ImageButton bindedButton;

	public ShoppingCartItemEntity(JSONObject obj) {
		try {
			this.buyNum = obj.getInt("buyNum");
			this.supportCod = obj.getBoolean("supportCod");
			this.mainLogoUrl = obj.getString("mainLogoUrl");
			this.maxNum = obj.getInt("maxNum");
			this.itemTitle = obj.getString("itemTitle");
			this.itemAttr = obj.getString("itemAttr");
			this.totalPrice = obj.getInt("totalPrice");
			this.itemCode = obj.getString("itemCode");
			this.errorCode = obj.optString("errorCode");
			this.errorDesc = obj.optString("errorDesc");
			this.sceneId = obj.optString("sceneId");

			{
				// If mostLowPrice is absent, this throws, the map stays null, and the catch below
				// ends parsing.
				JSONObject mostLowPriceObj = obj.getJSONObject("mostLowPrice");
				this.mostLowPrice = new HashMap<String, Object>();
				this.mostLowPrice.put("priceType", mostLowPriceObj.getInt("priceType"));
				this.mostLowPrice.put("priceTypeDesc", mostLowPriceObj.getString("priceTypeDesc"));
				this.mostLowPrice.put("priceValue", mostLowPriceObj.getInt("priceValue"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * ShoppingCartShopEntity.setSelected calls this for each of its items, which keeps each item's
	 * button image in step with its shop.
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
		if (bindedButton != null) {
			if (isSelected) {
				bindedButton.setImageResource(R.drawable.checkbox_selected);
			} else {
				bindedButton.setImageResource(R.drawable.checkbox_unselected);
			}
		}
	}

	public void bindCheckbox(ImageButton imageButton) {
		this.bindedButton = imageButton;
		// Repainting right away makes a newly bound button, such as a reused row view, show this
		// item's current state.
		setSelected(isSelected);
	}
}
