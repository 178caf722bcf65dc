package com.jd.jalvadex.launch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.drarito.framework.base.device.NetUtil;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.common.URLConstant;
import com.jd.jalvadex.launch.entity.AdImageObj;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.json.JSONObject;

/**
 * The shopping app's start: shows the splash, then hands on to AdActivity with the cached start
 * ad image, if one is stored. Meanwhile it fetches the start ad and stores its picture as that
 * cache, for this start if it comes in time, else for the next.
 */
public class WelcomeActivity extends BaseActivity {

	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		JalvaDexRequest.get(this, this, "getStartAd", URLConstant.URL_START_AD, this);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(WelcomeActivity.this, AdActivity.class);
				File adImage = new File(getFilesDir(), "ad_image");
				if (adImage.exists()) {
					intent.putExtra("img_path", adImage.getAbsolutePath());
				}
				startActivity(intent);
				finish();
			}
		}, 1000);
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		super.requestDidSuccess(requestTag, response);
		final AdImageObj ad = BaseEntity.createEntityFromJson(response, AdImageObj.class);
		if (ad == null || TextUtils.isEmpty(ad.s1080)) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				// Written aside and then renamed, so AdActivity never reads half a picture.
				File part = new File(getFilesDir(), "ad_image.part");
				try (InputStream in = new URL(ad.s1080).openStream(); OutputStream out = new FileOutputStream(part)) {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				} catch (IOException e) {
					part.delete();
					return;
				}
				part.renameTo(new File(getFilesDir(), "ad_image"));
			}
		}.start();
	}

	/** The active network as "wifi", "mobile" or "none". */
	public static String getCurrentNetType(Context context) {
		if (!NetUtil.checkNet(context)) {
			return "none";
		}
		return NetUtil.isWifiConnected(context) ? "wifi" : "mobile";
	}

	/** The name of the mobile network's operator, "" when there is none. */
	public static String getProvidersName(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String name = manager == null ? null : manager.getNetworkOperatorName();
		return name == null ? "" : name;
	}
}
