/*
 * Requests a red-package voucher from the server for a batch identifier, signed with an MD5
 * validation key. A share made through the application's one-key share, or a share-success
 * broadcast caught by WxShareSuccessReceiver, sends the request with the share batch. Calling
 * getRedPackage with no argument uses the default batch. Results come back through
 * NetRequestListener: requestDidSuccess passes them to the activity, then calls the stored
 * Callback, either the success form or the form that takes the server's message. register and
 * unRegister must bracket the time the receiver should listen.
 */
package com.jd.jalvadex.virtual.other;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.app.DataCenter;
import com.jd.jalvadex.app.JalvadexApplication;
import com.jd.jalvadex.app.ShareCallback;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.common.URLConstant;
import com.jd.jalvadex.core.network.intf.NetRequestListener;
import com.jd.jalvadex.core.util.StrMD5;
import com.jd.jalvadex.receiver.WxShareSuccessReceiver;

import java.util.HashMap;

import org.json.JSONObject;

public class VirtualActivityUtils implements NetRequestListener {

	private final String BATCH_DEFAULT = "batch1";
	/**
	 * Batch sent after a successful share, whether the broadcast receiver or the share callback
	 * reports it.
	 */
	private final String BATCH_SHARE = "batch2";
	BaseActivity mContext = null;
	private WxShareSuccessReceiver mReceiver = null;
	/**
	 * Appended after the app token and the batch before hashing, so validateKey depends on all
	 * three.
	 */
	private final String KEY_FOR_SEND = "YOUR_VALIDATE_KEY";
	private Callback mCallback = null;

	public VirtualActivityUtils(BaseActivity context) {
		mContext = context;
		// The receiver is built here but hears nothing until register() is called with the
		// activity.
		mReceiver = new WxShareSuccessReceiver(
				new WxShareSuccessReceiver.ReceiverListener() {

					@Override
					public void onReceive(Context context, Intent intent) {
						getRedPackage(BATCH_SHARE);
					}

				});
	}

	public void register() {
		mReceiver.register(mContext);
	}

	public void unRegister() {
		mReceiver.unRegister(mContext);
	}

	/**
	 * The share uses topic, image, URL and text read from DataCenter; only onSuccess is
	 * overridden, so a failed or cancelled share requests nothing.
	 */
	public void share() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("obj", null);
		map.put("img", DataCenter.getInstance().getShareImg());
		map.put("title", DataCenter.getInstance().getShareTopic());
		map.put("url", DataCenter.getInstance().getShareUrl());
		map.put("msg", DataCenter.getInstance().getShareContent());
		map.put("isProduct", false);
		JalvadexApplication.app.onekeyshowShareWithoutWeibo(map, mContext,
				false, new ShareCallback() {

					@Override
					public void onSuccess(Platform platform) {
						getRedPackage(BATCH_SHARE);
					}

				});
	}

	public void getRedPackage() {
		getRedPackage("");
	}

	/**
	 * An empty or null batch becomes "batch1"; for example, getRedPackage() passes "" and sends
	 * batch=batch1. The callback toasts fixed success text or the server's message.
	 */
	public void getRedPackage(String batch) {
		if (TextUtils.isEmpty(batch)) {
			batch = "batch1";
		}
		final String b = batch;
		getRedPackage(mContext, b, new Callback() {

			@Override
			public void execute() {
				mContext.toast("恭喜您！成功获取5元话费代金券。");
			}

			@Override
			public void execute(String msg) {
				mContext.toast(msg);
			}

		});
	}

	/**
	 * validateKey is MD5(appToken + batch + KEY_FOR_SEND). mCallback holds only the latest
	 * callback, so a second call made before the first response replaces it for both.
	 */
	public void getRedPackage(BaseActivity context, String batch,
			Callback callback) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("batch", batch);
		StrMD5 md5 = new StrMD5(JalvaDexRequest.getParamsValueByKey("appToken")
				+ batch + KEY_FOR_SEND);
		String key = md5.getResult();
		paramsMap.put("validateKey", key);
		JalvaDexRequest.get(context, context, "getRedPackage",
				URLConstant.URL_VIRTUAL_TICKET, paramsMap, this, true);
		mCallback = callback;
	}

	@Override
	public void requestDidStart(String requestTag) {
	}

	@Override
	public void requestLoading(long totalSize, long currentSize) {
	}

	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		// Passed to the activity first, so its own handling runs for every tag, including those
		// not matched below.
		mContext.requestDidSuccess(requestTag, response);
		if (requestTag.contains("getRedPackage")) {
			// optInt gives 0 when errCode is absent, so a response without it counts as success.
			if (response.optInt("errCode") == 0) {
				if (mCallback != null) {
					mCallback.execute();
				}
			} else {
				if (mCallback != null) {
					mCallback.execute(response.optString("msg"));
				}
			}
		}

	}

	/**
	 * Failures and cancels are ignored here, so neither form of the callback runs for them.
	 */
	@Override
	public void requestDidFailed(String requestTag, Throwable error,
			int errCode, String msg) {
	}

	@Override
	public void requestDidCancel(String requestTag) {
	}

	public interface Callback {
		void execute();
		void execute(String msg);
	}

}
