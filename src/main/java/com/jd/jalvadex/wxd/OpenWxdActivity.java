/*
 * Screen for opening a shop. It shows the signed-in user's avatar, nickname and account, taken
 * from the session named by the current_platform preference: QQ by default, JD, or otherwise the
 * WeChat JSON kept in USER_INFO_WX. The user types a shop name; a tap on the open button checks
 * the name and the protocol checkbox, then posts a GBK-encoded createShop request. On ret 0 it
 * stores true in the default preferences under the user's account key and closes. Views are bound
 * by ViewInject, clicks go to clickListener, and page and click events are sent through
 * PVClickAgent.
 */
package com.jd.jalvadex.wxd;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.common.URLConstant;
import com.jd.jalvadex.core.network.AjaxParamsCharset;
import com.jd.jalvadex.home.HtmlActivity;
import com.jd.jalvadex.member.login.JDUserSession;
import com.jd.jalvadex.member.login.QQBuyUserSession;
import com.jd.jalvadex.member.login.QQOpenLoginHelper;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.EasyUserIconworkImageView;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微店开通页面
 * 
 */
public class OpenWxdActivity extends BaseActivity {


	/**
	 * Fields marked with click route their taps to clickListener by name; the others are only
	 * bound.
	 */
	@ViewInject(id = R.id.user_avatar_iv)
	private EasyUserIconworkImageView user_avatar_iv;
	@ViewInject(id = R.id.user_name_txt)
	private TextView user_name_txt;
	@ViewInject(id = R.id.user_account_txt)
	private TextView user_account_txt;
	@ViewInject(id = R.id.user_account_layout)
	private LinearLayout user_account_layout;
	@ViewInject(id = R.id.protocol_cb)
	private CheckBox protocol_cb;

	@ViewInject(id = R.id.shop_name_etxt, click = "clickListener")
	private EditText shop_name_etxt;
	@ViewInject(id = R.id.del_shopname_ibtn, click = "clickListener")
	private ImageButton del_shopname_ibtn;
	@ViewInject(id = R.id.name_rule_ibtn, click = "clickListener")
	private ImageButton name_rule_ibtn;
	@ViewInject(id = R.id.protocol_txt, click = "clickListener")
	private TextView protocol_txt;
	@ViewInject(id = R.id.cancel_btn, click = "clickListener")
	private Button cancel_btn;
	@ViewInject(id = R.id.open_wxd_btn, click = "clickListener")
	private Button open_wxd_btn;
	FinalBitmap finalBitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_wxd);
		initView();
	}

	/**
	 * A fresh page-view record is built and sent on every resume, carrying launchType as a
	 * parameter.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		pvClick = null;
		pvClick = new PVClick();
		pvClick.setPageURL("app.shop.example/openvshop2.htm");
		pvClick.setPageParams("launchType="+launchType);
		PVClickAgent.onPageLoad(pvClick);
	}
	
	
	private void initView(){
		finalBitmap = FinalBitmap.create(this);
		// The user header is filled only when an appToken exists; otherwise the avatar and name
		// stay as the layout sets them.
		if(!TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"))){
			String imageUrl = "";
			String nickName = "";
			String current_platform = PreferenceManager
					.getDefaultSharedPreferences(this).getString(
							"current_platform", "QQ");
			// With no stored platform this defaults to "QQ", unlike getUserAccount, whose default
			// is "".
			if("QQ".equals(current_platform)){
				QQBuyUserSession session = new QQBuyUserSession(this);
				imageUrl = session.getImageUrl();
				nickName = session.getNickName();
				user_account_layout.setVisibility(View.VISIBLE);
				user_account_txt.setText(session.getUserQQNum());
			}else if("JD".equals(current_platform)){
				JDUserSession jdUserSession = new JDUserSession(this);
				imageUrl = jdUserSession.getImageUrl();
				nickName = jdUserSession.getNickName();
				user_account_layout.setVisibility(View.VISIBLE);
				user_account_txt.setText(QQOpenLoginHelper.getInstance(this)
						.getJdHelper().getUserAccount());
			}else{
				// The fallback "{}" parses to an empty object, so optString returns "" for both
				// fields; the account row is hidden whether or not parsing succeeds.
				SharedPreferences userInfoWxSpfs = getSharedPreferences("USER_INFO_WX",
						MODE_PRIVATE);
				String userInfoStr = userInfoWxSpfs.getString("key_user_info_wx", "{}");
				try {
					JSONObject obj = new JSONObject(userInfoStr);
					imageUrl = obj.optString("headimgurl");
					nickName = obj.optString("nickname");
					user_account_layout.setVisibility(View.GONE);
				} catch (JSONException e) {
					user_account_layout.setVisibility(View.GONE);
				}
			}
			user_avatar_iv.startLoad(imageUrl);
			user_name_txt.setText(nickName);
		}
		
		
		// The delete button is clickable, and shows its active icon, only while the name field
		// holds text.
		shop_name_etxt.addTextChangedListener(new TextWatcher() {
			
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				del_shopname_ibtn.setClickable(!TextUtils.isEmpty(shop_name_etxt.getText()));
				del_shopname_ibtn.setImageResource(!TextUtils.isEmpty(shop_name_etxt.getText())
						?R.drawable.wxd_open_name_del:R.drawable.wxd_open_name_del_normal);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	/**
	 * A new PVClick is made for each tap. Only the name-field, cancel and open cases set a ptag,
	 * and the event is sent at the end only when the ptag is non-empty.
	 */
	public void clickListener(View view){
		pvClick = null;
		pvClick = new PVClick();
		switch (view.getId()) {
		case R.id.shop_name_etxt:
			pvClick.setPtag("20381.62.3");
			break;
		case R.id.del_shopname_ibtn:
			shop_name_etxt.setText("");
			break;
		case R.id.name_rule_ibtn:
			HtmlActivity.launch(this, "http://help.shop.example/protocal/name_rules.html","店铺命名规则");
			break;
		case R.id.protocol_txt:
			HtmlActivity.launch(this, "http://help.shop.example/protocal/service_protocal.html","拍拍平台服务协议");
			break;
		case R.id.cancel_btn:
			pvClick.setPtag("20381.62.2");
			this.finish();
			break;
		case R.id.open_wxd_btn:
			pvClick.setPtag("20381.62.1");
			// The empty name is checked before the checkbox; either check stops before the
			// request, but the ptag is already set, so the tap is still reported.
			if(TextUtils.isEmpty(shop_name_etxt.getText().toString())){
				Toast.makeText(OpenWxdActivity.this, "请先输入店铺名称", Toast.LENGTH_SHORT).show();
				break;
			}
			if(!protocol_cb.isChecked()){
				Toast.makeText(OpenWxdActivity.this, "请先阅读并同意开店经营协议", Toast.LENGTH_SHORT).show();
				break;
			}
			createShop(shop_name_etxt.getText().toString());
			break;
		}
		if(!TextUtils.isEmpty(pvClick.getPtag())){
			PVClickAgent.onEvent(pvClick);
		}
	}

	
	
	/**
	 * 创建店铺
	 */
	private void createShop(String shopName){
		// The shop name is encoded as GBK in both the params and the request; the "createShop" tag
		// is matched in requestDidSuccess.
		AjaxParamsCharset params = new AjaxParamsCharset("GBK");
		params.put("shopname", shopName);
		JalvaDexRequest.post(this, null, "createShop", URLConstant.URL_WXD_CREATE_SHOP,params, this, true,"GBK");
	}
	
	/**
	 * 获取用户账号
	 */
	private String getUserAccount(){
		// Returns "" without an appToken. With no stored platform the default "" falls to the
		// WeChat branch, where the nickname serves as the account; a parse error leaves "".
		String userAccount = "";
		if (!TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"))) {
			String platForm = PreferenceManager.getDefaultSharedPreferences(this).getString("current_platform",
					"");
			if ("QQ".equals(platForm)) {
				QQBuyUserSession session = new QQBuyUserSession(this);
				userAccount = session.getUserQQNum();
			} else if ("JD".equals(platForm)) {
				JDUserSession jdUserSession = new JDUserSession(this);
				userAccount = QQOpenLoginHelper.getInstance(this).getJdHelper().getUserAccount();
			}else{
				SharedPreferences userInfoWxSpfs = getSharedPreferences("USER_INFO_WX",
						MODE_PRIVATE);
				String userInfoStr = userInfoWxSpfs.getString("key_user_info_wx", "{}");
				try {
					JSONObject obj = new JSONObject(userInfoStr);
					userAccount = obj.optString("nickname");
				} catch (JSONException e) {
				}
			}
		}
		return userAccount;
	}
	
	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		super.requestDidSuccess(requestTag, response);
		if("createShop".equals(requestTag)){
			// ret 0 means success; the stored flag's key is whatever getUserAccount returns at
			// that moment.
			if(response.optInt("ret")==0){
				Toast.makeText(OpenWxdActivity.this, "开通成功!", Toast.LENGTH_SHORT).show();
				PreferenceManager.getDefaultSharedPreferences(OpenWxdActivity.this).edit()
					.putBoolean(getUserAccount(), true).commit();

				this.finish();
			}else{
				// On failure the server's err text is shown and the screen stays open for another
				// try.
				Toast.makeText(OpenWxdActivity.this, response.optString("err"), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void requestDidFailed(String requestTag, Throwable error,
			int errCode, String msg) {
		super.requestDidFailed(requestTag, error, errCode, msg);
	}

}
