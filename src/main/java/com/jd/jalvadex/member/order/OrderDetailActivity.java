/*
 * Shows one order's details and lets the buyer act on it according to its dealState: pay, switch
 * payment method, cancel, confirm receipt, view logistics, write a review, request a refund or
 * open the red-packet page. Each onResume calls load, which takes the order from the launching
 * intent the first time and sends an "orderInfo" query. Its reply reaches requestDidSuccess, where
 * parse replaces orderListItem and rebuilds the list header, footer, action bar and adapter. Every
 * network reply arrives in requestDidSuccess and is routed by request tag, and thirdPartyPayment
 * gets the first chance to consume it. The three action buttons change meaning with dealState, so
 * the labels set in initStateBar and the branches in onClick must stay in step.
 */
package com.jd.jalvadex.member.order;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.DataCenter;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.comment.WriteCommentActivity;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.common.QQCommunication;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.launch.AppConfigUtil;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.login.UserInfoUtils;
import com.jd.jalvadex.member.bean.OrderListItem;
import com.jd.jalvadex.member.bean.OrderListItemInfo;
import com.jd.jalvadex.member.redpackage.MyRedPackageActivity;
import com.jd.jalvadex.order.JdPayActivity;
import com.jd.jalvadex.order.PayFailedActivity;
import com.jd.jalvadex.order.PayModeActivity;
import com.jd.jalvadex.order.PaySuccessActivity;
import com.jd.jalvadex.order.TenpayWebActivity;
import com.jd.jalvadex.order.ThirdPartyPayment;
import com.jd.jalvadex.order.WxPayHelper;
import com.jd.jalvadex.order.entity.CommodityEntity;
import com.jd.jalvadex.order.entity.OrderEntity;
import com.jd.jalvadex.order.entity.ShopEntity;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.ConfirmDeleteDialog;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *订单详情
 *
 */
public class OrderDetailActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

	/**
	 * Item list. Position 0 is the summary header, so item positions are shifted by one in
	 * onItemClick.
	 */
	private ListView lv_list;

	/**
	 * Summary header built by initHead. It is kept so load can detach it before the next reply
	 * adds a new one; otherwise each resume would stack another header.
	 */
	private View headView;

	/**
	 * Footer built by initFoot, kept for the same reason as headView.
	 */
	private View footView;

	/**
	 * Current order. It starts as the intent extra "orderListItem" and is then replaced by the
	 * server's copy in parse. Every click handler reads it, so its dealState decides what each
	 * button does.
	 */
	private OrderListItem orderListItem;

	private LinearLayout ll_state_bar;

	/**
	 * Action buttons. initStateBar sets their text and visibility, and onClick chooses their
	 * action from the same dealState checks.
	 */
	private TextView tv_state_1, tv_state_2, tv_state_3;

	/**
	 * Gets the first look at every network reply and activity result. When it reports that it
	 * handled one, this activity does nothing more with it.
	 */
	private ThirdPartyPayment thirdPartyPayment;

	/**
	 * Entry to the red-packet page. It stays hidden until the red-packet reply qualifies the
	 * order.
	 */
	private View go_to_share_layout;

	/**
	 * Tag that marks the red-packet reply in requestDidSuccess. requestBigRedPackage sends its
	 * request under this same tag.
	 */
	private final String REQUEST_GET_RED_PACKAGE_FLAG = "REQUEST_GET_RED_PACKAGE_FLAG_ORDER";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_layout);
		// Created before the first load so it is ready when the first reply arrives.
		thirdPartyPayment = new ThirdPartyPayment(this, false);
		initUI();
		addListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// load must run before the page params below. On the first resume it is what fills
		// orderListItem from the intent, so reading dealCode earlier would hit a null order.
		// Reloading on every resume also refreshes the state after returning from the pay,
		// logistics or comment screens.
		load();

		pvClick = null;
		pvClick = new PVClick();
		pvClick.setPageURL("app.jalvadex.com/orderDetail.htm");
		pvClick.setPageParams("launchType=" + launchType + "&orderID=" + orderListItem.dealCode);
		PVClickAgent.onPageLoad(pvClick);
	}

	private void initUI() {

		//lv_list
		lv_list = (ListView) findViewById(R.id.lv_list);
		ll_state_bar = (LinearLayout) findViewById(R.id.ll_state_bar);
		tv_state_1 = (TextView) findViewById(R.id.tv_state_1);
		tv_state_2 = (TextView) findViewById(R.id.tv_state_2);
		tv_state_3 = (TextView) findViewById(R.id.tv_state_3);
		go_to_share_layout = findViewById(R.id.go_to_share_layout);
		go_to_share_layout.setVisibility(View.GONE);

	}

	private void addListeners() {
		tv_state_1.setOnClickListener(this);
		tv_state_2.setOnClickListener(this);
		tv_state_3.setOnClickListener(this);
		go_to_share_layout.setOnClickListener(this);
		lv_list.setOnItemClickListener(this);
	}

	private void load() {
		if (orderListItem == null) {
			// The intent is read only once. Later loads keep the parsed server copy, whose
			// dealCode and itemList drive the query.
			orderListItem = (OrderListItem) getIntent().getSerializableExtra("orderListItem");
		}
		// The shared DataCenter lists are emptied, then refilled with this order's item codes, so
		// they never mix in codes from an earlier order.
		DataCenter.getInstance().currentOrderItems.clear();
		DataCenter.getInstance().currentOrderTitles.clear();
		DataCenter.getInstance().currentOrderImgs.clear();
		for (OrderListItemInfo info : orderListItem.itemList) {
			DataCenter.getInstance().currentOrderItems.add(info.itemCode);
		}

		// Detaches the old adapter, header and footer so parse can attach new ones exactly once
		// per reply.
		lv_list.setAdapter(null);
		lv_list.removeHeaderView(headView);
		lv_list.removeFooterView(footView);

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("sellerUin", String.valueOf(orderListItem.sellerUin));
		paramsMap.put("listItem", "1");
		paramsMap.put("dealCode", orderListItem.dealCode);
		// The extra key is spelled "histortyFlag", as in both logistics launches, and defaults to
		// 0 when absent. Callers must use the same spelling.
		paramsMap.put("historyFlag", String.valueOf(getIntent().getIntExtra("histortyFlag", 0)));
		// The reply comes back to requestDidSuccess under the tag "orderInfo", which calls parse.
		JalvaDexRequest.get(this, this, "orderInfo",
			"http://app.jalvadex.com/api/deal/dealInfoQuery.xhtml", paramsMap, this);

	}

	/**
	 * Asks the server to close the order. It runs only after the user confirms the tv_state_3
	 * dialog. A success reply under "cancleOrder" shows a toast and finishes the screen.
	 */
	private void cancleOrder() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("closeReason", "12");
		paramsMap.put("dealCode", orderListItem.dealCode);
		JalvaDexRequest.get(this, this, "cancleOrder",
			"http://app.jalvadex.com/api/deal/cancleQuery.xhtml", paramsMap, this);
	}

	/**
	 * Posts receipt confirmation for every sub-order whose refundState is not 27. A success reply
	 * under "confirmDelivery" opens the comment screen.
	 */
	private void confirmDelivery() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		StringBuffer sb = new StringBuffer();
		for (OrderListItemInfo item : orderListItem.itemList) {
			if (27 != item.refundState) {
				sb.append(item.dealSubCode).append(",");
			}
		}
		// Drops the trailing comma. Example: items A (state 0), B (state 27) and C build "A,C,",
		// which becomes "A,C". If no item qualifies, an empty string is sent.
		String tradeIds = sb.length() > 0 ? sb.toString().substring(0, sb.length() - 1) : "";
		paramsMap.put("dealId", orderListItem.dealCode);
		paramsMap.put("tradeIds", tradeIds);
		JalvaDexRequest.post(this, this, "confirmDelivery",
			"http://app.jalvadex.com/api/aftersale/recvItem.xhtml",
			paramsMap, this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_connect:
			pvClick = null;
			pvClick = new PVClick();
			pvClick.setPtag("20381.44.1");
			pvClick.setClickParams("orderID=" + orderListItem.dealCode);
			PVClickAgent.onEvent(pvClick);

			if (!TextUtils.isEmpty(String.valueOf(orderListItem.sellerUin))) {
				QQCommunication.startQQ(mContext, String.valueOf(orderListItem.sellerUin), "");
			} else {
				toast("暂无联系方式!");
			}
			break;

		case R.id.tv_state_1:
			if ("DS_WAIT_BUYER_PAY".equals(orderListItem.dealState)) {
				pvClick = null;
				pvClick = new PVClick();
				pvClick.setPtag("20381.44.2");
				pvClick.setClickParams("orderID=" + orderListItem.dealCode);
				PVClickAgent.onEvent(pvClick);

				Map<String, String> paramsMap = new HashMap<String, String>();
				// Builds "dealCode~sellerUin", e.g. dealCode "D1" and sellerUin 123 give "D1~123".
				// DataCenter keeps it, and the JDPay branch later reads it back as the orderId.
				StringBuffer deals = new StringBuffer(orderListItem.dealCode);
				deals.append("~").append(String.valueOf(orderListItem.sellerUin));
				paramsMap.put("deals", deals.toString());
				DataCenter.getInstance().setCurrentDealCode(deals.toString());
				// The request depends on dealPayType. A value matching none of the four checks
				// sends nothing.
				if ("TENPAY".equals(orderListItem.dealPayType)) {

					SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(OrderDetailActivity.this);
					// Reads "current_platform" from default preferences, falling back to "QQ". The
					// value "JD" stops here with a toast before any request is sent.
					String platform = sp.getString("current_platform", "QQ");
					if ("JD".equals(platform)) {
						showToastMessage("手机端 JD用户暂时不支持财付通支付，请到PC端操作");
						return;
					}
					// "source" is added only for the tencentPay request. The others carry
					// "payType" or nothing extra.
					paramsMap.put("source", "0");
					JalvaDexRequest.get(this, this, "tencentPay", "http://app.jalvadex.com/api/pay/gettksApi.xhtml",
						paramsMap, this);
				} else if ("WXPAY".equals(orderListItem.dealPayType)) {
					paramsMap.put("payType", "wx");
					JalvaDexRequest.get(this, this, "WxPay", "http://app.jalvadex.com/api/pay/unifiedPaymentPlatformApi.xhtml",
						paramsMap, this);
				} else if ("JDPAY".equals(orderListItem.dealPayType)) {
					paramsMap.put("payType", "jdsyt");
					JalvaDexRequest.get(this, this, "JDPay", "http://app.jalvadex.com/api/pay/unifiedPaymentPlatformApi.xhtml",
						paramsMap, this);
				} else if("UNIONPAY".equals(orderListItem.dealPayType)){
					JalvaDexRequest.get(this, this, "union_pay", "http://app.jalvadex.com/api/pay/unionpayApi.xhtml",
							paramsMap, this);
				}
			} else if ("DS_WAIT_BUYER_RECEIVE".equals(orderListItem.dealState)) {
				/**
				 * 货到付款查看物流
				 */
				if ("OFF_LINE".equals(orderListItem.dealPayType)) {
					// For the OFF_LINE pay type, initStateBar labels this button as logistics. So
					// it opens LogisticsActivity with the same extras that tv_state_2 uses.
					Intent intent = new Intent(this, LogisticsActivity.class);
					intent.putExtra("dealCode", orderListItem.dealCode);
					intent.putExtra("sellerUin", String.valueOf(orderListItem.sellerUin));
					intent.putExtra("histortyFlag", getIntent().getIntExtra("histortyFlag", 0));
					startActivity(intent);
				} else
				// 非货到付款确认收货
				{
					pvClick = null;
					pvClick = new PVClick();
					pvClick.setPtag("20381.44.4");
					pvClick.setClickParams("orderID=" + orderListItem.dealCode);
					PVClickAgent.onEvent(pvClick);

					// Receipt is confirmed only from the dialog's confirm button, which calls
					// confirmDelivery and then dismisses the dialog.
					final ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(this,
						"请不要在没有收到商品的情况下确认收货，以免被骗。", "确定", "取消",
						false);
					OnClickListener listener = new OnClickListener() {
						@Override
						public void onClick(View view) {
							confirmDelivery();
							dialog.dismiss();
						}
					};
					dialog.setConfirmListener(listener);
					dialog.show();

				}
			} else if ("DS_DEAL_END_NORMAL".equals(orderListItem.dealState)
				|| "DS_DEAL_SUCCESS_ALL".equals(orderListItem.dealState)) {
				// initStateBar shows this review button for these two states only when
				// dealRateState is 1 or 3.
				PVClick pvClick = new PVClick();
				pvClick.setPtag("20381.44.5");
				pvClick.setClickParams("orderID=" + orderListItem.dealCode);
				PVClickAgent.onEvent(pvClick);

				Intent intent = new Intent(this, WriteCommentActivity.class);
				intent.putExtra("orderList", orderListItem.itemList);
				intent.putExtra("sellerUin", String.valueOf(orderListItem.sellerUin));
				intent.putExtra("dealCode", orderListItem.dealCode);
				startActivity(intent);
			} else if("DS_SYSTEM_PAYING".equals(orderListItem.dealState)){
				// For DS_SYSTEM_PAYING the review button appears only when dealRateState is 0. The
				// launch itself matches the branch above.
				PVClick pvClick = new PVClick();
				pvClick.setPtag("20381.44.5");
				pvClick.setClickParams("orderID=" + orderListItem.dealCode);
				PVClickAgent.onEvent(pvClick);

				Intent intent = new Intent(this, WriteCommentActivity.class);
				intent.putExtra("orderList", orderListItem.itemList);
				intent.putExtra("sellerUin", String.valueOf(orderListItem.sellerUin));
				intent.putExtra("dealCode", orderListItem.dealCode);
				startActivity(intent);
			}else if("DS_WAIT_SELLER_DELIVERY".equals(orderListItem.dealState)){
               // initStateBar shows the refund button here only when dealRefundState is neither 1
               // nor 2.
               RefundHtmlActivity.launch(this, String.valueOf(orderListItem.sellerUin), orderListItem.dealCode,  null , "http://m.jalvadex.com/m2/p/cart/order/refund.shtml");
			}
			break;

		case R.id.tv_state_2:
			if ("DS_WAIT_BUYER_PAY".equals(orderListItem.dealState)) {
				// changePayment returns its result through onActivityResult under
				// CHANGE_PAY_MODE_REQUEST_CODE.
				changePayment();
			} else if ("DS_WAIT_BUYER_RECEIVE".equals(orderListItem.dealState)) {
				Intent intent = new Intent(this, LogisticsActivity.class);
				intent.putExtra("dealCode", orderListItem.dealCode);
				intent.putExtra("sellerUin", String.valueOf(orderListItem.sellerUin));
				intent.putExtra("histortyFlag", getIntent().getIntExtra("histortyFlag", 0));
				startActivity(intent);
			}
			break;

		case R.id.tv_state_3:
			if ("DS_WAIT_BUYER_PAY".equals(orderListItem.dealState)) {
				pvClick = null;
				pvClick = new PVClick();
				pvClick.setPtag("20381.44.3");
				pvClick.setClickParams("orderID=" + orderListItem.dealCode);
				PVClickAgent.onEvent(pvClick);

				// Cancellation happens only when the dialog is confirmed.
				final ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(this, "确认取消订单", "确定", "取消",
					false);
				OnClickListener listener = new OnClickListener() {
					@Override
					public void onClick(View view) {
						cancleOrder();
						dialog.dismiss();
					}
				};
				dialog.setConfirmListener(listener);
				dialog.show();
			}
			break;

		case R.id.go_to_share_layout:
			pvClick = null;
			pvClick = new PVClick();
			pvClick.setPtag("20381.44.7");
			pvClick.setClickParams("orderID=" + orderListItem.dealCode);
			PVClickAgent.onEvent(pvClick);

			MyRedPackageActivity.launch(this, false);

			break;

		default:
			break;
		}
	}

	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		// When thirdPartyPayment returns true, the reply belonged to a payment flow it started,
		// and no branch below runs.
		if (thirdPartyPayment.requestDidSuccess(requestTag, response)) {
			// 已由第三方支付处理
		} else if (REQUEST_GET_RED_PACKAGE_FLAG.equals(requestTag)) {
			// Both keys are required. Without them the share entry is hidden and the error is
			// logged.
			if (response.has("retCode") && response.has("data")) {
				int retCode = response.optInt("retCode");
				String retMsg = response.optString("retMsg");
				switch (retCode) {
				case 0:
				// retCode 0 and 1406 both go on to the price check.
				case 1406:
					// Freight is excluded before comparing. Example: 10500 total minus 800 freight
					// gives 9700, below 9900, so the entry is hidden. 12000 minus 1000 gives
					// 11000, which is shown only if isPaySuccess also holds.
					long realPrice = orderListItem.dealPayFeeTotal - orderListItem.freight;
					JalvaDexLog.i("home", "====== realPrice : " + realPrice);
					JalvaDexLog.i("home", "====== dealType  : " + orderListItem.dealType);
					if (realPrice >= 9900L && isPaySuccess(orderListItem.dealState)) {
						go_to_share_layout.setVisibility(View.VISIBLE);
					} else {
						go_to_share_layout.setVisibility(View.GONE);
					}
					break;
				case 1001:
					// The login screen starts for result with request code 1111, which none of
					// this activity's own onActivityResult branches check.
					showAlertDialog("温馨提示", "登录已过期，请重新登录", "知道了", false, new OnClickListener() {
						@Override
						public void onClick(View view) {
							BaseLoginActivity.startLoginActivityForResult(OrderDetailActivity.this,
								1111, "");
						}
					});
					break;
				default:
					go_to_share_layout.setVisibility(View.GONE);
					break;
				}
			} else {
				go_to_share_layout.setVisibility(View.GONE);
				JalvaDexLog.e("", "REQUEST_GET_RED_PACKAGE_FLAG 数据格式错误");
			}
		} else {
			// Other tags are handled only when the reply carries a "data" object. A reply without
			// one, including an error reply, is dropped without a message.
			if (response != null && response.optJSONObject("data") != null) {
				super.requestDidSuccess(requestTag, response);
				int errCode = response.optInt("errCode");
				if (errCode == 0) {
					if (requestTag.equals("orderInfo")) {
						parse(response);
					} else if (requestTag.equals("tencentPay")) {
						try {
							JSONObject json = response.getJSONObject("data");
							int errorCode = response.getInt("errCode");
							if (errorCode == 0) {
								// getString throws when a key is missing. The catch below only
								// prints the trace, so the user sees nothing. An empty h5PayUrl
								// ends with a toast.
								String url = json.getString("h5PayUrl");
								String successUrl = json.getString("callbackUrl");
								String activityName = PaySuccessActivity.class.getName();
								if (url == null || "".equals(url)) {
									showToastMessage("无法支付，请尝试使用电脑支付");
									return;
								}
								Intent intent = new Intent();
								intent.putExtra("url", url);
								intent.putExtra("successUrl", successUrl);
								intent.putExtra("from_type", 0);
								// forward_activity passes the class name of PaySuccessActivity to
								// TenpayWebActivity.
								intent.putExtra("forward_activity", activityName);
								intent.setClass(mContext, TenpayWebActivity.class);
								startActivity(intent);
							} else {
								Toast.makeText(this, response.optString("msg"), Toast.LENGTH_SHORT)
									.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					else if(requestTag.equals("union_pay")){
						Log.d("UPPay",response.toString());
						boolean hasTn = false;
						// Walks data.tnList[0].tn with a check at each level. The chained opt
						// calls below rely on hasTn having proved the whole path exists.
						if(response.has("data")){
							
							JSONObject jo =response.optJSONObject("data");
							if(jo.has("tnList")){
								JSONArray arr = jo.optJSONArray("tnList");
								if(arr!=null && arr.length()>0){
									JSONObject obj = arr.optJSONObject(0);
									if(obj!=null && obj.has("tn")){
										hasTn = true;
									}
								}
							}
						}
						if(!hasTn){
							showToastMessage("服务器返回数据有误");
							return;
						}
						// serverMode "00", the two null provider values and the tn go straight to
						// UPPayAssistEx.startPayByJAR. An empty tn is only logged.
						String serverMode = "00";
						String s_providerId = null;
						String s_sysProvider = null;
						String s_tn = response.optJSONObject("data").optJSONArray("tnList").optJSONObject(0).optString("tn");
						if(!TextUtils.isEmpty(s_tn)){
							UPPayAssistEx.startPayByJAR(OrderDetailActivity.this, PayActivity.class, s_providerId, s_sysProvider, s_tn, serverMode);
						}else{
							JalvaDexLog.e("UNION_PAY", "TN为空");
						}
						
						
					}
					else if (requestTag.equals("WxPay")) {
						// WxPayHelper gets the whole reply and starts the payment itself.
						WxPayHelper helper = new WxPayHelper(this, response);
						helper.pay();
					} else if (requestTag.equals("JDPay")) {
						Log.d("JdPay", response.toString());
						int errorCode = response.optInt("errCode");
						if (errorCode == 0) {
							JSONObject dataJSONObject = response.optJSONObject("data");
							if (dataJSONObject == null) {
								showToastMessage("服务器返回数据格式错误!");
								return;
							} else {
								// 获取支付URL
								String payURL = dataJSONObject.optString("payurl");
								// A missing or empty payurl ends with a toast.
								if (TextUtils.isEmpty(payURL)) {
									showToastMessage("服务器数据返回数据错误!");
									return;
								} else {
									// 获取支付成功之后的跳转页面URL
									String activityName = PaySuccessActivity.class.getName();
									String successUrl = dataJSONObject.optString("callback");
									if (TextUtils.isEmpty(successUrl)) {
										// When the reply has no callback, this fixed address is
										// used as the success URL.
										successUrl = "http://www.jalvadex.com";
									}
									try {
										// The URL is decoded twice: first here with UTF-8, then by
										// the one-argument URLDecoder.decode below, which uses the
										// platform default charset. Example: "%2520" becomes "%20"
										// and then a space. If this first step throws, the second
										// still runs on the raw value.
										payURL = URLDecoder.decode(payURL, "utf-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									// orderId is the "dealCode~sellerUin" string stored when
									// tv_state_1 was pressed.
									String orderId = DataCenter.getInstance()
										.getCurrentDealCode();
									JdPayActivity.startActivity(OrderDetailActivity.this,
										java.net.URLDecoder.decode(payURL), orderId, successUrl,
										0, activityName);
									// The detail screen closes once the payment screen has been
									// started.
									finish();
								}
							}
						} else {
							showToastMessage("京东收银台支付失败，错误码：" + response.optInt("errCode"));
							return;
						}
					} else if (requestTag.equals("cancleOrder")) {
						Toast.makeText(this, "取消订单成功", Toast.LENGTH_SHORT).show();
						finish();
					}

					else if (requestTag.equals("confirmDelivery")) {
						// After confirming receipt the comment screen opens on top. This activity
						// stays open, and onResume reloads the order when the user comes back.
						Toast.makeText(this, "确认收货成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(this, WriteCommentActivity.class);
						intent.putExtra("orderList", orderListItem.itemList);
						intent.putExtra("sellerUin", String.valueOf(orderListItem.sellerUin));
						intent.putExtra("dealCode", orderListItem.dealCode);
						startActivity(intent);
					}

				} else {
					// A failed confirmation shows a fixed message. Any other failure shows the
					// server's "msg".
					if (requestTag.equals("confirmDelivery")) {
						toast("确认收货失败");
					} else {
						Toast.makeText(this, response.optString("msg"), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	/**
	 * Builds the header from the parsed order. For the status text, the SELL_TYPE_TAKECHAEAP
	 * dealType takes priority over any dealState. Next come DS_SYSTEM_PAYING and
	 * DS_DEAL_TAKECHEAP_TUAN_GOING. Otherwise the server's dealStateDesc is shown. It must run
	 * after parse sets orderListItem.
	 */
	private void initHead() {
		headView = View.inflate(this, R.layout.cell_head_order_detail_layout, null);

		TextView tv_state_des = (TextView) headView.findViewById(R.id.tv_state_des);
		if ("SELL_TYPE_TAKECHAEAP".equals(orderListItem.dealType)) {
			tv_state_des.setText("已付款 未成团");
		} else if ("DS_SYSTEM_PAYING".equals(orderListItem.dealState)) {
			tv_state_des.setText("确认收货成功 正在打款给卖家");
		} else if ("DS_DEAL_TAKECHEAP_TUAN_GOING".equals(orderListItem.dealState)) {
			tv_state_des.setText("已付款 收货待确认");
		} else {
			tv_state_des.setText(orderListItem.dealStateDesc);
		}
		TextView tv_total_price = (TextView) headView.findViewById(R.id.tv_total_price);
		// Both amounts use jalvadexPriceFormat. The total is dealPayFeeTotal, which includes
		// freight, and freight is shown separately.
		tv_total_price.setText("订单金额（含运费）：￥"
			+ FormatConversionTool.jalvadexPriceFormat(orderListItem.dealPayFeeTotal));

		TextView tv_tran_price = (TextView) headView.findViewById(R.id.tv_tran_price);
		tv_tran_price.setText("运费：￥"
			+ FormatConversionTool.jalvadexPriceFormat(orderListItem.freight));
		TextView tv_receive_user_name = (TextView) headView.findViewById(R.id.tv_receive_user_name);
		tv_receive_user_name.setText("收货人：" + orderListItem.receiverName);
		TextView tv_receive_user_phone = (TextView) headView
			.findViewById(R.id.tv_receive_user_phone);
		tv_receive_user_phone.setText(orderListItem.receiverMobile);
		TextView tv_receive_address = (TextView) headView.findViewById(R.id.tv_receive_address);
		tv_receive_address.setText(orderListItem.receiverAddress);
		TextView tv_shop_name = (TextView) headView.findViewById(R.id.tv_shop_name);
		tv_shop_name.setText(orderListItem.sellerName + " >");

		lv_list.addHeaderView(headView);
	}

	/**
	 * Builds the footer. The tv_connect listener is set here rather than in addListeners because
	 * that button exists only inside this inflated footer.
	 */
	private void initFoot() {
		footView = View.inflate(this, R.layout.cell_foot_order_detail_layout, null);
		TextView tv_tran_price = (TextView) footView.findViewById(R.id.tv_tran_price);
		tv_tran_price.setText("￥"
			+ FormatConversionTool.jalvadexPriceFormat(orderListItem.freight));
		TextView tv_total_price = (TextView) footView.findViewById(R.id.tv_total_price);
		tv_total_price.setText("￥"
			+ FormatConversionTool.jalvadexPriceFormat(orderListItem.dealPayFeeTotal));
		TextView tv_qq = (TextView) footView.findViewById(R.id.tv_qq);
		tv_qq.setText("卖家：" + orderListItem.sellerUin);
		footView.findViewById(R.id.tv_connect).setOnClickListener(this);
		TextView tv_deal_code = (TextView) footView.findViewById(R.id.tv_deal_code);
		tv_deal_code.setText("订单号：" + orderListItem.dealCode);
		TextView tv_time = (TextView) footView.findViewById(R.id.tv_time);
		tv_time.setText("成交时间：" + orderListItem.lastUpdateTime);

		lv_list.addFooterView(footView);
	}

	/**
	 * First resets every button to hidden and tv_state_1 to its default look. The same views are
	 * reused across reloads, so a red style or visible button from a previous state would
	 * otherwise remain.
	 */
	private void initStateBar() {
		ll_state_bar.setVisibility(View.GONE);
		tv_state_1.setVisibility(View.GONE);
		tv_state_2.setVisibility(View.GONE);
		tv_state_3.setVisibility(View.GONE);
		tv_state_1.setBackgroundResource(R.drawable.my_list_item_state_btn_bg);
		tv_state_1.setTextColor(getResources().getColor(R.color.color_7f735a));

		if ("DS_WAIT_BUYER_PAY".equals(orderListItem.dealState)) {
			ll_state_bar.setVisibility(View.VISIBLE);
			tv_state_1.setVisibility(View.VISIBLE);
			tv_state_2.setVisibility(View.VISIBLE);
			tv_state_3.setVisibility(View.VISIBLE);
			tv_state_1.setText("去付款");
			tv_state_1.setBackgroundResource(R.drawable.bg_red_shape);
			tv_state_1.setTextColor(Color.WHITE);
			tv_state_2.setText("修改支付");
			tv_state_3.setText("取消订单");
		} else if ("DS_WAIT_BUYER_RECEIVE".equals(orderListItem.dealState)) {
			ll_state_bar.setVisibility(View.VISIBLE);
			tv_state_1.setVisibility(View.VISIBLE);
			if ("OFF_LINE".equals(orderListItem.dealPayType)) {
				tv_state_1.setText("查看物流");
			} else {
				tv_state_2.setVisibility(View.VISIBLE);
				tv_state_1.setText("确认收货");
				tv_state_1.setBackgroundResource(R.drawable.bg_red_shape);
				tv_state_1.setTextColor(Color.WHITE);
				tv_state_2.setText("查看物流");
			}
		} else if ("DS_DEAL_END_NORMAL".equals(orderListItem.dealState)
			|| "DS_DEAL_SUCCESS_ALL".equals(orderListItem.dealState)) {
			// dealRateState must hold an integer string. Non-numeric text makes Integer.parseInt
			// throw NumberFormatException.
			if (1 == Integer.parseInt(orderListItem.dealRateState)
				|| 3 == Integer.parseInt(orderListItem.dealRateState)) {
				ll_state_bar.setVisibility(View.VISIBLE);
				tv_state_1.setVisibility(View.VISIBLE);
				tv_state_1.setText("评价");
			}
		} else if("DS_SYSTEM_PAYING".equals(orderListItem.dealState)){
			if (0 == Integer.parseInt(orderListItem.dealRateState)) {
				ll_state_bar.setVisibility(View.VISIBLE);
				tv_state_1.setVisibility(View.VISIBLE);
				tv_state_1.setText("评价");
			}
		}else if("DS_WAIT_SELLER_DELIVERY".equals(orderListItem.dealState)){
			// dealRefundState 1 or 2 keeps the bar hidden, so no refund can be requested from
			// here.
			if (1 != orderListItem.dealRefundState
					&& 2 != orderListItem.dealRefundState) {
				ll_state_bar.setVisibility(View.VISIBLE);
				tv_state_1.setVisibility(View.VISIBLE);
				tv_state_1.setText("申请退款");
			}
		}
	}

	/**
	 * Replaces orderListItem wholesale with the server's data, then builds the header, footer and
	 * action bar before attaching the adapter. The red-packet request is sent only when
	 * AppConfigUtil.getRedPackage10() is true; otherwise the share entry stays hidden.
	 */
	private void parse(JSONObject response) {
		if (response.optInt("errCode") == 0) {
			JSONObject dataJSONObject = response.optJSONObject("data");
			orderListItem = BaseEntity.createEntityFromJson(dataJSONObject, OrderListItem.class);
			initHead();
			initFoot();
			initStateBar();
			lv_list.setAdapter(new OrderDetailAdapter(this, orderListItem));

			//红包开关打开时调用红包接口
			if (AppConfigUtil.getRedPackage10()) {
				requestBigRedPackage();
			}
		}

	}

	/**
	 * 请求购物红包
	 */
	private void requestBigRedPackage() {
		if (orderListItem == null) {
			orderListItem = (OrderListItem) getIntent().getSerializableExtra("orderListItem");
		}
		// type is fixed at "7", so dealId is always added.
		String type = "7";
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("isjsonp", "0");
		paramsMap.put("from", "app");
		paramsMap.put("type", type);
		if ("7".equals(type)) {
			paramsMap.put("dealId", orderListItem.dealCode);
		}
		// The g_tk token comes from UserInfoUtils. The reply is routed by
		// REQUEST_GET_RED_PACKAGE_FLAG, and "GBK" is passed as the charset argument.
		paramsMap.put("g_tk", UserInfoUtils.generateGTK(this));
		JalvaDexRequest.get(this, this, REQUEST_GET_RED_PACKAGE_FLAG,
			"http://b.jalvadex.com/wdcoupon/CreateGouwuPackage", paramsMap, this, false, "GBK");
	}

	/**
	 * 是否下单成功
	 */
	private boolean isPaySuccess(String dealState) {
		// Returns false for any of the listed dealState values. It also returns false whenever the
		// current order's dealType is SELL_TYPE_TAKECHAEAP, because it reads that from the field
		// rather than the argument. Example: "DS_WAIT_SELLER_DELIVERY" on an ordinary order gives
		// true.
		return !("DS_WAIT_BUYER_PAY".equals(dealState) || "SELL_TYPE_BIN".equals(dealState)
			|| "DS_DEAL_CANCELLED".equals(dealState) || "STATE_COD_CANCEL".equals(dealState)
			|| "DS_DEAL_TAKECHEAP_TUAN_GOING".equals(dealState) || "SELL_TYPE_TAKECHAEAP"
				.equals(orderListItem.dealType));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts one to skip the header. Position 0 (header) and positions past the last item
		// (footer) are ignored, and position 1 opens item 0.
		if ((position - 1) >= 0 && (position - 1) < orderListItem.itemList.size()) {
			Intent intent = new Intent(this, ProductInfo12Activity.class);
			intent.putExtra("itemCode", orderListItem.itemList.get(position - 1).itemCode);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CHANGE_PAY_MODE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// Both extras must be present. Otherwise the result is ignored, and this branch
				// returns without calling super.
				if (data != null && data.hasExtra("payType") && data.hasExtra("payId")) {
					int payType = data.getIntExtra("payType",
						translatePayType(orderListItem.dealType));
					String payId = data.getStringExtra("payId");
					String dc = orderListItem.dealCode;
					// Adds the seller when no "~" separator follows a non-empty code. "D1" with
					// seller 123 becomes "D1~123", while "D1~123" stays as it is. indexOf
					// returning -1 or 0 both trigger the append.
					if (dc.indexOf("~") <= 0) {
						dc = dc + "~" + orderListItem.sellerUin;
					}
					thirdPartyPayment.dealMakeOrderSuccess(payType, dc);
				}
			}
			return;
		} else if (thirdPartyPayment.onActivityResult(requestCode, resultCode, data)) {
			return;
		} else if (10 == requestCode) {
			// Request code 10 carries a "pay_result" extra of success, fail or cancel. finish runs
			// for any value, even an unmatched one, and super still follows.
			if (data == null) {
				return;
			}
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				showToastMessage("支付成功");
				PaySuccessActivity.launch(this);
			} else if (str.equalsIgnoreCase("fail")) {
				showToastMessage("支付失败");
				PayFailedActivity.launch(this, "");
			} else if (str.equalsIgnoreCase("cancel")) {
				showToastMessage("支付取消");
				PayFailedActivity.launch(this, "用户取消了支付");
			}
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds an OrderEntity from the current order: its pay type, totals, dealId, seller and only
	 * the item codes. It then opens PayModeActivity for result under CHANGE_PAY_MODE_REQUEST_CODE.
	 */
	private void changePayment() {
		OrderEntity orderEntity = new OrderEntity();
		int payType = translatePayType(orderListItem.dealPayType);
		orderEntity.payType = payType;
		orderEntity.totalFee = orderListItem.dealPayFeeTotal;
		orderEntity.totalShipFee = orderListItem.freight;
		orderEntity.dealId = orderListItem.dealCode;
		ShopEntity shopEntity = new ShopEntity();
		orderEntity.shopViewInfo = shopEntity;
		shopEntity.sellerUin = orderListItem.sellerUin;
		ArrayList<CommodityEntity> commodityEntityArrayList = new ArrayList<CommodityEntity>();
		orderEntity.commodityViewInfo = commodityEntityArrayList;
		for (OrderListItemInfo orderListItemInfo : orderListItem.itemList) {
			CommodityEntity commodityEntity = new CommodityEntity();
			commodityEntity.commodityId = orderListItemInfo.itemCode;
			commodityEntityArrayList.add(commodityEntity);
		}
		PayModeActivity.launch(this, orderEntity, payType, CHANGE_PAY_MODE_REQUEST_CODE);
	}
	
	/**
	 * Maps pay-type names to codes: "TENPAY" gives 0, "WXPAY" gives 2 and "JDPAY" gives 5.
	 * "UNIONPAY", any other string and null all give 7.
	 */
	private int translatePayType(String pt){
		int payType = 7;
		if ("TENPAY".equals(pt)) {
			payType = 0;
		} else if ("WXPAY".equals(pt)) {
			payType = 2;
		} else if ("JDPAY".equals(pt)) {
			payType = 5;
		}
		else if("UNIONPAY".equals(pt)){
			payType = 7;
		}
		return payType;
	}

	/**
	 * Request code shared by changePayment and the first branch of onActivityResult.
	 */
	private final int CHANGE_PAY_MODE_REQUEST_CODE = 1010;
}
