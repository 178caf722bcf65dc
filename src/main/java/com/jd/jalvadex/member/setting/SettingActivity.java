/*
 * Settings screen that toggles two stored preferences, clears cache directories on a background
 * task, opens help, about and feedback screens, checks for an update and logs the user out. Each
 * click is handled in onClick, which tags a PVClick record per button and sends it after the
 * switch. requestDidSuccess handles the network replies that onClick starts, keyed by request tag.
 * Logout takes one of two paths chosen by the stored current_platform value: a background
 * ExitAsyncTask that ends in afterLogout, or a direct jump to LoginActivity. afterLogout removes
 * the token from the LOGIN_INFO preferences and the request parameters, then opens login and
 * finishes.
 */
package com.jd.jalvadex.member.setting;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.JalvadexApplication;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.core.util.FileTools;
import com.jd.jalvadex.core.util.StringUtils;
import com.jd.jalvadex.launch.AppConfigUtil;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.member.login.AsyncTaskWithProgress;
import com.jd.jalvadex.member.login.LoginActivity;
import com.jd.jalvadex.member.login.QQBuyLoginHelper;
import com.jd.jalvadex.member.login.QQBuyUserSession;
import com.jd.jalvadex.member.login.util.QQBuyLoginUtil;
import com.jd.jalvadex.receiver.LogoutReceiver;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.CommonProgressDialog;
import com.umeng.fb.FeedbackAgent;

import java.io.File;
import java.util.HashMap;

import oicq.wlogin_sdk.request.WUserSigInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements
		View.OnClickListener {
	String TAG = "SettingActivity";

	private FileTools fileTools;
	private SharedPreferences sharedPreferences;
	private CheckBox manual_download_pic_chb, msg_notify_chb;

	private Button logout_btn;
	FeedbackAgent agent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// The result is set before anything else, so the caller receives RESULT_OK however the
		// screen closes.
		setResult(RESULT_OK);
		init();
	}

	private void init() {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		findViewById(R.id.rl_clear_cache).setOnClickListener(this);
		findViewById(R.id.rl_about).setOnClickListener(this);
		findViewById(R.id.rl_feedback).setOnClickListener(this);
		findViewById(R.id.rl_check_version).setOnClickListener(this);
		findViewById(R.id.rl_help).setOnClickListener(this);
		manual_download_pic_chb = (CheckBox) findViewById(R.id.manual_download_pic_chb);
		msg_notify_chb = (CheckBox) findViewById(R.id.msg_notify_chb);
		// The listener is attached before the stored values are restored. A restored value that
		// differs from the layout's initial state therefore runs the listener, which writes the
		// same value back. When nothing is stored, message_notify defaults to true and
		// manual_download_pic to false.
		manual_download_pic_chb
				.setOnCheckedChangeListener(checkedChangeListener);
		msg_notify_chb.setOnCheckedChangeListener(checkedChangeListener);
		msg_notify_chb.setChecked(sharedPreferences.getBoolean(
				"message_notify", true));
		manual_download_pic_chb.setChecked(sharedPreferences.getBoolean(
				"manual_download_pic", false));
		logout_btn = (Button) findViewById(R.id.logout_btn);
		logout_btn.setOnClickListener(this);
		
		// Created and synced once here; startFeedback only recreates it if it is null.
		agent = new FeedbackAgent(this);
    	agent.sync();
	}
	
	@Override
	protected void onResume() {
    	super.onResume();
    	// A non-empty appToken request parameter means a user is signed in. The button then shows
    	// the logout label that onClick compares against before logging out.
    	if (!TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"))) {
    		logout_btn.setText("退出登录");
    	}
    	
    	// A fresh PVClick is built for each page view. launchType is reported as it stands; the
    	// feedback branch and onActivityResult set it to back for later resumes.
    	pvClick = null;
		pvClick = new PVClick();
		pvClick.setPageURL("app.shop.example/myConfig.htm");
		pvClick.setPageParams("launchType=" + launchType);
		PVClickAgent.onPageLoad(pvClick);
    }
	

	@Override
	public void onClick(View v) {
		// Each click starts a new PVClick. Branches that set a ptag have it sent after the switch.
		pvClick = null;
		pvClick = new PVClick();
		Intent intent = null;
		boolean needFinish = false;
		switch (v.getId()) {
		case R.id.rl_clear_cache:
			pvClick.setPtag("20381.37.2");
			// Cache clearing runs off the UI thread, with a progress dialog shown before the work
			// and dismissed after it.
			AsyncTask<Integer, Integer, String> task = new AsyncTask<Integer, Integer, String>() {
				Dialog dialog;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					dialog = CommonProgressDialog.show(SettingActivity.this,
							"正在清理缓存...");
				}

				@Override
				protected String doInBackground(Integer... params) {
					// fileTools is created lazily on the first clear and reused for later ones.
					if (fileTools == null)
						fileTools = new FileTools();
					fileTools.deleteAllFile(getCacheDir().getAbsolutePath());
					File externalCacheDir = getExternalCacheDir();
					// getExternalCacheDir returns null when external storage is unavailable, so
					// that directory is skipped in that case.
					if (externalCacheDir != null)
						fileTools.deleteAllFile(externalCacheDir
								.getAbsolutePath());
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					dialog.dismiss();
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					CommonProgressDialog.showAutoDismissDialog(
							SettingActivity.this, "成功清除缓存");
				}

			};
			task.execute(0);
			break;
		case R.id.rl_check_version:
			// Falls back to version code 1 if the package lookup throws.
			int appVersion = 1;
			try {
				appVersion = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			HashMap<String, String> params = new HashMap<>();
			params.put("versionCode", appVersion + "");
			// The reply arrives in requestDidSuccess under the tag ckeck_update. No ptag is set in
			// this branch, so no click event is sent for it.
			JalvaDexRequest.get(this, this, "ckeck_update",
					"https://app.shop.example/api/versionApp/checkAppUpdate.xhtml", params, this);
			break;
		case R.id.rl_feedback:
			// Sends its own click event and a page load for the feedback screen, then returns
			// early so the shared event send below is skipped. launchType becomes back for the
			// next onResume.
			pvClick.setPtag("20381.37.4");
			PVClickAgent.onEvent(pvClick);
			
			pvClick = null;
			pvClick = new PVClick();
			pvClick.setPageURL("app.shop.example/feedback.htm");
			pvClick.setPageParams("launchType=new");
			PVClickAgent.onPageLoad(pvClick);
			
			launchType = "back";
			startFeedback();
			return;
		case R.id.rl_help:
			pvClick.setPtag("20381.37.5");
			intent = new Intent(this, HelpCenterActivity.class);
			break;
		case R.id.rl_about:
			pvClick.setPtag("20381.37.6");
			intent = new Intent(this, AboutActivity.class);
			break;
		case R.id.logout_btn:
			needFinish = true;
			pvClick.setPtag("20381.37.7");
			// Only acts when the button shows the logout label set in onResume. Otherwise only the
			// click event is sent, and the screen stays open because intent stays null.
			if ("退出登录".equals(logout_btn.getText().toString())) {
				JalvaDexRequest.get(this, null, "logout", "http://app.shop.example/api/login/logout.xhtml", null, false);
				LogoutReceiver.sendBroadcast(this);
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(this);
				String platform = sp.getString(
						"current_platform", "QQ");
				// current_platform defaults to the value compared here, so a missing setting takes
				// the ExitAsyncTask path through logout(). The other branch builds an intent to
				// LoginActivity, and needFinish then closes this screen after starting it.
				boolean isQQ = "QQ".equals(platform);
				if (isQQ) {
					clearCookies();
					JalvaDexRequest.removeParam("appToken");
					logout();
				} else {
					clearCookies();
					JalvaDexRequest.removeParam("appToken");
					intent = new Intent(SettingActivity.this,
							LoginActivity.class);
					intent.putExtra("from", "SettingActivity");
				}
			}
			break;
		default:
			break;
		}
		if (!TextUtils.isEmpty(pvClick.getPtag())) {
			PVClickAgent.onEvent(pvClick);
		}
		// finish only runs together with starting an activity. The logout() path leaves intent
		// null and relies on afterLogout to close the screen.
		if (intent != null) {
			startActivityForResult(intent, 1);
			if (needFinish) {
				finish();
			}
		}
	}

	/**
	 * Writes each checkbox change straight to the default preferences, under the same keys init
	 * reads.
	 */
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.manual_download_pic_chb:
				sharedPreferences.edit()
						.putBoolean("manual_download_pic", isChecked).commit();
				break;
			case R.id.msg_notify_chb:
				sharedPreferences.edit()
						.putBoolean("message_notify", isChecked)
						.commit();
				break;
			}

		}
	};

	private String getQQNum() {
		QQBuyUserSession session = new QQBuyUserSession(this);
		String qqnum_login = session.getUserQQNum();
		return qqnum_login;
	}

	/**
	 * An earlier exit task that has not finished is cancelled and replaced by a new one for the
	 * current account.
	 */
	private void logout() {
		String account = getQQNum();
		if (mExitTask != null) {
			if (mExitTask.getStatus() != AsyncTask.Status.FINISHED) {
				mExitTask.cancel(true);
				mExitTask = null;
			}
		}
		mExitTask = new ExitAsyncTask(account);
		mExitTask.execute();
	}

	ExitAsyncTask mExitTask;

	/**
	 * Clears locally stored login data for the account in the background, then broadcasts the
	 * logout and runs afterLogout. onLoading shows the owner's progress dialog only when the
	 * inherited mShowProgress flag is set.
	 */
	private class ExitAsyncTask extends AsyncTaskWithProgress {
		protected String account;

		public ExitAsyncTask(String account) {
			super(SettingActivity.this, false);
			this.account = account;
		}

		@Override
		protected void onLoading() {
			if (mShowProgress) {
				mOwner.showProgressDialog();
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			// A blank account skips the clearing but still returns normally, so onPostExecute
			// still broadcasts and runs afterLogout.
			if (!StringUtils.isBlank(account)) {

				QQBuyLoginUtil.clearUserSP(SettingActivity.this);

				QQBuyLoginHelper m_helper = JalvadexApplication
						.getLoginHelper(false);
				m_helper.ClearUserLoginData(account);
			}

			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			QQBuyLoginHelper m_helper = JalvadexApplication.getLoginHelper(false);
			WUserSigInfo userData = m_helper.GetLocalSig(account);
			// When cancelled, the broadcast is sent only if no local signature remains for the
			// account; afterLogout is not run on this path.
			if (userData == null) {
				sendLogoutBroadcast();
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			sendLogoutBroadcast();

			SettingActivity.this.afterLogout();

		}

		/**
		 * The broadcast reaches only receivers that hold the named permission.
		 */
		protected void sendLogoutBroadcast() {
			Intent intent = new Intent();
			intent.setAction("com.qq.buy.logout");
			SettingActivity.this.sendBroadcast(intent,
					"com.qq.buy.permission.login");
		}
	}

	private void startFeedback() {
    	if (agent == null) {
    		agent = new FeedbackAgent(this);
        	agent.sync();
    	}
        agent.startFeedbackActivity();
    }
	
	/**
	 * Removes the token from both the stored preferences and the live request parameters, opens
	 * login with request code 1, and finishes. The click event sent at the end reuses whatever
	 * pvClick holds at that moment.
	 */
	private void afterLogout() {
		SharedPreferences sp = getSharedPreferences("LOGIN_INFO", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove("appToken");
		editor.commit();
		JalvaDexRequest.removeParam("appToken");
		BaseLoginActivity.startLoginActivityForResult(this, 1, "SettingActivity");
		finish();
		if (!TextUtils.isEmpty(pvClick.getPtag())) {
			PVClickAgent.onEvent(pvClick);
		}
	}

	@Override
	public void requestDidSuccess(String tag, JSONObject response) {
		// Any errCode other than "0" shows a generic failure toast, whatever the tag.
		if ("0".equals(response.optString("errCode"))) {
			if ("ckeck_update".equals(tag)) {
				JSONObject data = response.optJSONObject("data");
				
				String update = data.optString("update");
				
				// store the server-side feature switches
				JSONObject feature = data.optJSONObject("feature");
				// The opt getters turn missing keys into empty strings or 0. The values are stored
				// in CONFIG_INFO, and the same object is passed to AppConfigUtil.
				String JJP=feature.optString("JJP");
				String PPY=feature.optString("PPY");
				String SG=feature.optString("SG");
				int WXPay=feature.optInt("WXPay");
				int JDLogin=feature.optInt("JDLogin");
				int hdfk=feature.optInt("hdfk");
				
				SharedPreferences sp = getSharedPreferences("CONFIG_INFO", MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("jjp_url", JJP);
				editor.putString("sg_url", SG);
				editor.putString("ppy_url", PPY);
				editor.putInt("wx_pay", WXPay);
				editor.putInt("jd_login", JDLogin);
				editor.putInt("hdfk", hdfk);
				editor.commit();
				
				AppConfigUtil.init(feature);
				

				String url = data.optString("url");
				String info = data.optString("info");
				String version = data.optString("version");
				// Stays -1 when versioncode is absent or not an int.
				int versioncode = -1;
				if (data.has("versioncode")) {
					try {
						versioncode=data.getInt("versioncode");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// The prompt embeds the version and info fields. VersionUpdate receives it
				// together with the url, the update flag string and versioncode, using the SETTING
				// check type.
				String str = "检测到新版本：" + version + "\n\n更新内容：\n" + info
						+ "\n\n是否更新此版本？";

				VersionUpdate.getInstance().checkVersion(this,
						VersionUpdate.CheckType.SETTING, url, str,update, versioncode);
			} else if ("logout".equals(tag)) {
				// A successful logout reply shows a confirmation and runs afterLogout.
				CommonProgressDialog.showAutoDismissDialog(this, "注销成功");
				afterLogout();
			}
		} else {
			Toast.makeText(this, "请求失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from a started activity marks the next page view as a back navigation.
		launchType = "back";
	}
}
