package com.jd.jalvadex.app;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.jalvadex.base.BaseApplication;
import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.util.CoreConstants;
import com.jd.jalvadex.discovery.Promote;
import com.jd.jalvadex.member.login.PPConstants;
import com.jd.jalvadex.member.login.QQBuyLoginHelper;
import com.jd.jalvadex.member.login.QQBuyUserSession;
import com.jd.jalvadex.member.login.SysUtil;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.openapi.IWXAPI;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The shopping app's Application: sets up the image loader, the WeChat API, the request layer's
 * common parameters (restoring the stored login token, and taking latitude and longitude from the
 * location fix) and the page-view agent before any screen starts.
 */
public class JalvadexApplication extends BaseApplication {
	/** The running application. */
	public static JalvadexApplication app;
	/** The QQ-buy login token of the current session. */
	public static String uk;

	private static QQBuyLoginHelper loginHelper;
	private OnekeyShare onekeyShare;

	public IWXAPI api;
	public int versionCode;
	/** The tabs of the group-buy screen (FlashSaleFragment); none are known until something sets them. */
	public List<Promote> promotes = new ArrayList<Promote>();

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		CoreConstants.CONTEXT = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// The auction part's image views (SimpleDraweeView) need Fresco started first.
		Fresco.initialize(this);
		api = WXAPIFactory.createWXAPI(this, PPConstants.WECHAT_APP_ID);
		api.registerApp(PPConstants.WECHAT_APP_ID);
		initCommonParams();
		PVClickAgent.initPVClickAgent(this);
	}

	private void initCommonParams() {
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			versionCode = 0;
		}
		JalvaDexRequest.putParam("appID", getPackageName());
		JalvaDexRequest.putParam("versionCode", String.valueOf(versionCode));
		JalvaDexRequest.putParam("mk", SysUtil.generateMkey(this));
		JalvaDexRequest.putParam("mt", "android");
		JalvaDexRequest.putParam("imei", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
		JalvaDexRequest.putParam("latitude", "");
		JalvaDexRequest.putParam("longitude", "");
		// The device's location fix fills them; only GPS or network fixes are taken.
		LocationClient locationClient = new LocationClient(this);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
						|| location.getLocType() == BDLocation.TypeNetWorkLocation)) {
					JalvaDexRequest.putParam("latitude", String.valueOf(location.getLatitude()));
					JalvaDexRequest.putParam("longitude", String.valueOf(location.getLongitude()));
				}
			}
		});
		locationClient.start();
		JalvaDexRequest.putParam("channel", getVersionChannel());
		SharedPreferences loginInfo = getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE);
		String token = loginInfo.getString("token", "");
		if (token.length() > 0) {
			JalvaDexRequest.putParam("appToken", token);
		}
	}

	/** The distribution channel named by the manifest's UMENG_CHANNEL meta-data. */
	public String getVersionChannel() {
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
				return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return "";
	}

	/** Shares the map's title, msg, img and url through ShareSDK's share panel. */
	public void onekeyshowShare(Map<String, Object> map, Activity activity) {
		onekeyshowShare(map, activity, false, null);
	}

	/**
	 * Shares through ShareSDK; the callback hears of each platform the share reached. The share
	 * service is a plain stand-in here (stubs/java/cn/sharesdk): it shows no panel and shares
	 * nothing, so the callback is never called.
	 */
	public void onekeyshowShare(Map<String, Object> map, Activity activity, boolean silent,
			ShareCallback callback) {
		ShareSDK.initSDK(activity);
	}

	public void onekeyshowShare(HashMap<String, Object> map, Activity activity, boolean silent) {
		onekeyshowShare(map, activity, silent, null);
	}

	/** As onekeyshowShare, without the short-message platform. */
	public void onekeyshowShareWithoutShortMessage(HashMap<String, Object> map, Activity activity,
			boolean silent, ShareCallback callback) {
		onekeyshowShare(map, activity, silent, callback);
	}

	/** As onekeyshowShare, without the Weibo platform. */
	public void onekeyshowShareWithoutWeibo(HashMap<String, Object> map, Activity activity,
			boolean silent, ShareCallback callback) {
		onekeyshowShare(map, activity, silent, callback);
	}

	/**
	 * Shares the title, text, link and image to one platform through ShareSDK. The share service is
	 * a plain stand-in here (stubs/java/cn/sharesdk): nothing is shared.
	 */
	public void shareWechatMoments(Platform platform, String title, String text, String url, String imgUrl) {
		ShareSDK.initSDK(this);
	}

	/** As shareWechatMoments, to QQ. */
	public void shareQQ(Platform platform, String title, String text, String url, String imgUrl) {
		ShareSDK.initSDK(this);
	}

	/** As shareWechatMoments, to QZone. */
	public void shareQZone(Platform platform, String title, String text, String url, String imgUrl) {
		ShareSDK.initSDK(this);
	}

	/** The share panel of onekeyshowShare. */
	public OnekeyShare getOnkeyShare() {
		if (onekeyShare == null) {
			onekeyShare = new OnekeyShare();
		}
		return onekeyShare;
	}

	/** Adds an entry of the app's own (such as the share settings) to the share panel. */
	public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
		getOnkeyShare().setCustomerLogo(logo, label, listener);
	}

	/** Puts the text on the clipboard through the pre-API 11 clipboard. */
	@SuppressWarnings("deprecation")
	public void copyToClipboardLv8(String text) {
		android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(text);
	}

	/** Puts the text on the clipboard as plain-text ClipData. */
	public void copyToClipboardLv11(String text) {
		android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	/**
	 * The signed-in user's uin: the QQ number on the QQ platform (the default), otherwise the wid the
	 * login stored; "" when nobody is signed in.
	 */
	public String getLocalUin() {
		if ("QQ".equals(PreferenceManager.getDefaultSharedPreferences(this).getString("current_platform", "QQ"))) {
			return new QQBuyUserSession(this).getUserQQNum();
		}
		return getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).getString("wid", "");
	}

	/** The shared QQ login helper; a new one when renew is true. */
	public static QQBuyLoginHelper getLoginHelper(boolean renew) {
		if (loginHelper == null || renew) {
			loginHelper = new QQBuyLoginHelper(app);
		}
		return loginHelper;
	}
}
