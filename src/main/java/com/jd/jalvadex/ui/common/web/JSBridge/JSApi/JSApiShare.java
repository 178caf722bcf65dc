/*
 * Bridges web-page share requests to the native share flow, reporting each outcome back to the
 * page as a JSON event. setShareButton puts a title-bar button that, on every click, runs share
 * with the same JSON text and callback it was given. share parses the JSON, builds the share
 * parameters and hands them to ShareUtil. The ShareListener results are posted to the activity's
 * handler before being sent through the JsCallback, so the page can receive one event per finished
 * attempt.
 */
package com.jd.jalvadex.ui.common.web.JSBridge.JSApi;

import android.view.View;

import com.jd.jalvadex.R;
import com.jd.jalvadex.ui.common.share.ShareListener;
import com.jd.jalvadex.ui.common.share.ShareUtil;
import com.jd.jalvadex.ui.common.share.model.ShareParamBuilder;
import com.jd.jalvadex.ui.common.share.model.SharePlatform;
import com.jd.jalvadex.ui.common.web.JSBridge.JsCallback;
import com.jd.jalvadex.ui.common.web.WebActivity;
import com.jalvadex.base.io.log.D;
import cn.drarito.framework.base.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSApiShare {

	/**
	 * 设置分享按钮
	 * 
	 * @param jsonParams
	 */
	public static void setShareButton(final WebActivity activity, final String jsonParams,
			final JsCallback callback) {
		// The right title area is emptied before the share button is added.
		activity.titleRightLayout.removeAllViews();
		activity.getTitleBar().addRightButton(R.drawable.btn_share_selector,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The JSON string is captured when the button is set and parsed again on
						// each click, so a malformed payload surfaces only when the button is
						// tapped.
						JSApiShare.share(activity, jsonParams, callback);
					}
				});
	}

	/**
	 * 分享
	 * 
	 * @param jsonParams
	 */
	public static void share(final WebActivity activity, String jsonParams,
			final JsCallback callback) {
		D.i(jsonParams);
		try {
			// title, msg, imgUrl and links are read with the throwing getters, so if any is
			// missing the share is abandoned and the JSON-failure toast shows.
			JSONObject jsonObject = new JSONObject(jsonParams);
			String title = jsonObject.getString("title");
			String msg = jsonObject.getString("msg");
			String imgUrl = jsonObject.getString("imgUrl");
			// 每个平台都可有自己的link
			JSONObject linkJson = jsonObject.getJSONObject("links");
			Map<SharePlatform, String> links = new HashMap<SharePlatform, String>();
			// optString yields an empty string for a platform key the page omitted, so every
			// platform still gets a map entry.
			links.put(SharePlatform.Wechat, linkJson.optString("Wechat"));
			links.put(SharePlatform.WechatMoments,
					linkJson.optString("WechatMoments"));
			links.put(SharePlatform.QQ, linkJson.optString("QQ"));
			links.put(SharePlatform.QZone, linkJson.optString("QZone"));
			links.put(SharePlatform.SinaWeibo, linkJson.optString("SinaWeibo"));
			links.put(SharePlatform.ShortMessage,
					linkJson.optString("ShortMessage"));
			links.put(SharePlatform.Link, linkJson.optString("Link"));
			// 可指定标题，和分享控制台显示的文字，和控制是否分享后提示成功和失败
			String titleHead = jsonObject.optString("titleHead");
			String panelTitle = jsonObject.optString("panelTitle");
			if (StringUtil.isEmpty(panelTitle)) {
				panelTitle = "好东西要和朋友们一起分享";
			}
			// Sharing-done toasts are on unless the value reads exactly "0": an absent key gives
			// "" and so true, while "0" gives false.
			boolean finishToast = !"0".equals(jsonObject.optString("finishToast"));
			ShareUtil.share(activity, new ShareParamBuilder(
					title, msg, null).setImageUrl(imgUrl)
					.setTitleHead(titleHead).setPanelTitle(panelTitle)
					.setShowFinishToast(finishToast).setLinks(links).build(),
					new ShareListener() {

						@Override
						public void ok(final SharePlatform platform, boolean finished) {
							// Results are posted to the activity's handler, so callback.apply runs
							// on that handler's thread.
							activity.handler.post(new Runnable() {

								@Override
								public void run() {
									try {
										JSONObject jsonObject = new JSONObject();
										jsonObject.put("event", "shareSuccess");
										// The tag is the enum constant's name, e.g.
										// {"event":"shareSuccess","tag":"Wechat"}.
										jsonObject.put("tag", platform.name());
										callback.apply(jsonObject.toString());
									} catch (JSONException e) {
										e.printStackTrace();
									} catch (JsCallback.JsCallbackException e) {
										e.printStackTrace();
									}
								}
							});

						}

						@Override
						public void err(final SharePlatform platform,
								final String errMsg) {
							activity.handler.post(new Runnable() {
								@Override
								public void run() {
									try {
										JSONObject jsonObject = new JSONObject();
										jsonObject.put("event", "shareError");
										jsonObject.put("tag", platform.name());
										jsonObject.put("errmsg", errMsg);
										callback.apply(jsonObject.toString());
									} catch (JSONException e) {
										e.printStackTrace();
									} catch (JsCallback.JsCallbackException e) {
										e.printStackTrace();
									}

								}
							});
						}
					});
		} catch (JSONException e) {
			D.t(activity, "json转换失败");
		} catch (Exception e) {
			D.t(activity, "分享失败");
		}
	}
}
