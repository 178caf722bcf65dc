/*
 * Handles a link opened from a web page or another app and forwards the user to the screen that
 * the link names. The JSON object embedded in the URI query, taken from the first "{" onward,
 * supplies three things: optional ad parameters that are stored and set as the shared "channel"
 * request parameter, tracking values, and a jump description. For the category "jump", the des and
 * pageParam fields select the target activity and its extra. The activity closes itself once it
 * has routed the link or failed to route it.
 */
package com.jd.jalvadex.launch;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.app.JalvadexApplication;
import com.jd.jalvadex.home.HomeActivity;
import com.jd.jalvadex.home.HtmlActivity;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.search.SearchListActivity;
import com.jd.jalvadex.shop.ShopInfoActivity;
import com.jd.jalvadex.shoppingcart.SourceRecordService;
import com.jd.jalvadex.shoppingcircle.PersonalCenterActivity;
import com.jd.jalvadex.util.pvclick.PVClickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class H5RaiseDeliverActivity extends Activity {

	Intent desIntent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		desIntent = new Intent();

		Intent intent = getIntent();

		String scheme = intent.getScheme();

		Uri uri = intent.getData();

		System.out.println("scheme:" + scheme);

		if (uri != null) {

			String host = uri.getHost();

			String dataString = intent.getDataString();

			String id = uri.getQueryParameter("id");

			String path = uri.getPath();

			String path1 = uri.getEncodedPath();

			String queryString = uri.getQuery();

			System.out.println("host:" + host);

			System.out.println("dataString:" + dataString);

			System.out.println("id:" + id);

			System.out.println("path:" + path);

			System.out.println("path1:" + path1);

			System.out.println("queryString:" + queryString);

			// Without a "{" in the query there is no payload, so the link is ignored. With a query
			// such as p={"category":"jump","des":"home"}, the text from the first brace onward is
			// parsed.
			if (queryString == null || queryString.indexOf("{") < 0) {
				finish();
				return;
			}
			
			try {
				JSONObject jsonObject = new JSONObject(queryString.substring(queryString.indexOf("{")));
				Log.d("H5唤起：", jsonObject.toString() + "\n" + jsonObject.optString("adParams"));
				JSONObject dd = jsonObject.optJSONObject("adParams");
				SharedPreferences pref = getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE);
				if (dd != null) {
					// The ad parameters and the local day they arrived (yyyy/MM/dd) are saved in
					// LOGIN_INFO before market and wid are added, so the stored copy holds only
					// what the link sent.
					pref.edit().putString("ad_params", dd.toString()).commit();
					pref.edit().putString("ad_params_adddate", new SimpleDateFormat("yyyy/MM/dd").format(new Date())).commit();
					
					dd.put("market", JalvadexApplication.app.getVersionChannel());
					dd.put("wid", pref.getString("wid", ""));
					Log.d("H5唤起", dd.toString());
					try {
						// The enriched object is URL-encoded as UTF-8 and set as the shared
						// "channel" request parameter.
						JalvaDexRequest.putParam("channel", URLEncoder.encode(dd.toString(), "utf-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// getString throws when orderTrack or ptag is missing; the catch then skips all
				// routing and the activity simply finishes. If only ptag is missing, outerSource
				// has already been set.
				SourceRecordService.outerSource = jsonObject.getString("orderTrack");
				PVClickAgent.ptag = jsonObject.getString("ptag");
				if ("jump".equals(jsonObject.optString("category"))) {// 判断是否是页面跳转
					String des = jsonObject.optString("des");// 目标页面
					if ("productDetail".equals(des)) {// 目标页面是商品详情页
						desIntent.setClass(this, ProductInfo12Activity.class);
						desIntent.putExtra("itemCode", jsonObject.optString("pageParam"));
					} else if ("shopDetail".equals(des)) {// 目标页面是店铺详情页
						desIntent.setClass(this, ShopInfoActivity.class);
						desIntent.putExtra("shopId", jsonObject.optString("pageParam"));
					} else if ("activity".equals(des)) {// 目标页面是H5页面
						String des_url = jsonObject.optString("pageParam");
						des_url.split("\\.");
						String title = jsonObject.optString("title", "活动详情");
						desIntent.setClass(this, HtmlActivity.class);
						desIntent.putExtra("url", jsonObject.optString("pageParam"));
						desIntent.putExtra("title", title);
					} else if (des.equals("searchPage")) {// 搜索结果页面
						String keyword = jsonObject.optString("pageParam");
						desIntent.setClass(this, SearchListActivity.class);
						desIntent.putExtra("keyword", keyword);
					} else if ("buyCircle".equals(des)) {// 社区列表页
						// 打开home页，并设置要打开的页面
						desIntent.setClass(this, HomeActivity.class);
						desIntent.putExtra("FROM", "buyCircle");
						desIntent.putExtra("pageParam", jsonObject.optString("pageParam"));
					} else if ("home".equals(des)) {// home页
						desIntent.setClass(this, HomeActivity.class);
					} else if ("buyCirclePersion".equals(des)) {// 某人社区详情页
						String pageParam = jsonObject.optString("pageParam");
						String[] split = pageParam.split(",");
						// The first comma-separated field is the user id; for example, "12345,abc"
						// opens the personal center for 12345. launch starts that screen itself,
						// so this branch finishes and returns before the shared startActivity.
						if (split.length > 0) {
							String userUin = split[0];
							PersonalCenterActivity.launch(this, userUin);
							finish();
							return;
						}
						
					}
					// An unrecognised des leaves desIntent without a target, so startActivity
					// throws ActivityNotFoundException, which is dropped here; finally closes this
					// activity in every case.
					try {
						startActivity(desIntent);
					} catch (ActivityNotFoundException e) {
						// 无目标页面时直接关闭
					} finally {
						finish();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reached after a null URI, a category other than "jump", a completed jump, or a JSON
		// error. After the jump path this is a second finish call, which has no further effect.
		finish();
	}

}
