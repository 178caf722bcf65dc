/*
 * Shows one recharge order, loaded by its id, and offers cancel, pay or buy-again buttons
 * depending on the order's state. onCreate reads the "orderId" extra into dealCode, and each
 * onResume logs a page view and calls load, which sends an "orderInfo" request. requestDidSuccess
 * routes by tag: "orderInfo" stores mVirtualDetail, fills the product list and calls refreshUI;
 * "cancelOrder" marks the order cancelled locally and refreshes. refreshUI uses parserState (state
 * to action) and getState (state to button text) to style the buttons, and onClick dispatches on
 * that same action. goToPay, goToBuyAgain and the state-button branch of onClick read
 * mVirtualDetail, so they depend on an earlier successful "orderInfo" response.
 */
package com.jd.jalvadex.virtual;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.base.BaseWebViewClient;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.common.QQCommunication;
import com.jd.jalvadex.common.URLConstant;
import com.jd.jalvadex.member.login.QQBuyUserSession;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.CommonLoadingDialog;
import com.jd.jalvadex.view.ConfirmAlertDialog;
import com.jd.jalvadex.view.JalvaDexWebView;
import com.jd.jalvadex.virtual.adapter.VirtualOrderDetailAdapter;
import com.jd.jalvadex.virtual.entity.VirtualDetail;
import com.jd.jalvadex.virtual.entity.VirtualDetailItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class VirtualOrderDetailActivity extends BaseActivity implements View.OnClickListener{

	CommonLoadingDialog progressDialog;
	private TextView order_detail_dealcode_txt;// 订单号码
	private TextView order_detail_state_txt;// 订单状态
	private TextView order_type_txt;
	private TextView order_detail_num_txt;// 充值号码
	private TextView order_detail_seller_txt;//商家
	private TextView order_detail_time_txt;//下单时间
	private TextView order_detail_pay_txt;//支付方式
	private TextView order_detail_sell_service_txt;//卖家服务单
	
	private LinearLayout order_detail_down_img_bar;
	private ImageView order_detail_down_img;
	private ListView order_detail_listview;
	private TextView order_detail_total_price_txt;
	private LinearLayout hidden_ll;
	private ImageView order_detail_qq_img;
	
	private TextView btn_cancel;
	private TextView btn_state;
	/**
	 * Sent as fdealId. If the "orderId" extra is absent this is null, and the string concatenation
	 * in load and cancleOrder then sends the text "null".
	 */
	private String dealCode;
	/**
	 * Action codes returned by parserState. PAY and BUY_AGAIN are also sent as the "againpay"
	 * value of the pay and buy-again URLs.
	 */
	private final int GONE = 0;
	private final int BUY_AGAIN = 1;
	private final int PAY = 2;
	/** （1）等待买家付款*/
	private static final int STATE_WAIT_PAY = 1;
	/** （2）买家付款完成 */
	private static final int STATE_PAY_OK = 2;
	/** （4）交易结束*/
	private static final int STATE_END = 4;
	/** （5）订单已取消*/
	private static final int STATE_CANCEL = 5;
	/**
	 * Treated as finished: the buy-again action with the text "交易成功".
	 */
	private static final int STATE_PAY_CONFIRM_RECV = 7;
	/**
	 * Refund in progress: no action, and the text "正在退款".
	 */
	private static final int STATE_PAY_REFUND = 8;
	/** （10）正在充值中*/
	private static final int STATE_RECHARGE = 10;
	/**
	 * Null until the first successful "orderInfo" response; replaced on every later one.
	 */
	VirtualDetail mVirtualDetail;
	private View conver_view;
	private String sellerUin;
	private String dealPayType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_virtual_order_detail);
		initUI();
		addListeners();
		// onCreate runs before onResume, so dealCode is already set when onResume first calls
		// load.
		dealCode = getIntent().getStringExtra("orderId");
	}

	@Override
	protected void onResume() {
		super.onResume();
		pvClick = null;
		pvClick = new PVClick();
		pvClick.setPageURL("app.shop.example/rechargeorderDetail.htm");
		pvClick.setPageParams("launchType=" + launchType);
		PVClickAgent.onPageLoad(pvClick);
		// Reloading on every resume refreshes the state after the user comes back from the payment
		// or buy-again screens.
		load();
	}

	private void initUI() {
		this.order_detail_dealcode_txt = (TextView) this.findViewById(R.id.order_detail_dealcode_txt);
		this.order_detail_state_txt = (TextView) this.findViewById(R.id.order_detail_state_txt);
		this.order_type_txt = (TextView) this.findViewById(R.id.order_type_txt);
		this.order_detail_num_txt = (TextView) this.findViewById(R.id.order_detail_num_txt);
		this.order_detail_seller_txt = (TextView) this.findViewById(R.id.order_detail_seller_txt);
		this.order_detail_time_txt = (TextView) this.findViewById(R.id.order_detail_time_txt);
		this.order_detail_pay_txt = (TextView) this.findViewById(R.id.order_detail_pay_txt);
		this.order_detail_sell_service_txt = (TextView) this.findViewById(R.id.order_detail_sell_service_txt);
		this.order_detail_down_img_bar =  (LinearLayout) this.findViewById(R.id.order_detail_down_img_bar);
		this.order_detail_down_img = (ImageView) this.findViewById(R.id.order_detail_down_img);
		this.order_detail_listview =  (ListView) this.findViewById(R.id.order_detail_listview);
		this.order_detail_total_price_txt = (TextView) this.findViewById(R.id.order_detail_total_price_txt);
		this.hidden_ll = (LinearLayout) this.findViewById(R.id.hidden_ll);
		this.order_detail_qq_img = (ImageView) this.findViewById(R.id.order_detail_qq_img);
		this.btn_cancel =  (TextView)this.findViewById(R.id.btn_cancel);
		this.btn_state =  (TextView)this.findViewById(R.id.btn_state);
		this.conver_view =  this.findViewById(R.id.conver_view);
	}

	private void addListeners() {

		// Toggles the extra order details and swaps the arrow icon to match.
		order_detail_down_img_bar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(hidden_ll.getVisibility() == View.GONE)
				{
					hidden_ll.setVisibility(View.VISIBLE);
					order_detail_down_img.setImageResource(R.drawable.white_up_icon);
				}else
				{
					hidden_ll.setVisibility(View.GONE);
					order_detail_down_img.setImageResource(R.drawable.white_down_icon);
				}
			}
		});

		order_detail_qq_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mVirtualDetail!=null) {
					String qq = mVirtualDetail.fsellerUin+"";
					if (!TextUtils.isEmpty(qq))
						QQCommunication.startQQ(mContext, qq, "");
					else
						toast("暂无联系方式!");
					
					// Logged only when a detail is loaded, whether or not QQ was started.
					PVClick pvClick = new PVClick();
					pvClick.setPtag("20381.56.1");
					PVClickAgent.onEvent(pvClick);
				}
			}
		});

	}
	private void load() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("fdealId",dealCode+ "");
		// The "orderInfo" tag selects the detail branch in requestDidSuccess.
		JalvaDexRequest.get(this, this, "orderInfo", URLConstant.URL_VIRTUAL_ORDER_DETAIL, paramsMap, this);
	}
	
	private void cancleOrder(){
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("fdealId", dealCode + "");
		// On success, requestDidSuccess changes the state locally to cancelled instead of
		// reloading the order.
		JalvaDexRequest.get(this, this, "cancelOrder", URLConstant.URL_VIRTUAL_ORDER_CENCEL, paramsMap, this);
		
		PVClick pvClick = new PVClick();
		pvClick.setPtag("20381.56.2");
		PVClickAgent.onEvent(pvClick);
	}
	
	public void goToPay(){
		progressDialog = new CommonLoadingDialog(this);
		progressDialog.show();
		// This web view is never added to a layout here. It only loads the payment page, and its
		// client watches the navigation.
		JalvaDexWebView web = new JalvaDexWebView(mContext);
		web.setWebViewClient(new BaseWebViewClient(mContext) {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("jalvadex://") && progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			// Every hook below returns false without doing anything.
			@Override
			protected boolean goWeiShop(String url, String shopId) {
				return false;
			}

			@Override
			protected boolean goProductInfo(String url, String itemCode) {
				return false;
			}

			@Override
			protected boolean divinerIn(String url) {
				return false;
			}

			@Override
			protected boolean divinerClose(String url) {
				return false;
			}

			@Override
			protected boolean goCoupon(String url) {
				return false;
			}

			@Override
			protected boolean goLogin(String url) {
				return false;
			}

			@Override
			protected boolean download(String url) {
				return false;
			}

			@Override
			protected boolean couponResult(String url) {
				return false;
			}

			@Override
			protected boolean couponSuccess(String url) {
				return false;
			}
		});
		
		String url;
		// Type 5 uses the virtual-pay page. Type 6 and every other type use the phone-pay page,
		// matching the labels in refreshUI.
		if(mVirtualDetail.fdealType == 5){
			url = "http://app.static.example/h5/virtualPay/virtual.html";
		}else if(mVirtualDetail.fdealType == 6){
			url = "http://app.static.example/h5/phonePay/phone.html";
		}else{
			url = "http://app.static.example/h5/phonePay/phone.html";
		}
		
		// For example, fdealId 12345 gives "againpay=2&order_num=12345".
		String param = "againpay=" + PAY + "&order_num="+mVirtualDetail.fdealId;
		web.loadUrl(JalvaDexRequest.initGetUrl(url)+"&"+param);
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				web.stopLoading();
			}
		});
		PVClick pvClick = new PVClick();
		pvClick.setPtag("20381.56.3");
		PVClickAgent.onEvent(pvClick);
	}

	public void goToBuyAgain(){
		// Uses only the first product, so orderProductList must be non-empty.
		VirtualDetailItem item = mVirtualDetail.orderProductList.get(0);
		String param = null;
		String user_qq = "";
		// The default "QQ" means user_qq is filled when the preference is unset. For any other
		// stored platform, user_qq stays empty.
		if("QQ".equals(PreferenceManager.getDefaultSharedPreferences(mContext).getString("current_platform", "QQ"))){
			QQBuyUserSession session = new QQBuyUserSession(mContext);
			user_qq = session.getUserQQNum();
		}
		try {
			// Only the seller name and item name are URL-encoded; the other values go in raw. If
			// encoding threw, param would stay null and the intent would still start.
			param = "againpay=" + BUY_AGAIN + "&qq="+mVirtualDetail.frechargeAccount +"&price="+item.fitemPrice+"&paytype="+mVirtualDetail.fdealPayType 
					+ "&itemid=" + item.fitemId + "&skuid="+item.fitemSkuId 
					+ "&user_qq=" + user_qq + "&shop_name="+URLEncoder.encode(item.fsellerName,"utf-8") + "&commodity_desc="+URLEncoder.encode(item.fitemName,"utf-8") 
					+ "&imgurl="+ item.fitemLogo;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		intent.putExtra("param", param);
		intent.putExtra("type", mVirtualDetail.fdealType);
		intent.putExtra("title", "确认订单");
		intent.setClass(mContext, VirtualActivity.class);
		startActivity(intent);
		
		PVClick pvClick = new PVClick();
		pvClick.setPtag("20381.56.4");
		PVClickAgent.onEvent(pvClick);
	}

	private void showAlertDialog() {
		ConfirmAlertDialog dialog = new ConfirmAlertDialog(mContext);
		dialog.setMessage("确定取消该订单吗？");
		dialog.setTitle("取消订单");
		dialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cancel request is sent only when the user confirms.
				cancleOrder();
			}
		});
		dialog.show();
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			showAlertDialog();
			break;
		case R.id.btn_state:
			// Any state that maps to GONE falls through both branches, so the tap does nothing.
			if(parserState(mVirtualDetail.fdealState) == this.BUY_AGAIN){
				goToBuyAgain();
			}else if(parserState(mVirtualDetail.fdealState) == this.PAY){
				goToPay();
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The next onResume reports this value in its page-view parameters.
		launchType = "back";
	}

	private void refreshUI() {
		if (mVirtualDetail != null) {
			this.order_detail_qq_img.setVisibility(View.VISIBLE);
			order_detail_dealcode_txt.setText(mVirtualDetail.fdealId + "");
			// The state label is hidden; the state is shown as the text of btn_state instead.
			order_detail_state_txt.setVisibility(View.GONE);
			if(mVirtualDetail.fdealType == 5){
				order_type_txt.setText("QQ号：");
			}else if(mVirtualDetail.fdealType == 6){
				order_type_txt.setText("手机号：");
			}else{
				order_type_txt.setText("充值号：");
			}
			order_detail_num_txt.setText(mVirtualDetail.frechargeAccount+"");
			order_detail_seller_txt.setText(mVirtualDetail.fsellerName);
			order_detail_time_txt.setText(mVirtualDetail.fdealCreateTime);
			// The pay type is converted to an Integer and used as the key into PAY_CONSTANT to get
			// the label.
			order_detail_pay_txt.setText(URLConstant.PAY_CONSTANT.get(Integer.valueOf(mVirtualDetail.fdealPayType)));
			order_detail_total_price_txt.setText("￥"+ FormatConversionTool.jalvadexPriceFormat(mVirtualDetail.fdealPayFeeTotal));
			int state = parserState(mVirtualDetail.fdealState);
			
			// No listener is attached in this branch. The button only shows the state, such as
			// "正在充值" or "正在退款".
			if(state == GONE){
				btn_cancel.setVisibility(View.GONE);
				btn_state.setVisibility(View.VISIBLE);
				btn_state.setText(getState(mVirtualDetail.fdealState));
				btn_state.setBackgroundColor(0xFFE7E4DE);
				btn_state.setTextColor(getResources().getColor(R.color.light_black_7f735a));
				btn_state.setText(getState(mVirtualDetail.fdealState));
			}else if(state == PAY){
				btn_cancel.setVisibility(View.VISIBLE);
				btn_state.setVisibility(View.VISIBLE);
				btn_state.setBackgroundColor(getResources().getColor(R.color.light_red_color));
				btn_state.setTextColor(getResources().getColor(R.color.white));
				btn_state.setText(getState(mVirtualDetail.fdealState));
				btn_state.setOnClickListener(this);
				btn_cancel.setOnClickListener(this);
			}else if(state == BUY_AGAIN){
				btn_cancel.setVisibility(View.GONE);
				btn_state.setVisibility(View.VISIBLE);
				btn_state.setText(getState(mVirtualDetail.fdealState));
				btn_state.setBackgroundColor(0xFFE7E4DE);
				btn_state.setTextColor(getResources().getColor(R.color.light_black_7f735a));
				btn_state.setOnClickListener(this);
				// States 4 and 7 both read "交易成功", but only state 4 gets the lighter brown text.
				if(mVirtualDetail.fdealState == 4){
					btn_state.setTextColor(getResources().getColor(R.color.light_brown_d2c9b6));
				}
			}
		}
	}
	
	// maps a deal state to the button action: 0 none, 1 buy again, 2 pay
	private int parserState(int state){
		// States with no case, such as 3, 6 or 9, keep 0, which means GONE: no action.
		int ret = 0;
		switch (state) {
		case STATE_WAIT_PAY:
			ret = 2;
			break;
		case STATE_PAY_OK:
		case STATE_PAY_REFUND:
		case STATE_RECHARGE:
			ret = 0;
			break;
		case STATE_END:
		case STATE_CANCEL:
		case STATE_PAY_CONFIRM_RECV:
			ret = 1;
			break;
		}
		return ret;
	}
	
	private String getState(int state){
		// States with no case return an empty string, so the button shows no text.
		String result = "";
		switch (state) {
		case STATE_WAIT_PAY:
			result = "立即付款";
			break;
		case STATE_PAY_OK:
		case STATE_RECHARGE:
			result = "正在充值";
			break;
		case STATE_PAY_CONFIRM_RECV:
			result = "交易成功";
			break;
		case STATE_PAY_REFUND:
			result = "正在退款";
			break;
		case STATE_END:
			result = "交易成功";
			break;
		case STATE_CANCEL:
			result = "交易关闭";
			break;
		}
		return result;
	}

	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		super.requestDidSuccess(requestTag, response);
		// A response with a non-zero errCode is ignored. conver_view is hidden only after a
		// successful response.
		if (response.optInt("errCode") == 0) {
			conver_view.setVisibility(View.GONE);
			if (requestTag.equals("orderInfo")) {
				mVirtualDetail = BaseEntity.createEntityFromJson(response.optJSONObject("data"), VirtualDetail.class);
				// A new adapter is set on every "orderInfo" response, so a reload replaces the old
				// product rows.
				order_detail_listview.setAdapter(new VirtualOrderDetailAdapter(mContext, mVirtualDetail.orderProductList));
				refreshUI();
			}else if (requestTag.equals("cancelOrder")) {
				// State 5 maps to BUY_AGAIN, so refreshUI hides the cancel button and shows
				// "交易关闭". RESULT_OK tells the calling screen that the order changed.
				mVirtualDetail.fdealState = 5;
				setResult(RESULT_OK);
				refreshUI();
			}
		}
	}
}
