/*
 * Shared base for login screens that chains a WX, QQ or JD sign-in into token storage, cookie sync
 * and a profile upload before returning to the caller. Static fields isWX, wxCallbackCls and
 * activityFromCopy carry state across activity instances. That is how a WX auth reply handed to
 * wxCallback reopens the right login screen with its "from" value, and how onCreate or onNewIntent
 * resumes through initFromIntent. Responses reach requestDidSuccess by tag in a fixed order:
 * FLAG_GET_TOKEN, then REQUEST_SHOW_RED_PACKAGE_FLAG, then FLAG_UPDATE_PROFILE, which ends in
 * successBack. Failure of either of the last two steps still ends in successBack.
 */
package com.jd.jalvadex.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.drarito.framework.base.text.StringUtil;

import com.alibaba.fastjson.JSON;
import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.JalvaDexLibrary.view.CommonLoadingDialog;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.JalvadexApplication;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.common.Channel;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.core.util.StrMD5;
import com.jd.jalvadex.home.HomeActivity;
import com.jd.jalvadex.member.login.JDUserSession;
import com.jd.jalvadex.member.login.QQBuyUserSession;
import com.jd.jalvadex.receiver.WxLoginSuccessReceiver;
import com.jd.jalvadex.report.ReportActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.tencent.mid.api.MidService;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseLoginActivity extends BaseActivity {

    protected static final String FLAG_GET_TOKEN = "GET_TOKEN_FLAG";
    protected final static String FLAG_UPDATE_PROFILE = "FLAG_UPDATE_PROFILE";
    /**
     * Tag for the red-package check; unlike the other tags, its response is judged by retCode
     * rather than errCode.
     */
    private final String REQUEST_SHOW_RED_PACKAGE_FLAG = "REQUEST_SHOW_RED_PACKAGE_FLAG";
	
	/**
	 * Login screen class that wxCallback opens; startJDLogin and startQQLogin switch it so the WX
	 * reply lands on the screen the user chose.
	 */
	protected static Class<?> wxCallbackCls = QQLoginActivity.class;
    /**
     * True while a WX login is in flight; static so the screen started by wxCallback sees it, and
     * cleared on token success, on any request failure, or when another login type is started.
     */
    protected static boolean isWX = false;
    // 跳转到登录页的来源页面
    protected String activityFrom;
	/**
	 * Static copy of activityFrom taken in startWXLogin, because this instance finishes before the
	 * WX reply arrives and its own field is lost.
	 */
	protected static String activityFromCopy = "";
	/**
	 * Result of the red-package check: true only when retCode is 0, false when it is another value
	 * or absent.
	 */
	public static boolean isShowRedPackage = false;
	
	/**
	 * 源Activity带过来的Bundle参数，回退时原样返回.
	 */
	protected Bundle mInitedBundle;

    /**
     * Loading dialog shown during the WX token request; it is dismissed on an error code, a
     * failure, or profile success.
     */
    private CommonLoadingDialog dialog;
    
    private Dialog progressDialog;


    public static void startLoginActivityForResult(Activity context, int requestCode, String from) {
    	   startLoginActivityForResult(context,requestCode,from,true);
	}

    /**
     * 跳转到QQ登录页面
     * @param context
     * @param requestCode
     * @param from
     * @param JDLoginEnable
     */
	public static void startLoginActivityForResult(Activity context, int requestCode, String from,boolean JDLoginEnable) {
		// Resets WX state so that a plain start of the QQ screen does not run initFromIntent in
		// its onCreate.
		isWX = false;
		wxCallbackCls = QQLoginActivity.class;
        Intent intent = new Intent(context, QQLoginActivity.class);
		if (!TextUtils.isEmpty(from)) {
			intent.putExtra("from", from);
		}
		intent.putExtra("JDLogineble", JDLoginEnable);
		// A requestCode of -1 starts without expecting a result, as startQQLogin and the WX
		// fallback do before finishing themselves.
		if (requestCode != -1) {
			context.startActivityForResult(intent, requestCode);
		} else {
			context.startActivity(intent);
		}
		context.overridePendingTransition(R.anim.sliding_down_in, R.anim.hold_stop);
	}
	
	/**
     * 微信登录回调后，跳转到wxCallbackCls指定的登录页
     * @param act
     * @param intent
     */
    public static void wxCallback(Activity act, Intent intent) {
        // Setting isWX before starting makes the new screen's onCreate or onNewIntent call
        // initFromIntent, which reads the WX code from this same intent's extras.
        isWX = true;
        if (!TextUtils.isEmpty(activityFromCopy)) {
        	intent.putExtra("from",activityFromCopy);
		}
        intent.setClass(act, wxCallbackCls);
        Log.d("login", "= = wxCallbackCls : " + wxCallbackCls);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (dialog == null) {
            dialog = new CommonLoadingDialog(this);
            dialog.setDialogMessage("正在加载");
        }
        // Built anew on each onCreate, separate from the lazily created dialog above.
        progressDialog = new com.jd.jalvadex.view.CommonLoadingDialog(this);
        if (getIntent() != null) {
            activityFrom = this.getIntent().getStringExtra("from");
            // 将源Activity带过来的 Bundle参数保存下.
            mInitedBundle = this.getIntent().getExtras();
        }
        Log.d("activityFrom", "activityFrom0 : " + activityFrom);
        // Must be assigned before initFromIntent below, which calls iwxapi when the intent carries
        // no code.
        iwxapi = ((JalvadexApplication) getApplication()).api;
        if (isWX) {
            initFromIntent();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (getIntent() != null) {
            activityFrom = this.getIntent().getStringExtra("from");
        }
        if (isWX) {
            initFromIntent();
        }

    }

    /**
     * Reports RESULT_OK and finishes. It then reopens HomeActivity when the caller was
     * "SettingActivity", or, when the caller was "report", relaunches the report screen with the
     * seller and item saved under "report". The closing transition is applied last.
     */
    protected void successBack() {
    	 this.setResult(RESULT_OK);
         finish();
         Log.d("activityFrom", "activityFrom2 : " + activityFrom);
         if("SettingActivity".equals(activityFrom)){
         	Intent mIntent = new Intent(this,HomeActivity.class);
         	startActivity(mIntent);
         }
         else if ("report".equals(activityFrom)) {
        	 Log.d("activityFrom", "activityFrom : " + activityFrom);
        	 SharedPreferences preferences = this.getSharedPreferences("report", Activity.MODE_PRIVATE);
        	 String seller_uin = preferences.getString("sellerUin", "");
        	 String item_code = preferences.getString("itemCode", "");
        	 ReportActivity.launch(mContext, seller_uin, item_code);
		}
         this.overridePendingTransition(R.anim.hold_stop, R.anim.sliding_down_out);
    }


    /**
     * Commits the request cookies under LOGIN_INFO first, because synCookies reads them back from
     * there rather than taking them as an argument.
     */
    protected void saveLoginCookies() {
    	String cookies = JalvaDexRequest.getCookies();
    	
    	SharedPreferences preferences = this.getSharedPreferences("LOGIN_INFO",
    			Activity.MODE_PRIVATE);
    	
    	SharedPreferences.Editor editor = preferences.edit();
    	editor.putString("login_cookies", cookies);
    	editor.commit();
    	synCookies(this, "shop.example", "shop.example");
    	
    }
	/**
	 * Returns the wid stored by saveTokenAndSetParams, or "" before any login.
	 */
	public static String getUin(Context mActivity) {
		SharedPreferences preferences = mActivity.getSharedPreferences("LOGIN_INFO",
	    			Activity.MODE_PRIVATE);
		String wid = preferences.getString("wid", "");
		return wid;
	}
    /**
     * Stores appToken and wid from the response's "data" object and installs them as shared
     * request parameters. appToken is added directly; channel is the UTF-8 URL-encoded JSON of a
     * Channel holding the app's market and the saved wid.
     */
    protected void saveTokenAndSetParams(JSONObject jsonObject) {
        String token = jsonObject.optJSONObject("data").optString("appToken");
        String wid = jsonObject.optJSONObject("data").optString("wid");

        SharedPreferences preferences = this.getSharedPreferences("LOGIN_INFO",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("token", token);
        editor.putString("wid", wid);
        editor.commit();

        JalvaDexRequest.putParam("appToken", token);
        Channel ch = null;
        try {
            ch = new Channel();
            ch.market = ((JalvadexApplication) getApplication())
                    .getVersionChannel();
            ch.wid = preferences.getString("wid", "");
            JalvaDexRequest.putParam("channel",
                    URLEncoder.encode(JSON.toJSONString(ch), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }
    /**
     * 同步Cookies方法
     */
    private void synCookies(Context context, String url,String domain) { 
    	// The saved value is a comma-separated cookie list. For "a=1,b=2", each piece gets the
    	// domain and "path=/" appended and is set twice, once for url and once for the fixed host,
    	// giving four setCookie calls. An empty list only enables cookie acceptance and skips the
    	// sync.
    	SharedPreferences preferences = context.getSharedPreferences("LOGIN_INFO",
    			Activity.MODE_PRIVATE);
    	String cookielist = preferences.getString("login_cookies", "");
    	CookieSyncManager.createInstance(context);  
    	CookieManager cookieManager = CookieManager.getInstance();  
    	cookieManager.setAcceptCookie(true);
        if (!TextUtils.isEmpty(cookielist)) {
        	String[] cookies = cookielist.split(",");
        	for (String cookie : cookies) {
        		cookieManager.setCookie(url, cookie + "; domain="+domain+"; path=/");
        		cookieManager.setCookie("shop.example", cookie + "; domain="+domain+"; path=/");
        	}
        	CookieSyncManager.getInstance().sync();
        }
    }
	@Override
	public void requestDidSuccess(String requestTag, JSONObject obj) {
		super.requestDidSuccess(requestTag, obj);
		// Whatever retCode says, the red-package step always moves on to requestUpdateProfile.
		if (REQUEST_SHOW_RED_PACKAGE_FLAG.equals(requestTag)) {
			if (obj.has("retCode")) {
				String errCodeStr =obj.optString("retCode");
				int errCode = Integer.parseInt(errCodeStr);
				if (errCode == 0) {
					isShowRedPackage = true;
				}
				else {
					isShowRedPackage = false;
				}
			}
			else {
				isShowRedPackage = false;
			}
			requestUpdateProfile();
		}
		else {
			// optInt yields 0 when errCode is absent, so a response without it is treated as
			// success.
			int code = obj.optInt("errCode");
	        Log.d("login", "= = errCode : " + code);
	        if (code != 0 ) {
	        	if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
	        	if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
	            String msg = obj.optString("msg");
	            if (!TextUtils.isEmpty(msg)) {
	            	// On a profile upload with code 259 the message is suppressed; every other
	            	// code or tag shows msg.
	            	if (code != 259 || !FLAG_UPDATE_PROFILE.equals(requestTag)) {
						showToastMessage(msg);
					}
	            }
	            // A rejected profile upload still completes the login for the caller.
	            if (FLAG_UPDATE_PROFILE.equals(requestTag)) {
	            	successBack();
	            }
	            // A rejected WX token request falls back to the QQ login screen with no "from" and
	            // closes this one.
	            if (isWX && FLAG_GET_TOKEN.equals(requestTag)) {
	            	startLoginActivityForResult(this, -1, "");
					finish();
				}
	        }
	        else {
	        	if(FLAG_GET_TOKEN.equals(requestTag)){
	        		// Resets HomeActivity's saved start time and cached red-package entity before
	        		// the new login is stored.
	        		HomeActivity.saveTodayStartTime(this, "");
	        		HomeActivity.bigRedPackageEntity = null;
	        		saveLoginCookies();
	        		saveTokenAndSetParams(obj);
	        		
	        		if (isWX) {
	        			// Cleared here so that a later onCreate or onNewIntent does not repeat the
	        			// WX code exchange.
	        			isWX = false;
	        			SharedPreferences preferences = this.getSharedPreferences("USER_INFO_WX", Activity.MODE_PRIVATE);
	        			SharedPreferences.Editor editor = preferences.edit();
	        			// requestUpdateProfile reads this saved user info when building a usertype
	        			// "2" upload.
	        			editor.putString("key_user_info_wx", obj.optJSONObject("data").optJSONObject("returnUserInfo").toString());
	        			editor.commit();
	        			
	        			WxLoginSuccessReceiver.sendBroadcast(this);//发送微信登录成功广播
					}
	        		
	        		// Next step in the chain; its response triggers requestUpdateProfile.
	        		requestShowRedPackage(false);
	        	}
	        	else if (FLAG_UPDATE_PROFILE.equals(requestTag)) {
	        		successBack();
	        		if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
	        }
		}
	}

	@Override
	public void requestDidFailed(String requestTag, Throwable error,
			int errorNo, String strMsg) {
		super.requestDidFailed(requestTag, error, errorNo, strMsg);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// During WX login a failure shows strMsg, if any, and leaves WX mode.
		if(isWX){
			if (!TextUtils.isEmpty(strMsg)) {
				showToastMessage(strMsg);
			}
			isWX = false;
		}
		// These two requests are sent only after the token was saved, so their failure still
		// finishes as a success.
		if (FLAG_UPDATE_PROFILE.equals(requestTag)
			    || REQUEST_SHOW_RED_PACKAGE_FLAG.equals(requestTag)) {
            successBack();
        } 
	}
	
	/**
	 * 查询是否展示红包活动
	 */
	private void requestShowRedPackage(boolean isShowProgressDialog) {
		// g_tk is derived by UserInfoUtils from the skey cookie; activeId is fixed at "1".
		final String skey = UserInfoUtils.getValueFromCookie(this, "skey");
		final String g_tk = UserInfoUtils.generateGTK(skey);
		final String activity_id = "1";
		final String url = "https://b.shop.example/wdcoupon/CheckMarkValid";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("activeId", activity_id);
		params.put("g_tk", g_tk);
		
		JalvaDexRequest.get(mContext, this, REQUEST_SHOW_RED_PACKAGE_FLAG, url, params, this, isShowProgressDialog,"GBK");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A fresh page-view record is built and reported on every resume.
		pvClick = null;
		pvClick= new PVClick();
		pvClick.setPageURL("app.shop.example/qqLogin.htm");
		pvClick.setPageParams("launchType="+launchType);
		PVClickAgent.onPageLoad(pvClick);
	}
	
	/**
	 * from为request时回到首页并清除其上的页面，否则带回初始Bundle并取消登录
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// A "request" caller returns to HomeActivity with everything above it cleared instead of
		// getting a result.
		if ("request".equals(activityFrom)) {
			Intent intent = new Intent(this, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.overridePendingTransition(R.anim.hold_stop, R.anim.sliding_down_out);
			finish();
		}
		else {
			if (mInitedBundle != null) { // 如果初始 Bundle如果不为空，将Bundle设置返回.
				Intent intent = new Intent();
				intent.putExtras(mInitedBundle);
				setResult(Activity.RESULT_CANCELED, intent);
			} else {
				setResult(Activity.RESULT_CANCELED);
			}
			finish();
			// As in successBack, a "SettingActivity" caller gets HomeActivity reopened after the
			// cancel.
			if("SettingActivity".equals(activityFrom)){
	         	Intent mIntent = new Intent(this,HomeActivity.class);
	         	startActivity(mIntent);
	         }
			this.overridePendingTransition(R.anim.hold_stop, R.anim.sliding_down_out);
		}
		
	}
	
	
	
	/**
	 * 启动京东账号登录页
	 */
	protected void startJDLogin() {
		// Reports a page load, opens the JD login screen with the same "from", and finishes. It
		// then points WX replies at JDLoginActivity and clears isWX.
		pvClick = null;
		pvClick= new PVClick();
		pvClick.setPageURL("app.shop.example/qqLogin.htm");
		pvClick.setPageParams("launchType="+launchType);
		PVClickAgent.onPageLoad(pvClick);
		
		Intent intent = new Intent(this,JDLoginActivity.class);
		Log.d("activityFrom", "activityFrom3 : " + activityFrom);
		intent.putExtra("from", activityFrom);
		overridePendingTransition(R.anim.sliding_down_in, R.anim.hold_stop);
		startActivity(intent);
		finish();
		wxCallbackCls = JDLoginActivity.class;
		isWX = false;
	}

	/**
	 * 启动微信账号登录
	 */
	protected void startWXLogin() {
		final IWXAPI iwxapi = ((JalvadexApplication) getApplication()).api;
		// Checked before any static state is changed, so a missing app leaves isWX and
		// activityFromCopy untouched.
		if (!iwxapi.isWXAppInstalled()) {
			String msg = "没有安装微信是不能通过微信进行登录噢，请选择其它方式登录吧。";
			showAlertDialog("温馨提示", msg, "知道啦");
			return;
		}
		
		isWX = true;
		activityFromCopy = activityFrom;
		initFromIntent();
		
	}

	/**
	 * 启动QQ账号登录
	 */
	protected void startQQLogin() {
		pvClick = null;
		pvClick= new PVClick();
		pvClick.setPageURL("app.shop.example/jdLogin.htm");
		pvClick.setPageParams("launchType="+launchType);
		PVClickAgent.onPageLoad(pvClick);
		
		// Passing -1 opens the QQ screen without a result; this screen then finishes.
		startLoginActivityForResult(this, -1, activityFrom);
		finish();
		wxCallbackCls = QQLoginActivity.class;
		isWX = false;
	}
	
	/**
	 * Builds the profile upload from current_platform, which defaults to "QQ". QQ gives usertype
	 * "1" and JD gives "3". Any other value, such as the "WX" set in initFromIntent, gives "2"
	 * with head and nickname from the saved WX JSON; its default "{}" yields empty strings.
	 */
	protected void requestUpdateProfile() {

		SharedPreferences preferences = this.getSharedPreferences(
				"LOGIN_INFO", Activity.MODE_PRIVATE);
		String wid = preferences.getString("wid", "");

		String head = "";
		String nickname = "";
		String usertype = "";

		String currentPlatform = PreferenceManager.getDefaultSharedPreferences(
				this).getString("current_platform", "QQ");
		if ("QQ".equals(currentPlatform)) {
			QQBuyUserSession userSession = new QQBuyUserSession(this);
			head = userSession.getImageUrl();
			nickname = userSession.getNickName();
			usertype = "1";
		}
		else if ("JD".equals(currentPlatform)) {
			JDUserSession userSession = new JDUserSession(this);
			head = userSession.getImageUrl();
			nickname = userSession.getNickName();
			usertype = "3";
		}
		else {
			preferences = this.getSharedPreferences("USER_INFO_WX", Activity.MODE_PRIVATE);
			String userInfo = preferences.getString("key_user_info_wx", "{}");
			try {
				JSONObject obj = new JSONObject(userInfo);
				head = obj.optString("headimgurl");
				nickname = obj.optString("nickname"); 
			} catch (JSONException e) {
				head = "";
			}
			usertype = "2";
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("wid", wid);
		map.put("nickname", nickname);
		map.put("head", head);
		map.put("usertype", usertype);
		// Its response, success or failure, ends the login through successBack.
		JalvaDexRequest.post(this, this, FLAG_UPDATE_PROFILE,
				"https://halo.shop.example/shoparo/upUserInfo.action", map, this, false);
	}
	
	public Dialog getProgressDialog() {
		// When progressDialog is null, a new unstored dialog is returned, so repeated calls give
		// different instances.
		return progressDialog != null ? progressDialog : new com.jd.jalvadex.view.CommonLoadingDialog(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 9001 returning RESULT_OK closes this screen.
		if (requestCode == 9001 && resultCode == RESULT_OK) {
			finish();
		}
	}
	
	/**
	 * Set from the application in onCreate and used by initFromIntent.
	 */
	private IWXAPI iwxapi;
	private void initFromIntent() {

		// A non-empty "code" means this intent came through wxCallback. The code is exchanged for
		// a token and platform "WX" is recorded. Without a code, the WX auth request is sent and
		// this screen finishes; the reply returns through wxCallback.
		String code = getIntent().getStringExtra("code");
		if (!TextUtils.isEmpty(code)) {
			doGetLoginWx(code);
			PreferenceManager.getDefaultSharedPreferences(this).edit().putString("current_platform", "WX").commit();
		}
		else {
			if (!iwxapi.isWXAppInstalled()) {
				String msg = "没有安装微信是不能通过微信进行登录噢，请选择其它方式登录吧。";
				showAlertDialog("温馨提示", msg, "知道啦");
			}
			else {
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "jalvadex_wx_login";
				iwxapi.sendReq(req);
				finish();
			}
		}
	}
	
	/**
	 * 第三方登陆之微信接口，获取AppToken
	 * @param code
	 */
	private void doGetLoginWx(String code) {

		if(!StringUtil.isEmpty(code)){
			String url = "https://app.shop.example/api/login/getToken.xhtml";
			String key = "YOUR_LOGIN_SIGN_KEY";
			// mk is the device id from MidService and is part of both the signature and the query.
			String mk = MidService.getMid(getApplicationContext());
			String type = "wx";
			JSONObject loginToken = new JSONObject();
			try {
				loginToken.put("code", code);
			} catch (Exception e) {
				JalvaDexLog.e("ERROR", "获取登录态接口，loginToken参数错误");
			}
			
			JSONObject userInfo = new JSONObject();
			
			// These values come from the shared request parameters and feed the signature; only
			// versionCode is also sent as its own parameter.
			String appID = JalvaDexRequest.getParamsValueByKey("appID");
			String mt = JalvaDexRequest.getParamsValueByKey("mt");
			String latitude = JalvaDexRequest.getParamsValueByKey("latitude");
			String longitude = JalvaDexRequest.getParamsValueByKey("longitude");
			String versionCode = JalvaDexRequest.getParamsValueByKey("versionCode");
			
			Map<String, String> map = new HashMap<String, String>();
			// 签名原文：各参数依次拼接后加上签名密钥
			String c = type + mk + mt + loginToken.toString() + userInfo.toString() + longitude + latitude + appID + versionCode + key;
			StrMD5 md5 = new StrMD5(c);
			
			map.put("type", type);
			map.put("mk", mk);
			// loginToken and userInfo are URL-encoded for the query but signed in raw form, so
			// userInfo enters the signature as "{}".
			map.put("loginToken", URLEncoder.encode(loginToken.toString()));
			map.put("userInfo", URLEncoder.encode(userInfo.toString()));
			// Changing any concatenated value or its order changes verifyCode.
			map.put("verifyCode", md5.getResult());
			map.put("versionCode", versionCode);

			JalvaDexRequest.get(this, this, FLAG_GET_TOKEN, url, map, this, false);
			// Created here if missing. It stays up through the red-package and profile requests
			// that follow and closes on an error code, a failure, or profile success.
			if (dialog == null) {
				dialog = new CommonLoadingDialog(this);
				dialog.setDialogMessage("正在加载");
			}

			if (!dialog.isShowing()) {
				dialog.show();
			}
		}
	}
}
