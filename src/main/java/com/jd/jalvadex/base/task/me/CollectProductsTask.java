/*
 * Calls the same collected-products endpoint as CollectBabyListTask, but answers only the list of
 * products and drops the page's other fields.
 */
package com.jd.jalvadex.base.task.me;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.ResJSON;
import com.jd.jalvadex.base.task.me.model.ProductItem;

import org.json.JSONObject;

import java.util.List;

/** A page of a user's collected products, as a list. */
public class CollectProductsTask extends RequestExecutor<List<ProductItem>> {
	public CollectProductsTask(Context context, String userId, int pageIndex, int pageSize, boolean cache) {
		super(context, "/community/me/collects/items", false);
		param("userId", userId);
		param("pageSize", pageSize);
		param("pageIndex", pageIndex);
	}

	/** The page's babys only. */
	@Override
	protected List<ProductItem> parse(ResJSON res) throws Exception {
		// Takes the data's "babys" array and maps it to ProductItem; ProductItem has no fields, so
		// each parsed entry carries no data and only the list's size is usable.
		return new Gson().fromJson(((JSONObject) res.getData()).getJSONArray("babys").toString(), new TypeToken<List<ProductItem>>() {
		}.getType());
	}
}
