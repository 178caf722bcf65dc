/*
 * Feeds an Android list of orders: it builds each row from an OrderListItem and picks the status
 * text and action buttons from the deal state, rate state, refund state and pay type. Taps on the
 * two action views reach OrderListener. It opens the logistics, refund or comment screens, shows a
 * confirm-receipt dialog, or sends a payment request. The adapter is the NetRequestListener for
 * those requests, and requestDidSuccess routes each reply by its request tag. Two fields carry
 * state from a click to its reply: jdDealCode and orderListItemTmp. Requests cast the Context to
 * OrderListActivity, so the adapter must be built with that activity.
 */
package com.jd.jalvadex.member.order;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.comment.WriteCommentActivity;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.core.network.intf.NetRequestListener;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.member.bean.OrderListItem;
import com.jd.jalvadex.member.bean.OrderListItemInfo;
import com.jd.jalvadex.order.JdPayActivity;
import com.jd.jalvadex.order.PaySuccessActivity;
import com.jd.jalvadex.order.TenpayWebActivity;
import com.jd.jalvadex.order.WxPayHelper;
import com.jd.jalvadex.shoppingcircle.EditArticleActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.ConfirmDeleteDialog;
import com.jd.jalvadex.view.RoundCornerImageView;
import com.thirdpart.waterfall.ImageCache;
import com.thirdpart.waterfall.ImageFetcher;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单列表的Adapter，用于订单列表数据的提供和填充
 * 
 */
public class OrderListAdapter extends BaseAdapter implements NetRequestListener {

	/**
	 * Rows are read straight from this list by getCount and getItem; setData only swaps the
	 * reference and does not itself refresh the list view.
	 */
	private OrderArrayList<OrderListItem> orderList;

	private Context context;

	/**
	 * Passed unchanged to LogisticsActivity as the "histortyFlag" extra; it stays 0 unless
	 * setHistoryFlag is called.
	 */
	private int histortyFlag;

	/**
	 * One fetcher is shared by all rows; it is built with size 240, but getView sets it to 140
	 * before each load, so rows always use 140.
	 */
	private ImageFetcher mImageFetcher;

	/**
	 * Holds the order whose receipt is being confirmed, so the "confirmDelivery" reply can open
	 * the comment screen for it; each new confirmation overwrites the previous one.
	 */
	private OrderListItem orderListItemTmp;
	
	public OrderListAdapter(Context context, OrderArrayList<OrderListItem> orderList) {
		this.context = context;
		this.orderList = orderList;
		this.mImageFetcher = new ImageFetcher(context, 240);
		this.mImageFetcher.setImageCache(new ImageCache(context, "com.jd.jalvadex"));
	}

	public void setData(OrderArrayList<OrderListItem> orderList) {
		this.orderList = orderList;
	}

	public void setHistoryFlag(int histortyFlag) {
		this.histortyFlag = histortyFlag;
	}
	
	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public OrderListItem getItem(int i) {
		return orderList.get(i);
	}

	/**
	 * The position doubles as the id, so ids are not stable when the list changes.
	 */
	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Recycles row views through a ViewHolder stored as the view tag. Each branch below sets
	 * visibility and listeners explicitly, because a recycled row keeps whatever the previous
	 * order left. Every order needs at least one entry in itemList and a numeric dealRateState,
	 * otherwise get(0) or parseInt throws.
	 */
	@Override
	public View getView(int i, View view, ViewGroup ViewGroup) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.order_list_item_layout, null);
			holder.iconImg = (RoundCornerImageView) view
					.findViewById(R.id.order_list_item_icon_img);
			holder.titleTxt = (TextView) view
					.findViewById(R.id.order_list_item_title_txt);
			holder.shopTxt = (TextView) view
					.findViewById(R.id.order_list_item_shop_txt);
			holder.priceTxt = (TextView) view
					.findViewById(R.id.order_list_item_price_txt);
			holder.iv_pai_order_cheap = (ImageView) view
					.findViewById(R.id.iv_pai_order_cheap);
			holder.intoDetailImg = (ImageView) view
					.findViewById(R.id.order_list_item_into_detail_img);
			holder.connodityCountTxt = (TextView) view
					.findViewById(R.id.order_list_item_connodity_count_txt);
			holder.orderStateTxt = (TextView) view
					.findViewById(R.id.order_list_item_order_state_txt);
			holder.connodityStateBar = (RelativeLayout) view
					.findViewById(R.id.order_list_item_connodity_state_bar);
			holder.logisticsInfoTxt = (TextView) view
					.findViewById(R.id.order_list_item_logistics_info_txt);
			holder.connodityStateTxt = (TextView) view
					.findViewById(R.id.order_list_item_connodity_state_txt);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		OrderListItem orderListItem = getItem(i);
		mImageFetcher.setImageSize(140);
		mImageFetcher.setLoadingImage(R.drawable.img_default_9);
		// Only the first item's picture and name represent the whole order; the count text shows
		// how many items there are.
		mImageFetcher.loadImage(orderListItem.itemList.get(0).itemPic80,
				holder.iconImg);

		holder.titleTxt.setText(orderListItem.itemList.get(0).itemName);
		holder.shopTxt.setText(orderListItem.sellerName);

		holder.priceTxt.setText("￥"
				+ FormatConversionTool
						.jalvadexPriceFormat(orderListItem.totalFee));
		holder.connodityCountTxt.setText(String.format(
				context.getString(R.string.connodity_count),
				orderListItem.itemList.size()));
		// Only the take-cheap deal type shows the badge; every other value, including null, hides
		// it.
		if ("SELL_TYPE_TAKECHAEAP".equals(orderListItem.dealType)) {
			holder.iv_pai_order_cheap.setVisibility(View.VISIBLE);
		} else {
			holder.iv_pai_order_cheap.setVisibility(View.GONE);
		}
		// 订单状态展示
		if ("DS_DEAL_END_NORMAL".equals(orderListItem.dealState)
				|| "DS_CLOSED".equals(orderListItem.dealState)
				|| "DS_DEAL_CANCELLED".equals(orderListItem.dealState)
				|| "CGI_DEALDETAIL_STATE_CLOSE"
						.equals(orderListItem.dealState)
				|| "STATE_COD_CANCEL".equals(orderListItem.dealState)
				|| "DS_SYSTEM_PAYING".equals(orderListItem.dealState)) {
			//无物流信息，展示评价状态
			if (1 == Integer.parseInt(orderListItem.dealRateState)
					|| 3 == Integer.parseInt(orderListItem.dealRateState)
					|| ("DS_SYSTEM_PAYING".equals(orderListItem.dealState) && Integer.parseInt(orderListItem.dealRateState) == 0)) {
				// Reached for finished or closed states when dealRateState is 1 or 3, or when the
				// state is DS_SYSTEM_PAYING with rate 0. For example, DS_CLOSED with "3" shows the
				// share and comment buttons, while DS_CLOSED with "2" falls to the else branch and
				// shows plain state text.
				holder.orderStateTxt.setVisibility(View.GONE);
				holder.connodityStateBar.setVisibility(View.VISIBLE);
				holder.logisticsInfoTxt.setVisibility(View.VISIBLE);
				holder.connodityStateTxt.setVisibility(View.VISIBLE);
				// 填充字段信息
				holder.logisticsInfoTxt.setText("发购物圈");
				
				// The first item is captured as final so the anonymous listener can pass its code,
				// picture and name to the share editor.
				final OrderListItemInfo itemInfo = orderListItem.itemList
						.get(0);
				
				// This listener replaces any OrderListener a recycled row left on the same view,
				// so tapping here shares instead of opening logistics.
				holder.logisticsInfoTxt
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								PVClick pvClick = new PVClick();
								pvClick.setPtag("20381.29.4");
								pvClick.setClickParams("sku="+itemInfo.itemCode);
								PVClickAgent.onEvent(pvClick);
								EditArticleActivity.launch(context,
										itemInfo.itemCode, itemInfo.itemPic80,
										itemInfo.itemName);

							}
						});
				holder.connodityStateTxt
						.setText("待评价");
				// OrderListener opens the comment screen only for DS_SYSTEM_PAYING, or for
				// DS_DEAL_END_NORMAL and DS_DEAL_SUCCESS_ALL with rate 1 or 3; in other states in
				// this group a tap has no effect.
				holder.connodityStateTxt
						.setOnClickListener(new OrderListener(orderListItem));

			} else {
				holder.orderStateTxt.setVisibility(View.VISIBLE);
				holder.connodityStateBar.setVisibility(View.GONE);
				// DS_SYSTEM_PAYING shows a fixed confirmed-receipt text instead of the server
				// description.
				if("DS_SYSTEM_PAYING".equals(orderListItem.dealState)){
					holder.orderStateTxt.setText("确认收货成功");
				}else{
					holder.orderStateTxt.setText(orderListItem.dealStateDesc);
				}
				

			}

		} else if ("DS_DEAL_REFUNDING".equals(orderListItem.dealState)
				|| "DS_DEAL_TAKECHEAP_TUAN_GOING"
						.equals(orderListItem.dealState)) {
			//展示订单状态
			holder.orderStateTxt.setVisibility(View.VISIBLE);
			// Refunding and group-buy-in-progress orders show only the status text, with no
			// actions.
			holder.connodityStateBar.setVisibility(View.GONE);
			holder.orderStateTxt.setText(orderListItem.dealStateDesc);
		} else {
			// The text is set even though the view is hidden, so it is ready if a later bind makes
			// the view visible.
			holder.orderStateTxt.setVisibility(View.GONE);	
			holder.orderStateTxt.setText(orderListItem.dealStateDesc);
			holder.connodityStateBar.setVisibility(View.VISIBLE); 
			// Sub-cases are tested in order. For example, DS_WAIT_SELLER_DELIVERY with
			// dealRefundState 0 shows the refund button, but with 1 or 2 it fails this test,
			// matches the next one, and hides both buttons.
			if("DS_WAIT_BUYER_PAY".equals(orderListItem.dealState)){
				// 待付款：待支付=去支付
				holder.logisticsInfoTxt.setVisibility(View.INVISIBLE);
				holder.connodityStateTxt.setVisibility(View.VISIBLE);
				holder.connodityStateTxt.setText(orderListItem.dealPayTypeDesc);
			}else if("DS_WAIT_SELLER_DELIVERY".equals(orderListItem.dealState) &&
					1 != orderListItem.dealRefundState && 2 != orderListItem.dealRefundState){
				// 待处理退款（申请退款）
				holder.logisticsInfoTxt.setVisibility(View.INVISIBLE);
				holder.connodityStateTxt.setVisibility(View.VISIBLE);
				holder.connodityStateTxt.setText("申请退款");
			}else if("STATE_COD_WAIT_SHIP".equals(orderListItem.dealState)
					||"DS_WAIT_SELLER_DELIVERY".equals(orderListItem.dealState)){
				//待发货（“付款成功”）
				holder.logisticsInfoTxt.setVisibility(View.INVISIBLE);
				holder.connodityStateTxt.setVisibility(View.INVISIBLE);
			}else if("OFF_LINE".equals(getItem(i).dealPayType)) {
				holder.connodityStateTxt.setVisibility(View.INVISIBLE);
				holder.logisticsInfoTxt.setVisibility(View.VISIBLE);
			} 
			else{
				// 待收货（确认收货）
				holder.connodityStateTxt.setVisibility(View.VISIBLE);
				holder.logisticsInfoTxt.setVisibility(View.VISIBLE);
				holder.connodityStateTxt.setText("确认收货");
			}
	
			// Both views share OrderListener, which tells them apart by view id.
			holder.logisticsInfoTxt
					.setOnClickListener(new OrderListener(orderListItem));
			holder.connodityStateTxt
					.setOnClickListener(new OrderListener(orderListItem));

		}

		return view;

	}

	/**
	 * Set when a JD payment request is sent and read when its reply arrives, to pass the order id
	 * to JdPayActivity.
	 */
	private String jdDealCode;
	
	/**
	 * Handles taps on a row's logistics and action views, holding the order bound to that row.
	 */
	class OrderListener implements View.OnClickListener {
		private OrderListItem orderListItem;


		public OrderListener(OrderListItem orderListItem) {
			this.orderListItem = orderListItem;
		}

		@Override
		public void onClick(View v) {
			// Dispatches on the tapped view's id, so one listener class serves both buttons.
			switch (v.getId()) {
			case R.id.order_list_item_logistics_info_txt:
				Intent intent = new Intent(OrderListAdapter.this.context , LogisticsActivity.class);
				intent.putExtra("dealCode", orderListItem.dealCode);
				intent.putExtra("sellerUin", String.valueOf(orderListItem.sellerUin));
				intent.putExtra("histortyFlag", histortyFlag);
				OrderListAdapter.this.context.startActivity(intent);
				break;
			case R.id.order_list_item_connodity_state_txt:
				if ("DS_WAIT_BUYER_PAY".equals(orderListItem.dealState)) {
					// 待支付，直接支付
					Map<String, String> paramsMap = new HashMap<String, String>();
					// Builds the "deals" parameter as dealCode, a tilde, then sellerUin, e.g.
					// "123~456".
					StringBuffer deals = new StringBuffer(orderListItem.dealCode);
					deals.append("~").append(String.valueOf(orderListItem.sellerUin));
					paramsMap.put("deals", deals.toString());
					if ("TENPAY".equals(orderListItem.dealPayType)) {
						// The platform preference defaults to "QQ"; a JD platform user gets a
						// toast, and break leaves the switch without sending a request.
						String puin = PreferenceManager.getDefaultSharedPreferences(OrderListAdapter.this.context).getString(
							"current_platform", "QQ");
						if ("JD".equals(puin)) {
							Toast.makeText(OrderListAdapter.this.context, "手机端 JD用户暂时无法支付，需要到PC端操作", Toast.LENGTH_SHORT).show();
							break;
						}
						paramsMap.put("source", "0");
						// The tag passed here selects the matching branch in requestDidSuccess.
						JalvaDexRequest.get(OrderListAdapter.this.context,(OrderListActivity) OrderListAdapter.this.context,
									"tencentPay","https://app.market.example/api/pay/gettksApi.xhtml",paramsMap,OrderListAdapter.this);
					} else if ("WXPAY".equals(orderListItem.dealPayType)) {
						paramsMap.put("payType", "wx");
						JalvaDexRequest.get(OrderListAdapter.this.context,(OrderListActivity) OrderListAdapter.this.context,
								"WxPay","https://app.market.example/api/pay/unifiedPaymentPlatformApi.xhtml",paramsMap,OrderListAdapter.this);
					} else if ("JDPAY".equals(orderListItem.dealPayType)) {
						// Stored before the request so the reply handler can read the order id.
						OrderListAdapter.this.jdDealCode = orderListItem.dealCode;
						paramsMap.put("payType", "jdsyt");
						JalvaDexRequest.get(OrderListAdapter.this.context,(OrderListActivity) OrderListAdapter.this.context,
								"JDPay", "https://app.market.example/api/pay/unifiedPaymentPlatformApi.xhtml", paramsMap,OrderListAdapter.this);
					} else if ("UNIONPAY".equals(orderListItem.dealPayType)) {
						// Union pay is sent as a POST with only the deals parameter; pay types
						// other than these four send nothing.
						JalvaDexRequest.post(OrderListAdapter.this.context,(OrderListActivity) OrderListAdapter.this.context,
								"union_pay", "https://app.market.example/api/pay/unionpayApi.xhtml",paramsMap,OrderListAdapter.this);
					}
					
				}else if("DS_WAIT_SELLER_DELIVERY".equals(orderListItem.dealState)){
					//待发货
					RefundHtmlActivity.launch(OrderListAdapter.this.context,
							String.valueOf(orderListItem.sellerUin), orderListItem.dealCode , null , "http://m.market.example/m2/p/cart/order/refund.shtml");
				}else if ("DS_WAIT_BUYER_RECEIVE".equals(orderListItem.dealState)) {
					//待收货：点击确认收货
           			PVClick pvClick = new PVClick();
          			pvClick.setPtag("20381.44.4");
           			pvClick.setClickParams("orderID="+orderListItem.dealCode);
          			PVClickAgent.onEvent(pvClick); 
					// The request is sent only after the user confirms in the dialog; the confirm
					// listener calls confirmDelivery, then dismisses the dialog.
					final ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(OrderListAdapter.this.context,
							"请不要在没有收到商品的情况下确认收货，以免被骗。", "确定", "取消", false);
					View.OnClickListener confirmListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							confirmDelivery(orderListItem);
							dialog.dismiss();
						}
					};
					dialog.setConfirmListener(confirmListener);
					dialog.show();
				} else if ("DS_DEAL_END_NORMAL".equals(orderListItem.dealState) || "DS_DEAL_SUCCESS_ALL".equals(orderListItem.dealState)) {
					//待评价：去评价
					if (1 == Integer.parseInt(orderListItem.dealRateState)
							|| 3 == Integer.parseInt(orderListItem.dealRateState)) {
               			// Only rate states 1 and 3 open the comment screen, matching the states
               			// for which getView shows the comment button.
               			PVClick pvClick = new PVClick();
              			pvClick.setPtag("20381.44.5");
               			pvClick.setClickParams("orderID="+orderListItem.dealCode);
              			PVClickAgent.onEvent(pvClick); 
						Intent intentComment = new Intent(OrderListAdapter.this.context, WriteCommentActivity.class);
						intentComment.putExtra("orderList", orderListItem.itemList);
						intentComment.putExtra("sellerUin", String.valueOf(orderListItem.sellerUin));
						intentComment.putExtra("dealCode", orderListItem.dealCode);
						OrderListAdapter.this.context.startActivity(intentComment);
					}
				
				}
				// A separate if, not part of the chain above, because DS_SYSTEM_PAYING matches
				// none of those states; it always opens the comment screen.
				if ("DS_SYSTEM_PAYING".equals(orderListItem.dealState)) {
					//去评价只针对确认收货
           			PVClick pvClick = new PVClick();
          			pvClick.setPtag("20381.44.5");
           			pvClick.setClickParams("orderID="+orderListItem.dealCode);
          			PVClickAgent.onEvent(pvClick); 
					Intent intentComment = new Intent(OrderListAdapter.this.context ,WriteCommentActivity.class);
					intentComment.putExtra("orderList", orderListItem.itemList);
					intentComment.putExtra("sellerUin", String.valueOf(orderListItem.sellerUin));
					intentComment.putExtra("dealCode", orderListItem.dealCode);
					OrderListAdapter.this.context.startActivity(intentComment);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	class ViewHolder {
		RoundCornerImageView iconImg;
		TextView titleTxt;
		TextView shopTxt;
		TextView priceTxt;
		ImageView iv_pai_order_cheap;
		ImageView intoDetailImg;
		TextView connodityCountTxt;
		TextView orderStateTxt;
		RelativeLayout connodityStateBar;
		TextView connodityStateTxt;
		TextView logisticsInfoTxt;
	}

	/**
	 * Start, progress, failure and cancel callbacks are empty, so a failed or cancelled request
	 * shows the user nothing.
	 */
	@Override
	public void requestDidStart(String requestTag) {

	}

	@Override
	public void requestLoading(long totalCount, long current) {

	}

	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		JSONObject json = response.optJSONObject("data");
		// optInt returns 0 when errCode is absent, so a reply without errCode is treated as
		// success.
		if (response.optInt("errCode") == 0) {
			if (requestTag.equals("tencentPay")) {
				String url = json.optString("h5PayUrl");
				String successUrl = json.optString("callbackUrl");
				String activityName = PaySuccessActivity.class.getName();
				// optString returns an empty string for a missing key, so the empty check is what
				// catches a missing h5PayUrl.
				if(url == null || "".equals(url)){
					Toast.makeText(context, "无法支付，请尝试使用电脑支付", Toast.LENGTH_LONG).show();
					
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("url", url);
				intent.putExtra("successUrl", successUrl);
				intent.putExtra("from_type", 0);
				
				// TenpayWebActivity receives PaySuccessActivity's class name as the screen to
				// forward to when payment succeeds.
				intent.putExtra("forward_activity", activityName);
				intent.setClass(context, TenpayWebActivity.class);
				context.startActivity(intent);
				
			}
			else if( requestTag.equals("WxPay")){
				// WxPayHelper receives the whole response, not just the data object.
				new WxPayHelper(context,response).pay();
			} else if (requestTag.equals("JDPay")) {
				Log.d("JdPay", response.toString());

				if (response.optInt("errCode") == 0) {

					JSONObject dataJSONObject = response.optJSONObject("data");
					if (dataJSONObject == null) {
						Toast.makeText(context, "服务器返回数据格式错误!", Toast.LENGTH_SHORT).show();
						return;
					}

					String payURL = dataJSONObject.optString("payurl");
					if (TextUtils.isEmpty(payURL)) {
						Toast.makeText(context, "服务器数据返回数据错误!", Toast.LENGTH_SHORT).show();
						return;
					}

					String activityName = PaySuccessActivity.class.getName();
					String successUrl = dataJSONObject.optString("callback");
					if (TextUtils.isEmpty(successUrl)) {
						// A missing callback falls back to a fixed site address so JdPayActivity
						// always gets a success URL.
						successUrl = "http://www.market.example";
					}
					try {
						// The pay URL arrives URL-encoded; if decoding throws, the encoded value
						// is kept.
						payURL = URLDecoder.decode(payURL, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					Log.d("RequestAgent", "payURL : " + payURL);

					// This relies on jdDealCode set by the most recent JD pay click.
					String orderId = this.jdDealCode;

					JdPayActivity.startActivity(context, payURL, orderId, successUrl, 0, activityName);

				}

				else {
					Toast.makeText(context, "京东收银台支付失败，错误码：" + response.optInt("errCode"), Toast.LENGTH_SHORT).show();
				}
			} else if (requestTag.equals("confirmDelivery")) {
				//待收货：点击确认收货
				Toast.makeText(context, "确认收货成功", Toast.LENGTH_SHORT).show();
				//确认成功后，呼起评价
				Intent intentComment = new Intent(context, WriteCommentActivity.class);
				// Uses the order stored by confirmDelivery, since the reply itself does not
				// identify which row it belongs to.
				intentComment.putExtra("orderList", orderListItemTmp.itemList);
				intentComment.putExtra("sellerUin", String.valueOf(orderListItemTmp.sellerUin));
				intentComment.putExtra("dealCode", orderListItemTmp.dealCode);
				context.startActivity(intentComment);
				
			} else if ("union_pay".equals(requestTag)) {
				Log.d("UPPay", response.toString());

				// Each step of data.tnList[0].tn is checked in turn, and any missing level ends
				// with the same toast.
				if (!response.has("data") || !response.optJSONObject("data").has("tnList")) {
					Toast.makeText(context, "服务器返回数据有误", Toast.LENGTH_SHORT).show();
					return;
				}

				JSONArray arr = response.optJSONObject("data").optJSONArray("tnList");
				if (arr == null || arr.length() <= 0) {
					Toast.makeText(context, "服务器返回数据有误", Toast.LENGTH_SHORT).show();
					
					return;
				}

				// Only the first entry in tnList is used, even if the server returns several.
				JSONObject j = arr.optJSONObject(0);
				if (j == null || !j.has("tn")) {
					Toast.makeText(context, "服务器返回数据有误", Toast.LENGTH_SHORT).show();
					
					return;
				}

				String spId = null;
				String sysProvider = null;
				String orderInfo = j.optString("tn");
				if (!TextUtils.isEmpty(orderInfo)) {
					// The Context is cast to OrderListActivity because the union pay SDK is
					// started from an activity; spId and sysProvider are passed as null.
					UPPayAssistEx.startPayByJAR((OrderListActivity) context, PayActivity.class, spId, sysProvider,
							orderInfo, "00");
				} else {
					JalvaDexLog.e("UNION_PAY", "TN为空");
				}
			} 
			
			
		} else {
			// Failed confirmations get a fixed message; other failures show the server's msg,
			// which is an empty string if absent.
			if (requestTag.equals("confirmDelivery")) {
				Toast.makeText(context, "确认收货失败", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, response.optString("msg"), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void requestDidFailed(String requestTag, Throwable error, int reason, String extMsg) {

	}

	@Override
	public void requestDidCancel(String requestTag) {

	}
	
	/**
	 * Sends the receipt confirmation for an order and stores it for the reply handler.
	 */
	private void confirmDelivery(OrderListItem orderListItem) {
		this.orderListItemTmp = orderListItem;
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		
		StringBuffer sb = new StringBuffer();
		// Collects sub-order codes into a comma list, skipping items whose refundState is 27. For
		// example, A(0), B(27), C(0) gives "A,C"; if every item is skipped, tradeIds is empty.
		for(OrderListItemInfo item : orderListItem.itemList){
			// 跳过 refundState 为 27 的子订单
			if(27 != item.refundState){
				sb.append(item.dealSubCode).append(",");
			}
		}
		// Drops the trailing comma left by the loop; the length check keeps substring from failing
		// on an empty buffer.
		String tradeIds = sb.length() > 0 ? sb.toString().substring(0, sb.length()-1) : "";
		paramsMap.put("dealId", orderListItem.dealCode);
		paramsMap.put("tradeIds", tradeIds);
		
		// The "confirmDelivery" tag routes the reply to the toast-and-comment branch, or to the
		// failure toast when errCode is not 0.
		JalvaDexRequest.post(context, (OrderListActivity) context,"confirmDelivery", "http://app.market.example/api/aftersale/recvItem.xhtml", paramsMap, this);	
	}
}
