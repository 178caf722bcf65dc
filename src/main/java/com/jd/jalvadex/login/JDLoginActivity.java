/*
 * Signs a user in with an account and password through the helper's JD login, then trades the
 * resulting pin and a2 for a server login token. login() checks the input, shows the progress
 * dialog and passes this activity as the callback. onSuccess, onError and onFail each dismiss that
 * dialog, and only onSuccess goes on to doGetLoginToken. That request carries the tag
 * GET_TOKEN_FLAG, so its reply reaches requestDidSuccess, which reports the outcome, stores the
 * returned profile in a JDUserSession and then hands the reply to the base class.
 */
package com.jd.jalvadex.login;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.core.util.StrMD5;
import com.jd.jalvadex.core.util.StringUtils;
import com.jd.jalvadex.member.login.JDUserSession;
import com.jd.jalvadex.member.login.QQOpenLoginHelper;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.tencent.mid.api.MidService;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class JDLoginActivity extends BaseLoginActivity implements OnLoginCallback {
	
	private static final String TAG = "JDLoginActivity";
	
	protected EditText account_input;
	
	protected EditText password_input;
	
	/**
	 * Created on the first password login and reused after that; onSuccess and doGetLoginToken
	 * read the pin and a2 from it, so they rely on login() having set it.
	 */
	protected QQOpenLoginHelper qqOpenLoginHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jd_login);
		
		init();
	}
	
	private void init(){
		
		account_input = (EditText) findViewById(R.id.account_input);
		
		password_input = (EditText) findViewById(R.id.password_input);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	/**
	 * A click whose view id matches none of these cases does nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login_btn:
				login();
				break;
			case R.id.wx_login_btn:
				startWXLogin();
				break;
			case R.id.change_login_platform_btn:
				startQQLogin();
				break;
		}
	}

	private void login(){
		
		String account = account_input.getText().toString();
		
		// The account is checked before the password, so when both are blank only the account
		// message appears.
		if(StringUtils.isBlank(account)){
			
			showToastMessage("用户名为空");
		} else {
			
			String password = password_input.getText().toString();
			
			if(StringUtils.isBlank(password)){
				showToastMessage("密码为空");
			} else{
				getProgressDialog().show();
				
				if(qqOpenLoginHelper == null){
					qqOpenLoginHelper = QQOpenLoginHelper.getInstance(this);
				}
				// Passing this makes onSuccess, onError or onFail the next step, and each of them
				// closes the dialog shown above.
				qqOpenLoginHelper.doJDLogin(account, password, this);
				
				// The stored platform reads "JD" while a JD login is in progress, the same value
				// onSuccess writes.
				PreferenceManager.getDefaultSharedPreferences(this).edit()
						.putString("current_platform", "JD").commit();
			}
		}
	}

	@Override
	public void onSuccess() {
		// Each callback checks isShowing before dismissing, so a dialog that is already closed is
		// left alone.
		if(getProgressDialog().isShowing()){
			getProgressDialog().dismiss();
		}
		
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putString("current_platform", "JD").commit();
		
		Log.d(tag+"测试京东登录:", qqOpenLoginHelper.getJdHelper().getPin()+"\n pin \n " );
		
		doGetLoginToken();
	}

	@Override
	public void onError(String msg) {

		if(getProgressDialog().isShowing()){
			getProgressDialog().dismiss();
		}
		
		Toast.makeText(this, "京东登录出错："+msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFail(FailResult failResult, PicDataInfo errorPic) {
		if(getProgressDialog().isShowing()){
			getProgressDialog().dismiss();
		}
		
		Toast.makeText(this, "京东登录失败:"+failResult.getMessage(), Toast.LENGTH_SHORT).show();
	}
	
	private void doGetLoginToken(){
		
		qqOpenLoginHelper.getJdHelper().SetDevleop(false);
		
		String interfaceName = "http://api.shop.example/api/login/getToken.xhtml";
		String veifyKey = "VERIFY_KEY_PLACEHOLDER";
		
		String mk = MidService.getMid(getApplicationContext());
		String type = "jd";
		
		//jd获取登录态时需要用到的2个数据
		JSONObject loginToken = new JSONObject();
		try {
			loginToken.put("pin", qqOpenLoginHelper.getJdHelper().getPin());
			loginToken.put("a2", qqOpenLoginHelper.getJdHelper().getA2());
		} catch (Exception e) {
			JalvaDexLog.e("ERROR", "获取登录态接口，loginToken参数错误");
			requestDidFailed(null, new Throwable(), 0, "登录失败，请稍后重试");
		}
		
		JSONObject userInfo = new JSONObject();
		try {
			userInfo.put("networkType", "wifi");
			userInfo.put("appName", "JalvaDex");
			userInfo.put("clientVersion", "1");
			userInfo.put("osVersion", "4.2.2");
			userInfo.put("client", "android");
		} catch (Exception e) {
			JalvaDexLog.e("ERROR", "获取登录态接口，loginToken参数错误");
			requestDidFailed(null, new Throwable(), 0, "登录失败，请稍后重试");
		}
		
		String appID = JalvaDexRequest.getParamsValueByKey("appID");
		String mt = JalvaDexRequest.getParamsValueByKey("mt");
		String latitude = JalvaDexRequest.getParamsValueByKey("latitude");
		String longitude = JalvaDexRequest.getParamsValueByKey("longitude");
		String versionCode = JalvaDexRequest.getParamsValueByKey("versionCode");

		Map<String, String> param = new HashMap<String, String>();
		
		// The hash covers the plain JSON text and the shared request values in exactly this order;
		// reordering or changing any piece gives a different verifyCode.
		String source = type+mk+mt+loginToken.toString()+userInfo.toString()+longitude+latitude+appID+versionCode+veifyKey;
		StrMD5 vc = new StrMD5(source);
		JalvaDexLog.d(TAG, "VC : " + vc.getResult());

		param.put("type", type);
		param.put("mk", mk);
		// Only the two JSON values are URL-encoded; the hash above was taken over their unencoded
		// text.
		param.put("loginToken", URLEncoder.encode(loginToken.toString()));
		param.put("userInfo", URLEncoder.encode(userInfo.toString()));
		param.put("verifyCode", vc.getResult());
		param.put("versionCode", "1.0");
		
		// The GET_TOKEN_FLAG tag is how requestDidSuccess recognises the reply to this request.
		JalvaDexRequest.get(this, this, "GET_TOKEN_FLAG", interfaceName, param, this);
	}
	
	@Override
	public void requestDidSuccess(String tag, JSONObject data) {

		// optInt returns 0 when errCode is missing, so a reply without that field is treated as
		// success.
		int errCode = data.optInt("errCode");
		
		if ("GET_TOKEN_FLAG".equals(tag)) {
			
			pvClick = null;
			pvClick = new PVClick();
			
			//上报登录结果
			pvClick.setPtag("20381.27.1");
			// The outcome is sent as 1 or 0, for example errCode 0 gives result=1 and errCode 3
			// gives result=0.
			pvClick.setClickParams("result=" + (errCode == 0 ? 1 : 0));
			PVClickAgent.onEvent(pvClick);
			
			if(errCode == 0){
				JSONObject msg;
				try {
					
					//保存京东用户信息
					msg = data.getJSONObject("data").getJSONObject("returnUserInfo").getJSONObject("msg");
					JDUserSession jdUserSession = new JDUserSession(this);
					jdUserSession.setNickName(msg.getString("nickname"));
					jdUserSession.setImageUrl(msg.getString("yunBigImageUrl"));
					jdUserSession.setWid(data.getJSONObject("data").optString("wid"));
					
					jdUserSession.saveJDUserSession();
				} catch (JSONException e) {
					e.printStackTrace();
					requestDidFailed(null, e, 0, "登录失败，请稍后重试");
					// Returning here skips the base-class call, so a successful reply whose
					// profile cannot be parsed is handled only through requestDidFailed.
					return;
				}
			}
		}
		
		// Every tag reaches the base class, including "GET_TOKEN_FLAG", which arrives only after the
		// session has been saved.
		super.requestDidSuccess(tag, data);
		
	}
}
