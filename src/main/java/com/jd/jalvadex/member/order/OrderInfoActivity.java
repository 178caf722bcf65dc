/*
 * Shows the detail screen for one order. Each time the screen resumes it asks the server for the
 * full order, then fills the labels, the item list and the action buttons according to the order's
 * dealState. Button clicks start a payment, cancel the order, open logistics or confirm delivery.
 * Each of these goes out as a tagged request, and every reply comes back through
 * requestDidSuccess, which tells them apart by tag. The orderListItem field is shared by all of
 * these steps: parse replaces it with the server's copy, so later clicks, reloads and the
 * red-package check all read the refreshed data. A payment result from the external plug-in
 * returns through onActivityResult.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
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
import com.jd.jalvadex.order.PaySuccessActivity;
import com.jd.jalvadex.order.TenpayWebActivity;
import com.jd.jalvadex.order.WxPayHelper;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.ConfirmDeleteDialog;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView orderNumberTxt;  // 订单编号
	
	private TextView buyerTxt; // 收件人
	
	private TextView addressTxt; // 收件地址
	
	private TextView sellerTxt; // 卖家
	
	private TextView qqTxt;  // QQ
	
	private TextView timeTxt;  //下单日期
	
	private TextView payTxt;  // 付款方式
	
	private TextView transportTxt; // 运送方式
	
	private TextView totalPriceTxt; // 总金额
	
	/**
	 * Holds the product lines of the order. Once the details load, its height is capped so that it
	 * fits inside itemsBar above the price row.
	 */
	private ListView connodityListView;
	
	// 查看物流
	private TextView reviewLogistics;
	
	// 确认收货
	private TextView stateTxt;
	
	// 订单状态
	private OrderListItem orderListItem;
	
	private TextView loadFrameView; // 数据加载框
	
	// 确认收货前 立即付款布局
	private LinearLayout stateBar;
	//立即支付跟查看物流 布局
    private LinearLayout logisticsBtnBar;
    //确定收货前状态布局
    private LinearLayout everyStateBar;
    
    // 订单条目布局，动态更改大小
    private LinearLayout itemsBar;
    
    private TextView orderStateTxt; //确认收货后 订单状态
    
    private ImageButton downUpImg; //下拉 上拉 图标
    
    /**
     * Tag for the red-package reply. requestDidSuccess checks this tag first, because that reply
     * is judged by retCode and skips the errCode and data guard used for every other tag.
     */
    private static final String REQUEST_GET_RED_PACKAGE_FLAG = "REQUEST_GET_RED_PACKAGE_FLAG_ORDER";
    
    /**
     * Share entry. It is hidden in initUI and becomes visible only when the red-package reply
     * meets the price and paid-state test.
     */
    private View go_to_share_layout;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_layout);
		// initUI must run before addListeners, because the listeners are attached to downUpImg,
		// reviewLogistics, stateTxt and connodityListView, which initUI assigns.
		initUI();
		addListeners();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Loading happens on every resume rather than in onCreate, so the page refreshes after
		// returning from payment, logistics or commenting. It must also come before the tracking
		// lines, because on the first resume load is what sets orderListItem, and the next lines
		// read its dealCode.
		load();
		// 页面打点
		pvClick = null;
		pvClick = new PVClick();
		pvClick.setPageURL("app.market.example/orderDetail.htm");
		pvClick.setPageParams("launchType=" + launchType + "&orderID=" + orderListItem.dealCode);
		PVClickAgent.onPageLoad(pvClick);
	}
	
	// 初始化界面
	private void initUI() {
		orderNumberTxt = (TextView)findViewById(R.id.order_detail_number);
		buyerTxt = (TextView)findViewById(R.id.order_detail_buyer);
		addressTxt =  (TextView)findViewById(R.id.order_detail_address);
		sellerTxt = (TextView)findViewById(R.id.order_detail_seller);
		qqTxt = (TextView)findViewById(R.id.order_detail_qq);
		timeTxt = (TextView)findViewById(R.id.order_detail_time);
		payTxt = (TextView)findViewById(R.id.order_detail_customer_pay);
		transportTxt = (TextView)findViewById(R.id.order_detail_customer_transport);
		connodityListView = (ListView)findViewById(R.id.order_detail_listview);
		totalPriceTxt = (TextView)findViewById(R.id.order_detail_total_price_txt);
		stateTxt = (TextView)findViewById(R.id.order_detail_confirm_receive_txt);
		reviewLogistics = (TextView)findViewById(R.id.order_detail_review_logistics_txt);
		downUpImg = (ImageButton)findViewById(R.id.ib_order_detail_down_img);
		orderStateTxt = (TextView)findViewById(R.id.order_detail_confirm_order_state_txt);
		stateBar = (LinearLayout)findViewById(R.id.order_detail_review_logistics_bar);
		logisticsBtnBar = (LinearLayout)findViewById(R.id.order_detail_review_logistics_btn_bar);
		everyStateBar = (LinearLayout)findViewById(R.id.order_detail_confirm_receive_btn_bar);
		itemsBar =  (LinearLayout)findViewById(R.id.order_detail_items_bar);
		loadFrameView = (TextView)findViewById(R.id.order_detail_load_frame);
		go_to_share_layout = findViewById(R.id.go_to_share_layout);
		// Stays hidden until requestDidSuccess handles the red-package reply.
		go_to_share_layout.setVisibility(View.GONE);
	}
	
	// 添加监听
	private void addListeners() {
		go_to_share_layout.setOnClickListener(this);
		// 返回按钮
		findViewById(R.id.order_detail_back_img).setOnClickListener(this);
		// QQ联系
		findViewById(R.id.order_detail_qq_img).setOnClickListener(this);
		// 下拉按钮
		downUpImg.setOnClickListener(this);
		// 查看物流or取消订单
		reviewLogistics.setOnClickListener(this);
		// 确认收货
		stateTxt.setOnClickListener(this);
		// 条目点击事件
		connodityListView.setOnItemClickListener(this);
	}
	
	/**
	 * 加载数据
	 */
	private void load() {
		// The load frame stays up until a tagged reply that has a data object reaches
		// requestDidSuccess, which hides it.
		loadFrameView.setVisibility(View.VISIBLE);
		// The intent extra is read only on the first load. After parse has stored the server copy,
		// later resumes query with that copy's dealCode and sellerUin.
		orderListItem =  orderListItem == null ? (OrderListItem)getIntent().getSerializableExtra("orderListItem") : orderListItem;
		// The shared DataCenter lists are reset on every load. Only currentOrderItems is refilled
		// here, with the item code of each line; titles and images are left empty.
		DataCenter.getInstance().currentOrderItems.clear();
		DataCenter.getInstance().currentOrderTitles.clear();
		DataCenter.getInstance().currentOrderImgs.clear();
		for(OrderListItemInfo info : orderListItem.itemList) {
			DataCenter.getInstance().currentOrderItems.add(info.itemCode);
		}
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("sellerUin", String.valueOf(orderListItem.sellerUin));
		paramsMap.put("listItem", "1");
		paramsMap.put("dealCode", orderListItem.dealCode);
		// The extra key is spelled "histortyFlag" and defaults to 0. The same key and value are
		// forwarded to LogisticsActivity.
		paramsMap.put("historyFlag", String.valueOf(getIntent().getIntExtra("histortyFlag", 0)));
		// The reply comes back to requestDidSuccess under the tag "orderInfo", which leads to
		// parse.
		JalvaDexRequest.get(this, this, "orderInfo", "https://app.market.example/api/deal/dealInfoQuery.xhtml", paramsMap, this);
	}
	
	/**
	 * 取消订单
	 */
	private void cancleOrder() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// Sends a fixed closeReason with the deal code. On success, the reply branch for
		// "cancleOrder" shows a toast and closes the screen.
		paramsMap.put("closeReason", "12");
		paramsMap.put("dealCode", orderListItem.dealCode);
		JalvaDexRequest.get(this, this, "cancleOrder", "https://app.market.example/api/deal/cancleQuery.xhtml", paramsMap, this);
	}
	
	/**
	 * 确认收货，跳过退款中的子订单
	 */
	private void confirmDelivery() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		
		StringBuffer sb = new StringBuffer();
		// Collects the sub-order codes of items whose refundState is not 27. For example, sub
		// codes A, B and C with refundStates 0, 27 and 0 build "A,C,".
		for (OrderListItemInfo item : orderListItem.itemList) {
			if (27 != item.refundState) {
				sb.append(item.dealSubCode).append(",");
			}
		}
		// Drops the trailing comma, so "A,C," becomes "A,C". If every item was skipped, tradeIds
		// is sent as an empty string.
		String tradeIds = sb.length() > 0 ? sb.toString().substring(0, sb.length() - 1) : "";

		paramsMap.put("dealId", orderListItem.dealCode);
		paramsMap.put("tradeIds", tradeIds);
		// This is the only request in the screen sent by POST. A success opens the comment screen;
		// a failure shows a fixed toast.
		JalvaDexRequest.post(this, this, "confirmDelivery", "https://app.market.example/api/aftersale/recvItem.xhtml", paramsMap, this);
	}

	@Override
	public void onClick(View clickedView) {
		// Every button registered in addListeners arrives here and is dispatched by view id.
		switch(clickedView.getId()) {
		// QQ联系
		case R.id.order_detail_qq_img:
			// 组装打点参数
			pvClick = null;
			pvClick = new PVClick();
			pvClick.setPtag("20381.44.1");
			pvClick.setClickParams("orderID=" + orderListItem.dealCode);
			PVClickAgent.onEvent(pvClick);
			
			// The seller number is turned into text and used to open a chat through
			// QQCommunication.
			if(TextUtils.isEmpty(String.valueOf(orderListItem.sellerUin))) {
				toast("暂无联系方式!");
			} else {
				QQCommunication.startQQ(mContext, String.valueOf(orderListItem.sellerUin), "");
			}
			break;
		// 下拉开关
		case R.id.ib_order_detail_down_img:
			// Toggles the extra info bar and swaps the arrow icon to match: down when hidden, up
			// when shown.
			if(findViewById(R.id.rl_visiable_bar).getVisibility() == View.VISIBLE) {
				findViewById(R.id.rl_visiable_bar).setVisibility(View.GONE);
				downUpImg.setImageResource(R.drawable.white_down_icon);
			} else {
				findViewById(R.id.rl_visiable_bar).setVisibility(View.VISIBLE);
				downUpImg.setImageResource(R.drawable.white_up_icon);
			}
			break;
		//订单分享红包	
		case R.id.go_to_share_layout:
			// 组装打点参数
			pvClick = null;
			pvClick = new PVClick();
			pvClick.setPtag("20381.44.7");
			pvClick.setClickParams("orderID=" + orderListItem.dealCode);
			PVClickAgent.onEvent(pvClick);
			
			MyRedPackageActivity.launch(this, false);
			break;
		case R.id.order_detail_back_img:
			onBackPressed();
			break;
		// 查看物流or取消订单
		case R.id.order_detail_review_logistics_txt:
			// One button with two roles. While the order awaits payment, parse labels it 取消订单 and
			// it cancels the order; in every other state it opens logistics.
			if("DS_WAIT_BUYER_PAY".equals(orderListItem.dealState)) {
				// 组装打点参数
				pvClick = null;
				pvClick = new PVClick();
				pvClick.setPtag("20381.44.3");
				pvClick.setClickParams("orderID=" + orderListItem.dealCode);
				PVClickAgent.onEvent(pvClick);
				
				final ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(this,
						"确认取消订单", "确定", "取消", false);
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The cancel request goes out only when the dialog is confirmed;
						// dismissing the dialog sends nothing.
						cancleOrder();
						dialog.dismiss();
					}
				};
				dialog.setConfirmListener(listener);
				dialog.show();
			} else {
				// Logistics receives the same dealCode, sellerUin and history flag that load sent,
				// so it can query the same order.
				Intent intent = new Intent(this, LogisticsActivity.class);
				intent.putExtra("dealCode", orderListItem.dealCode);
				intent.putExtra("sellerUin", String.valueOf(orderListItem.sellerUin));
				intent.putExtra("histortyFlag", getIntent().getIntExtra("histortyFlag", 0));
				startActivity(intent);
			}
			
			break;
		// 立即付款/确认收货
		case R.id.order_detail_confirm_receive_txt:
			// 调用支付接口
			if("DS_WAIT_BUYER_PAY".equals(orderListItem.dealState)) {
				// 组装打点参数
				pvClick = null;
				pvClick = new PVClick();
				pvClick.setPtag("20381.44.2");
				pvClick.setClickParams("orderID=" + orderListItem.dealCode);
				PVClickAgent.onEvent(pvClick);
				
				Map<String, String> paramsMap = new HashMap<String, String>();
				// Builds the deals value as dealCode~sellerUin; for example, deal "123" with
				// seller 456 gives "123~456". It is stored in DataCenter so the JDPay reply can
				// pass it on as the order id.
				StringBuffer deals = new StringBuffer(orderListItem.dealCode);
				deals.append("~").append(String.valueOf(orderListItem.sellerUin));
				paramsMap.put("deals", deals.toString());
				DataCenter.getInstance().setCurrentDealCode(deals.toString());
				
				if("TENPAY".equals(orderListItem.dealPayType)) {
					 SharedPreferences  mSharedPreference = PreferenceManager.getDefaultSharedPreferences(OrderInfoActivity.this);
						// The platform preference defaults to "QQ" when unset. One stored value
						// blocks this pay type and shows a toast instead of sending a request.
						String  platform = mSharedPreference.getString("current_platform", "QQ");
						if("JD".equals(platform)) {
							showToastMessage("手机端 JD用户暂时不支持财付通支付，请到PC端操作");
						} else {
							paramsMap.put("source", "0");
							JalvaDexRequest.get(this, this, "tencentPay", "https://app.market.example/api/pay/gettksApi.xhtml", paramsMap, this);
						}
				} else if("WXPAY".equals(orderListItem.dealPayType)) {
					// WXPAY and JDPAY use the same endpoint and differ only in payType. Their
					// distinct tags route the replies to separate branches. If dealPayType matches
					// none of the four values, nothing is sent.
					paramsMap.put("payType", "wx");
					JalvaDexRequest.get(this, this, "WxPay", "https://app.market.example/api/pay/unifiedPaymentPlatformApi.xhtml", paramsMap, this);
				} else if("JDPAY".equals(orderListItem.dealPayType)) {
					
					paramsMap.put("payType", "jdsyt");
					JalvaDexRequest.get(this, this, "JDPay", "https://app.market.example/api/pay/unifiedPaymentPlatformApi.xhtml", paramsMap, this);
				}  else if("UNIONPAY".equals(orderListItem.dealPayType)) {
					JalvaDexRequest.get(this, this, "union_pay", "https://app.market.example/api/pay/unionpayApi.xhtml", paramsMap, this);
				} 
				
			} else if ("DS_WAIT_SELLER_DELIVERY".equals(orderListItem.dealState) || "STATE_COD_WAIT_SHIP".equals(orderListItem.dealState)) {
			} else if ("DS_WAIT_BUYER_RECEIVE".equals(orderListItem.dealState)) {
				// 组装打点参数
				pvClick = null;
				pvClick = new PVClick();
				pvClick.setPtag("20381.44.4");
				pvClick.setClickParams("orderID=" + orderListItem.dealCode);
				PVClickAgent.onEvent(pvClick);
				
				// While the order awaits receipt, confirmDelivery runs only after the user accepts
				// this warning dialog.
				final ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(this,
						"请不要在没有收到商品的情况下确认收货，以免被骗。", "确定", "取消", false);
				
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						confirmDelivery();
						dialog.dismiss();
					}
				};
				dialog.setConfirmListener(listener);
				dialog.show();
				
			} else if ("DS_DEAL_END_NORMAL".equals(orderListItem.dealState) || "DS_DEAL_SUCCESS_ALL".equals(orderListItem.dealState)) {
			} else if("DS_DEAL_CANCELLED".equals(orderListItem.dealState) || "DS_CLOSED".equals(orderListItem.dealState) || "DS_SYSTEM_PAYING".equals(orderListItem.dealState)) {
			
			}
			break;
		}
	}

	@Override
	public void requestDidSuccess(String tag, JSONObject jsonResponse) {
		 if (REQUEST_GET_RED_PACKAGE_FLAG.equals(tag)) {
					// The reply must have both retCode and data. Codes 0 and 1406 share the price
					// check below.
					if(jsonResponse.has("retCode") && jsonResponse.has("data")) {
						int retCode = jsonResponse.optInt("retCode");

						jsonResponse.optString("retMsg");

						switch (retCode) {
						case 0:	
						case 1406: 	{
							// The amounts are in hundredths, the same unit that parse divides by
							// 100 for display. For example, a total of 10500 with freight 600
							// gives 9900, which passes; with freight 700 it gives 9800, and the
							// share entry is hidden.
							long realPrice = orderListItem.dealPayFeeTotal-orderListItem.freight;
							JalvaDexLog.i("home", "====== realPrice : " +realPrice);
							JalvaDexLog.i("home", "====== dealType  : " +orderListItem.dealType);
							if (realPrice >= 9900 && isPaySuccess(orderListItem.dealState)) {//付款成功，大于99元
								go_to_share_layout.setVisibility(View.VISIBLE);
							} else {
								go_to_share_layout.setVisibility(View.GONE);
							}
						} break;
						default: {
							// Code 1001 opens a dialog whose button starts login with request code
							// 1111. Every other code hides the share entry.
							if(retCode == 1001) {// 未登陆
								showAlertDialog("温馨提示", "登录已过期，请重新登录", "知道了", false, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										BaseLoginActivity.startLoginActivityForResult(OrderInfoActivity.this, 1111, "");
									}
								});
								
							}else{
								go_to_share_layout.setVisibility(View.GONE);
							}
						} break;

						}

					}else{
						go_to_share_layout.setVisibility(View.GONE);
						JalvaDexLog.e("", "REQUEST_GET_RED_PACKAGE_FLAG 数据格式错误");
					}
		} else	{
			// For all other tags, a reply without a data object returns before the base handler
			// runs and before the load frame is hidden.
			if(jsonResponse == null || jsonResponse.optJSONObject("data") == null) {
				return;
			}
			super.requestDidSuccess(tag, jsonResponse);
			
			loadFrameView.setVisibility(View.GONE);
			
			// Only errCode 0 reaches the per-tag handling. Any other code shows the server's msg,
			// except confirmDelivery, which shows a fixed text.
			if(jsonResponse.optInt("errCode") == 0) {
				if(tag.equals("orderInfo")) {
					parse(jsonResponse);
					
					// The space for the list is itemsBar's current height minus the price row. If
					// the rows need that much or more, the list is capped 30 px below it. For
					// example, with itemsBar 800 and the price row 120, the limit is 680; rows
					// totalling 900 set the list to 650.
					int height = itemsBar.getHeight() - getResources().getDimensionPixelOffset(R.dimen.order_detail_price_height);
					if(height <= getListViewTotalHeight()) {
						ViewGroup.LayoutParams params = connodityListView.getLayoutParams();
						params.height = height - 30;
						connodityListView.setLayoutParams(params);
					}
				} else if (tag.equals("tencentPay")) {
					// getString throws if h5PayUrl or callbackUrl is missing. The catch then only
					// prints the trace, and no page opens.
					try {
						// 获取返回数据
						JSONObject json = jsonResponse.getJSONObject("data");
						// 获取错误码
						int errCode = jsonResponse.getInt("errCode");
						// 如果错误码为0，说明支付串获取成功
						if (errCode == 0) {
							// 获取返回来的支付串
							String url = json.getString("h5PayUrl");
							String successUrl = json.getString("callbackUrl");
							String finishActivityName = PaySuccessActivity.class.getName();

							// The web pay page receives the callback URL and the success
							// activity's class name. An empty pay URL shows a toast instead.
							if (url != null && !"".equals(url)) {
								Intent intent = new Intent();
								intent.putExtra("url", url);
								intent.putExtra("successUrl",successUrl);
								intent.putExtra("from_type", 0);
								intent.putExtra("forward_activity",finishActivityName);
								intent.setClass(mContext, TenpayWebActivity.class);
								startActivity(intent);
							} else {
								showToastMessage("无法支付，请尝试使用电脑支付");
							}
						} else {
							Toast.makeText(OrderInfoActivity.this,jsonResponse.optString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if(tag.equals("WxPay")) {
					// The whole reply is handed to WxPayHelper, which reads the pay data from it
					// itself.
					WxPayHelper mWxPayHelper= new WxPayHelper(this,jsonResponse);
					mWxPayHelper.pay();
				} else if(tag.equals("JDPay")) {
					Log.d("JdPay",jsonResponse.toString());
					if (jsonResponse.optInt("errCode") == 0) {
						JSONObject dataJSONObject = jsonResponse.optJSONObject("data");
						if (dataJSONObject == null) {
							showToastMessage("服务器返回数据格式错误!");
							return;
						}
						
						// An empty payurl stops here with a toast. A missing callback falls back
						// to a fixed site address.
						String payURL = dataJSONObject.optString("payurl");
						if(TextUtils.isEmpty(payURL)) {
							showToastMessage("服务器数据返回数据错误!");
							return;
						}
						
						String  finishActivityName  = com.jd.jalvadex.order.PaySuccessActivity.class.getName();
						String  successUrl = dataJSONObject.optString("callback");
						successUrl = TextUtils.isEmpty(successUrl) ? "http://www.market.example" :successUrl;
						try {
							// The pay URL comes encoded once and is decoded here, as UTF-8.
							payURL = URLDecoder.decode(payURL, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// The order id is the dealCode~sellerUin string saved when the pay button
						// was pressed.
						String orderId = DataCenter.getInstance().getCurrentDealCode();
						JdPayActivity.startActivity(this, payURL,orderId, successUrl, 0, finishActivityName);
						// The screen closes after handing off to the cashier activity, so the user
						// does not come back to it from there.
						finish();
					} else {
						showToastMessage("京东收银台支付失败，错误码："  + jsonResponse.optInt("errCode"));
						return;
				    }
				} else if(tag.equals("union_pay")) {
					Log.d("UPPay",jsonResponse.toString());
					// Each level of data, tnList, its first entry and its tn key is checked in
					// turn, and each missing level shows the same toast.
					if (!jsonResponse.has("data")) {
						showToastMessage("服务器返回数据有误");
						return;
					}
					
					if(!jsonResponse.optJSONObject("data").has("tnList")) {
						showToastMessage("服务器返回数据有误");
						return;
					}
					
					JSONArray arr = jsonResponse.optJSONObject("data").optJSONArray("tnList");
					if(arr == null || arr.length() <= 0){
						showToastMessage("服务器返回数据有误");
						return;
					}
					
					JSONObject json = arr.optJSONObject(0);
					if(json == null || !json.has("tn")){
						showToastMessage("服务器返回数据有误");
						return;
					}
					
					String spId = null;
					String sysProvider = null;
					String orderInfo = json.optString("tn");
					if(!TextUtils.isEmpty(orderInfo)){
						 // Only the first tn is used. It goes to the UnionPay plug-in with null
						 // spId and sysProvider and mode "00". The result later arrives in
						 // onActivityResult.
						 UPPayAssistEx.startPayByJAR(this, PayActivity.class, spId, sysProvider, orderInfo, "00");
					} else {
						JalvaDexLog.e("UNION_PAY","TN为空");
					}
				}else if (tag.equals("cancleOrder")) {
					Toast.makeText(this, "取消订单成功", Toast.LENGTH_SHORT).show();
					// The screen closes after a successful cancel.
					finish();
				} else if(tag.equals("confirmDelivery")) {
					Toast.makeText(this, "确认收货成功", Toast.LENGTH_SHORT).show();
					//编辑商品评价
					Intent intentComment = new Intent(this,	WriteCommentActivity.class);
					// The comment screen gets the order's items, seller and deal code. This screen
					// stays open, so returning triggers onResume, which reloads the order's new
					// state.
					intentComment.putExtra("orderList", orderListItem.itemList);
					intentComment.putExtra("sellerUin", String.valueOf(orderListItem.sellerUin));
					intentComment.putExtra("dealCode", orderListItem.dealCode);
					startActivity(intentComment);
				}
			} else {
				if(tag.equals("confirmDelivery")) {
					toast("确认收货失败");
				} else {
					Toast.makeText(this, jsonResponse.optString("msg"), Toast.LENGTH_SHORT).show();
				}
			}
		 }
	}
	
	
	private void parse(JSONObject jsonResponse) {
		// Does nothing unless errCode is 0.
		if(jsonResponse.optInt("errCode") != 0) {
			return;
		}
		JSONObject dataJSONObject = jsonResponse.optJSONObject("data");
		// Replaces the shared order with the server's entity; every later read in this screen sees
		// server values.
		orderListItem = BaseEntity.createEntityFromJson(dataJSONObject, OrderListItem.class);
		// Orders of this dealType show a fixed suffix instead of the server's state description.
		if("SELL_TYPE_TAKECHAEAP".equals(orderListItem.dealType)) {
			orderNumberTxt.setText(orderListItem.dealCode + "(已付款,未成团)");
		} else {
			orderNumberTxt.setText(orderListItem.dealCode + "(" + orderListItem.dealStateDesc + ")");
		}
		
		buyerTxt.setText(orderListItem.receiverName + " " + orderListItem.receiverMobile);
		addressTxt.setText(orderListItem.receiverAddress);
		sellerTxt.setText(orderListItem.sellerName);
		qqTxt.setText("QQ: " + orderListItem.sellerUin);
		timeTxt.setText(orderListItem.lastUpdateTime);
		payTxt.setText(orderListItem.dealPayTypeDesc);
		// Freight is stored in hundredths; for example, 600 becomes 6.0 and displays as "运费:￥6.0".
		float transportPrice = orderListItem.freight / 100f;
		transportTxt.setText(orderListItem.transportTypeDesc + "  运费:￥" + transportPrice);
		connodityListView.setAdapter(new com.jd.jalvadex.member.adapter.OrderDetailAdapter(this, orderListItem));
		totalPriceTxt.setText("￥" + FormatConversionTool.jalvadexPriceFormat(orderListItem.dealPayFeeTotal));
		
		// The red-package request is made only when the config flag is on; otherwise the share
		// entry stays hidden.
		if(AppConfigUtil.getRedPackage10()) {
			requestBigRedPackage();
		}
		
		// 设置状态颜色
		findViewById(R.id.order_detail_des_bar).setBackgroundColor(Color.rgb(37, 204, 174));
		
		// Each state branch sets the visibility of orderStateTxt, stateBar, reviewLogistics and
		// logisticsBtnBar, plus the button labels that onClick relies on. While payment is
		// pending, the right button shows the pay type, and clicking it pays.
		if("DS_WAIT_BUYER_PAY".equals(orderListItem.dealState)) {
			orderStateTxt.setVisibility(View.GONE);
			reviewLogistics.setVisibility(View.VISIBLE);
			logisticsBtnBar.setVisibility(View.VISIBLE);
			reviewLogistics.setText("取消订单");
			stateBar.setVisibility(View.VISIBLE);
			stateTxt.setText(orderListItem.dealPayTypeDesc);
			
			
		} else if("DS_WAIT_SELLER_DELIVERY".equals(orderListItem.dealState) || "STATE_COD_WAIT_SHIP".equals(orderListItem.dealState)) {
			orderStateTxt.setVisibility(View.GONE);
			stateBar.setVisibility(View.VISIBLE);
			reviewLogistics.setVisibility(View.GONE);
			logisticsBtnBar.setVisibility(View.GONE);
			stateTxt.setText("待发货");
		} else if("DS_WAIT_BUYER_RECEIVE".equals(orderListItem.dealState)) {
			orderStateTxt.setVisibility(View.GONE);
			stateBar.setVisibility(View.VISIBLE);
			reviewLogistics.setVisibility(View.VISIBLE);
			logisticsBtnBar.setVisibility(View.VISIBLE);
			reviewLogistics.setText("查物流");
			stateTxt.setText("确认收货");
			
			// Offline-paid orders hide the confirm-receipt button.
			if("OFF_LINE".equals(orderListItem.dealPayType)) {
				stateTxt.setVisibility(View.GONE);
			}
		} else if("DS_DEAL_END_NORMAL".equals(orderListItem.dealState) || "DS_DEAL_SUCCESS_ALL".equals(orderListItem.dealState)) {
			orderStateTxt.setVisibility(View.VISIBLE);
			stateBar.setVisibility(View.GONE);
			reviewLogistics.setVisibility(View.VISIBLE);
			logisticsBtnBar.setVisibility(View.VISIBLE);
			orderStateTxt.setText("交易成功");
			reviewLogistics.setText("查物流");
			
		} else if("DS_DEAL_CANCELLED".equals(orderListItem.dealState) || "STATE_COD_CANCEL".equals(orderListItem.dealState)) {
			orderStateTxt.setVisibility(View.VISIBLE);
			stateBar.setVisibility(View.GONE);
			reviewLogistics.setVisibility(View.GONE);
			logisticsBtnBar.setVisibility(View.GONE);
			
			// The closed-type states grey the action text and show a fixed or server-given status
			// line instead of buttons.
			stateTxt.setTextColor(getResources().getColor(R.color.light_brown_c8bea7));
			orderStateTxt.setText("订单取消");
			// 设置状态颜色
			findViewById(R.id.order_detail_des_bar).setBackgroundColor(Color.rgb(210, 202, 183));
		} else if("DS_CLOSED".equals(orderListItem.dealState) ||"CGI_DEALDETAIL_STATE_CLOSE".equals(orderListItem.dealState)) {
			orderStateTxt.setVisibility(View.VISIBLE);
			stateBar.setVisibility(View.GONE);
			reviewLogistics.setVisibility(View.GONE);
			logisticsBtnBar.setVisibility(View.GONE);
			stateTxt.setTextColor(getResources().getColor(R.color.light_brown_c8bea7));
			orderStateTxt.setText("订单关闭");
		} else if("DS_SYSTEM_PAYING".equals(orderListItem.dealState)) {
			orderStateTxt.setVisibility(View.VISIBLE);
			stateBar.setVisibility(View.GONE);
			reviewLogistics.setVisibility(View.GONE);
			logisticsBtnBar.setVisibility(View.GONE);
			stateTxt.setTextColor(getResources().getColor(R.color.light_brown_c8bea7));
			orderStateTxt.setText("确认收货成功,正在打款给卖家");
		} else if("DS_DEAL_REFUNDING".equals(orderListItem.dealState)) {
			orderStateTxt.setVisibility(View.VISIBLE);
			stateBar.setVisibility(View.GONE);
			reviewLogistics.setVisibility(View.GONE);
			logisticsBtnBar.setVisibility(View.GONE);
			stateTxt.setTextColor(getResources().getColor(R.color.light_brown_c8bea7));
			orderStateTxt.setText(orderListItem.dealStateDesc);
		} else if("DS_DEAL_TAKECHEAP_TUAN_GOING".equals(orderListItem.dealState)) {
			orderStateTxt.setVisibility(View.VISIBLE);
			stateBar.setVisibility(View.GONE);
			reviewLogistics.setVisibility(View.GONE);
			logisticsBtnBar.setVisibility(View.GONE);
			stateTxt.setTextColor(getResources().getColor(R.color.light_brown_c8bea7));
			orderStateTxt.setText("已付款，收货待确认");
		} else if("STATE_COD_SHIP_OK".equals(orderListItem.dealState)) {
			// This state only hides everyStateBar. The other views keep their layout defaults or
			// the values set by an earlier parse.
			everyStateBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 请求大红包
	 */
	private void requestBigRedPackage() {
		// Falls back to the intent extra only when orderListItem is null.
		orderListItem = orderListItem == null ? (OrderListItem)getIntent().getSerializableExtra("orderListItem") : orderListItem;
		Map<String, String> paramsMap = new HashMap<String, String>();
		String type = "7";
		paramsMap.put("isjsonp", "0");
		paramsMap.put("from", "app");
		paramsMap.put("type", type);
		
		if("7".equals(type)) {
			paramsMap.put("dealId", orderListItem.dealCode);
		} 
		
		paramsMap.put("g_tk", UserInfoUtils.generateGTK(this));
		// Sent by GET with an extra false flag and the GBK charset. The reply returns under
		// REQUEST_GET_RED_PACKAGE_FLAG.
		JalvaDexRequest.get(this, this, REQUEST_GET_RED_PACKAGE_FLAG, "https://b.market.example/wdcoupon/CreateGouwuPackage", paramsMap, this, false, "GBK");
	}
	
	/**
	 * 判断是否付款成功
	 */
	private boolean isPaySuccess(String state) {
		// Returns false for the listed states, or when the order's dealType is the group-buy type.
		// Any other value, including states not listed here, counts as paid.
		return !( "DS_WAIT_BUYER_PAY".equals(state) 
				|| "SELL_TYPE_BIN".equals(state) 
				|| "DS_DEAL_CANCELLED".equals(state) 
				|| "STATE_COD_CANCEL".equals(state)
				|| "DS_DEAL_TAKECHEAP_TUAN_GOING".equals(state) 
				|| "SELL_TYPE_TAKECHAEAP".equals(orderListItem.dealType));
	}
	
	// 重新计算listView的高度
	private int getListViewTotalHeight() {
		// Builds a fresh view for every adapter row and measures it with unspecified size. It then
		// adds one divider between each pair of rows; for example, three rows of 100 with divider
		// 2 total 304.
		int totalHeight = 0;
		ListAdapter adapter = connodityListView.getAdapter();
		for(int i = 0; i < adapter.getCount(); i++) {
			View mView = adapter.getView(i, null, connodityListView);
			mView.measure(0, 0);
			totalHeight += mView.getMeasuredHeight();
		}
		return totalHeight + (connodityListView.getDividerHeight() * (adapter.getCount() -1));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
		Intent intent = new Intent(this, ProductInfo12Activity.class);
		// The tapped row position is used directly as the index into itemList, and the product
		// screen opens with that item's code.
		intent.putExtra("itemCode", orderListItem.itemList.get(position).itemCode);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 10 is handled here, with "pay_result" read from the result extras. A
		// null intent returns before super is called.
		if ( 10 == requestCode ) {
			if( null == data ) {
				return ;
			}
			
			String str = data.getExtras().getString("pay_result");
			// The comparison ignores case. Success opens the success screen, while fail and cancel
			// open the failure screen, with a reason given only for cancel.
			if( str.equalsIgnoreCase("success") ) {
				showToastMessage("支付成功");
				PaySuccessActivity.launch(this);
			}else if( str.equalsIgnoreCase("fail") ) {
				showToastMessage("支付失败");
				PayFailedActivity.launch(this, "");
			}else if( str.equalsIgnoreCase("cancel") ) {
				showToastMessage("支付取消");
				PayFailedActivity.launch(this, "用户取消了支付");
			}

			// Any non-null result closes this screen, even when pay_result matches none of the
			// three values.
			finish();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
