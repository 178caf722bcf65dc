package com.jd.jalvadex.view;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jd.jalvadex.R;
import com.jd.jalvadex.entities.HomeMidBannerItem;
import com.jd.jalvadex.module.launch.HtmlActivity;
import com.jd.jalvadex.utils.DateUtils;
import com.jd.jalvadex.utils.JsonTools;
import com.jd.jalvadex.utils.PreferencesUtils;
import com.jd.jalvadex.utils.StatisticsUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pop-up ad of a page: a picture in a dialog that opens the ad's page when tapped. The ads
 * come from the page's last content reply (for the home page the cached home reply,
 * HOME_PPMS_CACHE, under "popAd"); the first one valid now is shown. Showing it stores the time
 * under AD_SHOW_TIME_KEY, by which the page shows it at most once a day.
 */
public class AdDialogHelper {

	/** The page asking for its pop-up ad. */
	public enum ADDialogAction {
		HOME_PAGE
	}

	public static final String AD_SHOW_TIME_KEY = "AD_SHOW_TIME_KEY";
	private static final String HOME_PPMS_CACHE = "HOME_PPMS_CACHE";

	private AdDialogHelper() {
	}

	/** Shows the page's pop-up ad after delayMillis, if there is one and the page is still open. */
	public static void showDialog(final Activity activity, ADDialogAction action, int delayMillis) {
		final HomeMidBannerItem ad = findAd(activity, action);
		if (ad == null) {
			return;
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!activity.isFinishing()) {
					show(activity, ad);
				}
			}
		}, delayMillis);
	}

	private static HomeMidBannerItem findAd(Activity activity, ADDialogAction action) {
		if (action != ADDialogAction.HOME_PAGE) {
			return null;
		}
		String cache = PreferencesUtils.getString(activity, HOME_PPMS_CACHE, "");
		if (TextUtils.isEmpty(cache)) {
			return null;
		}
		try {
			JSONObject data = new JSONObject(cache).optJSONObject("data");
			JSONArray ads = data != null ? data.optJSONArray("popAd") : null;
			if (ads == null) {
				return null;
			}
			List<HomeMidBannerItem> list = JsonTools.getCollListFromJson(ads.toString(), HomeMidBannerItem.class);
			if (list != null) {
				for (HomeMidBannerItem item : list) {
					if (item != null && !TextUtils.isEmpty(item.getImg()) && DateUtils.todayAmongDays(item.getStart_time(), item.getEnd_time())
							&& item.isAdValidate()) {
						return item;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static void show(final Activity activity, final HomeMidBannerItem ad) {
		final Dialog dialog = new Dialog(activity, R.style.CommonDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.module_dialog_ad);
		SimpleDraweeView image = (SimpleDraweeView) dialog.findViewById(R.id.sdv_module_ad);
		image.setImageURI(Uri.parse(ad.getImg()));
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				StatisticsUtils.sendClickData(ad.getClassTag());
				HtmlActivity.launch(activity, ad.getUrl(), ad.getTitle(), 0);
			}
		});
		dialog.findViewById(R.id.iv_module_ad_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putLong(AD_SHOW_TIME_KEY, System.currentTimeMillis()).commit();
	}
}
