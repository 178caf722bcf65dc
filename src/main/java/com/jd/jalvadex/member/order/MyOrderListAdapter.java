/*
 * Backs a list of the user's orders: each row shows the seller, the state text, one view per
 * product and up to three action buttons chosen from the order's dealState and its rating, refund
 * or payment fields. Button clicks start network requests through JalvaDexRequest with this
 * adapter as the listener, and requestDidSuccess routes each reply by its request tag, after first
 * offering it to thirdPartyPayment. Fields such as orderListItemTmp, cancleIndex and jdDealCode
 * carry the clicked order from the click to the later reply or activity result. The host activity
 * has to forward onActivityResult here for the change-payment flow to finish.
 */
package com.jd.jalvadex.member.order;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.comment.WriteCommentActivity;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.core.network.intf.NetRequestListener;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.member.bean.OrderListItem;
import com.jd.jalvadex.member.bean.OrderListItemInfo;
import com.jd.jalvadex.order.JdPayActivity;
import com.jd.jalvadex.order.PayModeActivity;
import com.jd.jalvadex.order.PaySuccessActivity;
import com.jd.jalvadex.order.TenpayWebActivity;
import com.jd.jalvadex.order.ThirdPartyPayment;
import com.jd.jalvadex.order.WxPayHelper;
import com.jd.jalvadex.order.entity.CommodityEntity;
import com.jd.jalvadex.order.entity.OrderEntity;
import com.jd.jalvadex.order.entity.ShopEntity;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The adapter is the NetRequestListener for every request it sends, so replies are told apart only
 * by the tag string passed with each request.
 */
public class MyOrderListAdapter extends BaseAdapter implements NetRequestListener{
	/**
	 * Cast from the fragment's activity at construction; the request calls also cast it to
	 * MyOrderListActivity, so the fragment must be attached to that activity when the adapter is
	 * built.
	 */
	private BaseActivity context;
	private OrderArrayList<OrderListItem> orderList;
	/**
	 * Row position of the most recent cancel request, read when the "cancleOrder" reply arrives; a
	 * second cancel before the first reply overwrites it.
	 */
	private int cancleIndex;
	private MyOrderListFragment fragment;
	/**
	 * Gets the first look at every network reply and every unrelated activity result before this
	 * adapter handles them.
	 */
	private ThirdPartyPayment thirdPartyPayment;
	private ImageFetcher mImageFetcher;
	/**
	 * Deal code saved on a JDPAY pay click and sent on as the order id when the "JDPay" reply
	 * opens the payment screen.
	 */
	private String jdDealCode;

	public MyOrderListAdapter(MyOrderListFragment fragment, OrderArrayList<OrderListItem> orderList) {
		this.context = (BaseActivity)fragment.getActivity();
		this.fragment = fragment;
		this.orderList = orderList;


		thirdPartyPayment = new ThirdPartyPayment(context, false);

		// The size given here is replaced with 140 in getView before any image loads.
		mImageFetcher = new ImageFetcher(context, 240);
		mImageFetcher.setImageCache(new ImageCache(context, "com.jd.jalvadex"));
	}

	/**
	 * Only swaps the list reference; the caller still has to call notifyDataSetChanged for the
	 * list to redraw.
	 */
	public void setData(OrderArrayList<OrderListItem> orderList) {
		this.orderList = orderList;
	}

	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public OrderListItem getItem(int i) {
		return orderList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		// A view holder is built only when a row is first inflated; recycled rows reuse the holder
		// stored in the view's tag.
		if (view == null) {
			holder = new ViewHolder();

			view = View.inflate(context, R.layout.cell_my_list_layout, null);
			holder.shopTxt = (TextView) view.findViewById(R.id.tv_shop_name);
			holder.stateTxt = (TextView) view.findViewById(R.id.tv_state);
			holder.productGroup = (LinearLayout) view.findViewById(R.id.ll_product_group);
			holder.totalCountTxt = (TextView) view.findViewById(R.id.tv_total_count);
			holder.totalPriceTxt = (TextView) view.findViewById(R.id.tv_total_price);

			holder.stateBar = (LinearLayout)view.findViewById(R.id.ll_state_bar);
			holder.stateOneTxt = (TextView)view.findViewById(R.id.tv_state_1);
			holder.stateTwoTxt = (TextView)view.findViewById(R.id.tv_state_2);
			holder.stateThreeTxt = (TextView)view.findViewById(R.id.tv_state_3);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Declared final so the click listeners created below can capture the order for this row.
		final OrderListItem orderListItem = getItem(i);

		holder.shopTxt.setText(orderListItem.sellerName + ">");
		holder.stateTxt.setText(orderListItem.dealStateDesc);

		// The count is the number of product lines, not the sum of their quantities: two lines of
		// x3 and x1 show 2.
		holder.totalCountTxt.setText(String.format(context.getString(R.string.order_list_item_total_count), orderListItem.itemList.size()));
		holder.totalPriceTxt.setText("￥" + FormatConversionTool.jalvadexPriceFormat(orderListItem.totalFee));

		// Set on the shared fetcher at every bind, so all rows load product images at this size
		// with this placeholder.
		mImageFetcher.setImageSize(140);
		mImageFetcher.setLoadingImage(R.drawable.img_default_9);

		// Recycled rows still hold the previous order's product views, so they are cleared before
		// the new ones are added.
		holder.productGroup.removeAllViews();
		for (OrderListItemInfo childInfo : orderListItem.itemList) {
			View childView = View.inflate(context, R.layout.cell_my_list_product_layout, null);

			RoundCornerImageView iconImg = (RoundCornerImageView) childView.findViewById(R.id.item_image);
			mImageFetcher.loadImage(childInfo.itemPic80, iconImg);

			ImageView cheapImg = (ImageView) childView.findViewById(R.id.iv_cheap);
			// The check uses the order's dealType, so every product line of such an order shows
			// the badge, or none does.
			if ("SELL_TYPE_TAKECHAEAP".equals(orderListItem.dealType)) {
				//便宜带走
				cheapImg.setVisibility(View.VISIBLE);
			} else {
				cheapImg.setVisibility(View.GONE);
			}

			TextView productTxt = (TextView) childView.findViewById(R.id.tv_product_name);
			productTxt.setText(childInfo.itemName);

			TextView attrTxt = (TextView) childView.findViewById(R.id.tv_attr);
			attrTxt.setText(childInfo.stockAttr);

			TextView priceTxt = (TextView) childView.findViewById(R.id.tv_price);
			priceTxt.setText("￥" + FormatConversionTool.jalvadexPriceFormat(childInfo.itemDealPrice));

			TextView countTxt = (TextView) childView.findViewById(R.id.tv_count);
			countTxt.setText("x" + childInfo.itemDealCount);

			holder.productGroup.addView(childView);
		}

		// Recycled rows keep the visibility, background and text colour of their last binding (for
		// example the red pay button), so everything is reset before the state branches below show
		// what they need.
		holder.stateBar.setVisibility(View.GONE);
		holder.stateOneTxt.setVisibility(View.GONE);
		holder.stateTwoTxt.setVisibility(View.GONE);
		holder.stateThreeTxt.setVisibility(View.GONE);

		holder.stateOneTxt.setBackgroundResource(R.drawable.my_list_item_state_btn_bg);
		holder.stateOneTxt.setTextColor(context.getResources().getColor(R.color.color_7f735a));

		// Only rating states 1 and 3 show the buttons; any other value leaves the bar hidden.
		// dealRateState must be a decimal integer string, or Integer.parseInt throws
		// NumberFormatException.
		if ("DS_DEAL_END_NORMAL".equals(orderListItem.dealState)) {
			// 交易成功，等待评价
			if (1 == Integer.parseInt(orderListItem.dealRateState)
					|| 3 == Integer.parseInt(orderListItem.dealRateState)) {
				holder.stateBar.setVisibility(View.VISIBLE);
				holder.stateOneTxt.setVisibility(View.VISIBLE);
				holder.stateTwoTxt.setVisibility(View.VISIBLE);

				holder.stateTwoTxt.setText("发购物圈");
				// The share button uses only the first product, so this branch needs itemList to
				// hold at least one item.
				final OrderListItemInfo itemInfo = orderListItem.itemList.get(0);
				holder.stateTwoTxt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						PVClick pvClick = new PVClick();
						pvClick.setPtag("20381.29.4");
						pvClick.setClickParams("sku=" + itemInfo.itemCode);
						PVClickAgent.onEvent(pvClick);
						EditArticleActivity.launch(context, itemInfo.itemCode, itemInfo.itemPic80, itemInfo.itemName);
					}
				});

				holder.stateOneTxt.setText("评价");
				// OrderListener's DS_DEAL_END_NORMAL branch repeats the rating 1 or 3 check and
				// opens the comment screen.
				holder.stateOneTxt.setOnClickListener(new OrderListener(orderListItem));
			}
		} else if("DS_SYSTEM_PAYING".equals(orderListItem.dealState)){
			//确认收货成功，待评价
			holder.stateTxt.setText("确认收货成功");
			// Here the buttons appear only when the rating state is 0, unlike the end-normal
			// branch above.
			if (0 == Integer.parseInt(orderListItem.dealRateState)) {
				holder.stateBar.setVisibility(View.VISIBLE);
				holder.stateOneTxt.setVisibility(View.VISIBLE);
				holder.stateTwoTxt.setVisibility(View.VISIBLE);

				holder.stateTwoTxt.setText("发购物圈");
				final OrderListItemInfo itemInfo = orderListItem.itemList.get(0);
				holder.stateTwoTxt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						PVClick pvClick = new PVClick();
						pvClick.setPtag("20381.29.4");
						pvClick.setClickParams("sku=" + itemInfo.itemCode);
						PVClickAgent.onEvent(pvClick);
						EditArticleActivity.launch(context, itemInfo.itemCode, itemInfo.itemPic80, itemInfo.itemName);
					}
				});

				holder.stateOneTxt.setText("待评价");
				// OrderListener's DS_SYSTEM_PAYING branch opens the comment screen without
				// checking the rating state.
				holder.stateOneTxt.setOnClickListener(new OrderListener(orderListItem));
			}
		} else if ("DS_WAIT_BUYER_PAY".equals(orderListItem.dealState)) {
			// 等待付款
			holder.stateBar.setVisibility(View.VISIBLE);
			// An unpaid order is the only state that shows all three buttons, with the first
			// styled as a red button with white text.
			holder.stateOneTxt.setVisibility(View.VISIBLE);
			holder.stateTwoTxt.setVisibility(View.VISIBLE);
			holder.stateThreeTxt.setVisibility(View.VISIBLE);

			holder.stateOneTxt.setText("去付款");
			holder.stateOneTxt.setBackgroundResource(R.drawable.bg_red_shape);
			holder.stateOneTxt.setTextColor(Color.WHITE);
			holder.stateTwoTxt.setText("修改支付");
			holder.stateThreeTxt.setText("取消订单");

			holder.stateOneTxt.setOnClickListener(new OrderListener(orderListItem));
			holder.stateTwoTxt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Saved before changePayment because both it and the later onActivityResult
					// read the order from this field.
					MyOrderListAdapter.this.orderListItemTmp = orderListItem;
					changePayment();
				}
			});
			holder.stateThreeTxt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					final ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(context, "确认取消订单",
							"确定", "取消", false);

		            OnClickListener listener = new OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                		// Passes the position captured at bind time; cancleOrder looks the
	                		// order up in orderList by that position when the dialog is confirmed.
	                		cancleOrder(i);
		                    dialog.dismiss();
	                    }
	                };

	                dialog.setConfirmListener(listener);
	                dialog.show();
				}
			});
		} else if ("DS_WAIT_SELLER_DELIVERY".equals(orderListItem.dealState)
				&& 1 != orderListItem.dealRefundState
				&& 2 != orderListItem.dealRefundState) {
			// 待发货，等待卖家发货
			holder.stateBar.setVisibility(View.VISIBLE);
			// Reached only when dealRefundState is neither 1 nor 2; otherwise no branch matches
			// and the bar stays hidden.
			holder.stateOneTxt.setVisibility(View.VISIBLE);
			holder.stateOneTxt.setText("申请退款");
			holder.stateOneTxt.setOnClickListener(new OrderListener(orderListItem));
		} else if ("DS_WAIT_BUYER_RECEIVE".equals(orderListItem.dealState)) {
			// 待收货
			holder.stateBar.setVisibility(View.VISIBLE);
			holder.stateOneTxt.setVisibility(View.VISIBLE);

			/**
			 * 支付方式: OFF_LINE:货到付款
			 */
			if ("OFF_LINE".equals(orderListItem.dealPayType)) {
				// For OFF_LINE payment only the logistics button is shown; every other payment
				// type also gets a confirm-receipt button.
				holder.stateOneTxt.setText("查看物流");
				holder.stateOneTxt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// LogisticsActivity receives the deal code and the seller id as a string.
						Intent intent = new Intent(context, LogisticsActivity.class);
						intent.putExtra("dealCode", orderListItem.dealCode);
						intent.putExtra("sellerUin", String.valueOf(orderListItem.sellerUin));
						context.startActivity(intent);
					}
				});
			} else {
				holder.stateTwoTxt.setVisibility(View.VISIBLE);

				holder.stateOneTxt.setText("确认收货");
				holder.stateOneTxt.setBackgroundResource(R.drawable.bg_red_shape);
				holder.stateOneTxt.setTextColor(Color.WHITE);
				holder.stateOneTxt.setOnClickListener(new OrderListener(orderListItem));

				holder.stateTwoTxt.setText("查看物流");
				holder.stateTwoTxt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LogisticsActivity.class);
						intent.putExtra("dealCode", orderListItem.dealCode);
						intent.putExtra("sellerUin", String.valueOf(orderListItem.sellerUin));
						context.startActivity(intent);
					}
				});
			}
		}
		return view;
	}

	/**
	 * Sends a GET with a fixed closeReason of "12" and the deal code; the "cancleOrder" reply then
	 * makes the fragment refresh the row at cancleIndex.
	 */
	private void cancleOrder(int i) {
		cancleIndex = i;
		OrderListItem order = orderList.get(i);

		HashMap<String, String> paramsMap = new HashMap<String, String>();
        // The value is sent as it stands.
        paramsMap.put("closeReason", "12");
        paramsMap.put("dealCode", order.dealCode);

        // The second argument needs the context to be a MyOrderListActivity, as in every request
        // here.
        JalvaDexRequest.get(context, (MyOrderListActivity)context, "cancleOrder",
        		"http://app.shop.example/api/deal/cancleQuery.xhtml", paramsMap, this);
	}

	private void confirmDelivery(OrderListItem orderListItem) {
		// Kept so the "confirmDelivery" reply can open the comment screen for this order.
		orderListItemTmp = orderListItem;

		HashMap<String, String> paramsMap = new HashMap<String, String>();

		// 跳过退款状态为 27 的子订单
		StringBuffer sb = new StringBuffer();
		// Sub-orders whose refundState is 27 are left out of tradeIds; the others' dealSubCode
		// values are joined with commas.
		for (OrderListItemInfo item : orderListItem.itemList) {
			if (27 != item.refundState) {
				sb.append(item.dealSubCode).append(",");
			}
		}
		// Drops the trailing comma: codes A, B (state 27) and C give "A,C", and if every sub-order
		// is skipped the value is an empty string.
		String tradeIds = sb.length() > 0 ? sb.toString().substring(0, sb.length() - 1) : "";

		paramsMap.put("dealId", orderListItem.dealCode);
		paramsMap.put("tradeIds", tradeIds);

		JalvaDexRequest.post(context, (MyOrderListActivity)context, "confirmDelivery", "http://app.shop.example/api/aftersale/recvItem.xhtml", paramsMap, this);
	}

	/**
	 * Start and progress events are not used.
	 */
	@Override
	public void requestDidStart(String requestTag) {
	}

	@Override
	public void requestLoading(long count, long current) {
	}

	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
        // thirdPartyPayment returns true for replies it handles itself; only replies it declines
        // reach the tag checks below.
        if (!thirdPartyPayment.requestDidSuccess(requestTag, response)) {
            // The tencentPay branch reads this object without a null check, so that reply must
            // carry a "data" object.
            JSONObject json = response.optJSONObject("data");


			// optInt returns 0 when errCode is missing, so a reply with no errCode counts as a
			// success.
			if (response.optInt("errCode") == 0) {

	            if(requestTag.equals("tencentPay")){
	                String url = json.optString("h5PayUrl");
	                String successUrl = json.optString("callbackUrl");
	                String activityName = PaySuccessActivity.class.getName();
	                // optString returns an empty string rather than null for a missing key, so the
	                // empty check is what shows the toast.
	                if(url != null && ! "".equals(url)) {
	                    Intent intent = new Intent();
	            		intent.putExtra("url", url);
	            		intent.putExtra("successUrl", successUrl);
	            		intent.putExtra("from_type", 0);
	            		intent.putExtra("forward_activity", activityName);
	                	intent.setClass(context, TenpayWebActivity.class);
	                	context.startActivity(intent);
	                }
	                else {
		                Toast.makeText(context, "无法支付，请尝试使用电脑支付", Toast.LENGTH_LONG).show();
	                }
	            }
	            else if (requestTag.equals("WxPay")) {
	                // 微信支付
	                WxPayHelper wxPayHelper = new WxPayHelper(context, response);
	                // WxPayHelper gets the whole reply, not just its data object.
	                wxPayHelper.pay();
	            }
	            else if (requestTag.equals("JDPay")) {
	                Log.d("JdPay", response.toString());
	                if(response.optInt("errCode") == 0) {
	                    JSONObject dataJSONObject = response.optJSONObject("data");
	                    if (dataJSONObject != null) {
	                        String payURL = dataJSONObject.optString("payurl");
	                        if (TextUtils.isEmpty(payURL)) {
	                            Toast.makeText(context, "服务器数据返回数据错误!", Toast.LENGTH_SHORT).show();
	                        }
	                        else {

	                            String activityName = PaySuccessActivity.class.getName();
	                            String successUrl = dataJSONObject.optString("callback");
	                            if(TextUtils.isEmpty(successUrl)) {
	                                // Fallback callback address used when the reply has no
	                                // "callback" value.
	                                successUrl = "http://www.shop.example";
	                            }

	                            try {
	                                // The pay URL arrives URL-encoded and is decoded once; if
	                                // decoding throws, the encoded string is used as is.
	                                payURL = URLDecoder.decode(payURL, "utf-8");
	                            } catch (UnsupportedEncodingException e) {
	                                e.printStackTrace();
	                            }

	                            Log.d("RequestAgent", "payURL : " + payURL);

	                            // Comes from the JDPAY click in OrderListener, which sets
	                            // jdDealCode just before sending the request.
	                            String orderId = jdDealCode;
	                            JdPayActivity.startActivity(context, payURL, orderId, successUrl, 0, activityName);
	                        }
	                    } else {
	                        Toast.makeText(context, "服务器返回数据格式错误!", Toast.LENGTH_SHORT).show();
	                    }
	                } else {
	                    Toast.makeText(context, "京东收银台支付失败，错误码：" + response.optInt("errCode"), Toast.LENGTH_SHORT).show();
	                }
	            }
				else if (requestTag.equals("confirmDelivery")) {

					Toast.makeText(context, "确认收货成功", Toast.LENGTH_SHORT).show();

					Intent intentComment = new Intent(context, WriteCommentActivity.class);
					// orderListItemTmp was set by confirmDelivery just before the request was
					// sent.
					intentComment.putExtra("orderList", orderListItemTmp.itemList);
					intentComment.putExtra("sellerUin", String.valueOf(orderListItemTmp.sellerUin));
					intentComment.putExtra("dealCode", orderListItemTmp.dealCode);
					context.startActivity(intentComment);
				} else if (requestTag.equals("cancleOrder")) {
					// Uses the index saved when the cancel request was sent.
					fragment.refresh(cancleIndex);

					Toast.makeText(context, "取消订单成功", Toast.LENGTH_SHORT).show();
				} else if ("union_pay".equals(requestTag)) {
                    Log.d("UPPay", response.toString());
                    String spId = null;
                    String sysProvider = null;
                    String orderInfo = null;
                    // Needs "data" to be a JSON object when present, since has() is called on it
                    // directly.
                    if(response.has("data") && response.optJSONObject("data").has("tnList")) {
                        JSONArray arr = response.optJSONObject("data").optJSONArray("tnList");
                        if(arr!=null && arr.length() > 0){
                            // Only the first "tn" entry in tnList is used; the SDK call passes
                            // null for the two provider ids.
                            JSONObject j = arr.optJSONObject(0);
                            if(j!=null && j.has("tn")){
                                orderInfo = j.optString("tn");
                                if(!TextUtils.isEmpty(orderInfo)){
                                    UPPayAssistEx.startPayByJAR((MyOrderListActivity)context, PayActivity.class, spId,
                                            sysProvider, orderInfo, "00");
                                } else {
                                    // An empty tn is only logged, with no toast shown to the user.
                                    JalvaDexLog.e("UNION_PAY", "TN为空");
                                }

                            } else {
                                Toast.makeText(context, "服务器返回数据有误", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "服务器返回数据有误", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "服务器返回数据有误", Toast.LENGTH_SHORT).show();
                    }
                }
			} else {
				// For confirm receipt the error text is fixed; for any other tag the server's
				// "msg" is shown.
				if (requestTag.equals("confirmDelivery")) {
					Toast.makeText(context, "确认收货失败", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, response.optString("msg"), Toast.LENGTH_SHORT).show();
				}
			}
        }
	}

	/**
	 * Transport failures and cancels are ignored, so the user sees no message for them.
	 */
	@Override
	public void requestDidFailed(String requestTag, Throwable t, int errorNo, String strMsg) {
	}

	@Override
	public void requestDidCancel(String requestTag) {
	}

	/**
	 * Handles the first action button; it branches on the order's dealState at click time, and the
	 * pay, refund and receipt branches start a request or a new screen.
	 */
	class OrderListener implements OnClickListener {

		private OrderListItem orderListItem;

		public OrderListener(OrderListItem orderListItem) {
			this.orderListItem = orderListItem;
		}

		@Override
		public void onClick(View arg0) {
			if ("DS_WAIT_BUYER_PAY".equals(orderListItem.dealState)) {
				// 等待付款
				Map<String, String> paramsMap = new HashMap<String, String>();

	            // The deals parameter is "dealCode~sellerUin", so deal 123 from seller 456 is sent
	            // as "123~456".
	            StringBuffer deals = new StringBuffer(orderListItem.dealCode);
	            deals.append("~").append(String.valueOf(orderListItem.sellerUin));

	            paramsMap.put("deals", deals.toString());

				if ("TENPAY".equals(orderListItem.dealPayType)) {
					SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(context);
					// The platform preference defaults to "QQ"; only the value "JD" blocks this
					// payment type on mobile.
					String platform = sf.getString("current_platform", "QQ");
					if("JD".equals(platform)) {
						Toast.makeText(context, "手机端 JD用户暂时无法支付，需要到PC端操作", Toast.LENGTH_SHORT).show();
					} else {
						paramsMap.put("source", "0");
						JalvaDexRequest.get(context, (MyOrderListActivity)context, "tencentPay", "https://app.shop.example/api/pay/gettksApi.xhtml", paramsMap, MyOrderListAdapter.this);
					}
				} else if ("WXPAY".equals(orderListItem.dealPayType)) {
	                // 微信支付
	                paramsMap.put("payType", "wx");
	                JalvaDexRequest.get(context, (MyOrderListActivity)context, "WxPay", "https://app.shop.example/api/pay/unifiedPaymentPlatformApi.xhtml", paramsMap, MyOrderListAdapter.this);
				} else if ("JDPAY".equals(orderListItem.dealPayType)) {
	                // 京东支付
	                jdDealCode = orderListItem.dealCode;
	                paramsMap.put("payType", "jdsyt");
	                JalvaDexRequest.get(context, (MyOrderListActivity)context, "JDPay", "https://app.shop.example/api/pay/unifiedPaymentPlatformApi.xhtml", paramsMap, MyOrderListAdapter.this);
				} else if ("UNIONPAY".equals(orderListItem.dealPayType)){
                    // This pay type is sent by POST with no payType parameter; a dealPayType
                    // matching none of these four sends nothing.
                    JalvaDexRequest.post(context, (MyOrderListActivity)context, "union_pay", "https://app.shop.example/api/pay/unionpayApi.xhtml", paramsMap, MyOrderListAdapter.this);
				}
			} else if ("DS_WAIT_SELLER_DELIVERY".equals(orderListItem.dealState)) {
				// 待发货，申请退款
				RefundHtmlActivity.launch(context, String.valueOf(orderListItem.sellerUin), orderListItem.dealCode, null, "http://m.shop.example/m2/p/cart/order/refund.shtml");
			} else if ("DS_WAIT_BUYER_RECEIVE".equals(orderListItem.dealState)) {
				PVClick pvClick = new PVClick();
				pvClick.setPtag("20381.44.4");
				pvClick.setClickParams("orderID=" + orderListItem.dealCode);
				PVClickAgent.onEvent(pvClick);

				// 确认收货
				final ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(context, "请不要在没有收到商品的情况下确认收货，以免被骗。",
						"确定", "取消", false);

	            OnClickListener listener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                		// The request is sent only after the user confirms the dialog.
                		confirmDelivery(orderListItem);
	                    dialog.dismiss();
                    }
                };

                dialog.setConfirmListener(listener);
                dialog.show();
			} else if ("DS_DEAL_END_NORMAL".equals(orderListItem.dealState) || "DS_DEAL_SUCCESS_ALL".equals(orderListItem.dealState)) {
				if (1 == Integer.parseInt(orderListItem.dealRateState) || 3 == Integer.parseInt(orderListItem.dealRateState)) {

					PVClick pvClick = new PVClick();
					pvClick.setPtag("20381.44.5");
					pvClick.setClickParams("orderID=" + orderListItem.dealCode);
					PVClickAgent.onEvent(pvClick);

					// 交易成功，评价
					Intent intentComment = new Intent(context, WriteCommentActivity.class);
					intentComment.putExtra("orderList", orderListItem.itemList);
					intentComment.putExtra("sellerUin", String.valueOf(orderListItem.sellerUin));
					intentComment.putExtra("dealCode", orderListItem.dealCode);
					context.startActivity(intentComment);
				}
			} else if ("DS_DEAL_CANCELLED".equals(orderListItem.dealState) || "DS_CLOSED".equals(orderListItem.dealState)) {

			} else if ("DS_SYSTEM_PAYING".equals(orderListItem.dealState)) {

				PVClick pvClick = new PVClick();
				pvClick.setPtag("20381.44.5");
				pvClick.setClickParams("orderID=" + orderListItem.dealCode);
				PVClickAgent.onEvent(pvClick);

				Intent intentComment = new Intent(context, WriteCommentActivity.class);
				intentComment.putExtra("orderList", orderListItem.itemList);
				intentComment.putExtra("sellerUin", String.valueOf(orderListItem.sellerUin));
				intentComment.putExtra("dealCode", orderListItem.dealCode);
				context.startActivity(intentComment);
			}
		}
	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView shopTxt;
		TextView stateTxt;
		LinearLayout productGroup;
		TextView totalCountTxt;
		TextView totalPriceTxt;

		LinearLayout stateBar;
		TextView stateOneTxt;
		TextView stateTwoTxt;
		TextView stateThreeTxt;
	}


	/**
	 * Lets onActivityResult tell the pay-mode screen's result apart from results meant for
	 * thirdPartyPayment.
	 */
	private final int CHANGE_PAY_MODE_REQUEST_CODE = 1010;
	/**
	 * Shared by the change-payment click, confirmDelivery and the replies and results that follow;
	 * the last order written here wins.
	 */
	private OrderListItem orderListItemTmp;

    /**
     * Builds an OrderEntity from the saved order with its fee, freight, deal id and seller, and
     * with one commodity per product carrying only its item code, then opens PayModeActivity for a
     * result under CHANGE_PAY_MODE_REQUEST_CODE.
     */
    private void changePayment() {
        OrderEntity orderEntity = new OrderEntity();
        int payType = translatePayType(orderListItemTmp.dealPayType);
        orderEntity.payType = payType;
        orderEntity.totalFee = orderListItemTmp.totalFee;
        orderEntity.totalShipFee = orderListItemTmp.freight;
        orderEntity.dealId = orderListItemTmp.dealCode;

        ShopEntity shopEntity = new ShopEntity();
        orderEntity.shopViewInfo = shopEntity;
        shopEntity.sellerUin = orderListItemTmp.sellerUin;

        ArrayList<CommodityEntity> commodityEntityArrayList = new ArrayList<CommodityEntity>();
        orderEntity.commodityViewInfo = commodityEntityArrayList;
        for (OrderListItemInfo orderListItemInfo : orderListItemTmp.itemList) {
            CommodityEntity commodityEntity = new CommodityEntity();
            commodityEntity.commodityId = orderListItemInfo.itemCode;
            commodityEntityArrayList.add(commodityEntity);
        }
        PayModeActivity.launch(context, orderEntity, payType, CHANGE_PAY_MODE_REQUEST_CODE);
    }

    /**
     * Maps the pay-type string to a number: TENPAY gives 0, WXPAY 2, JDPAY 5 and UNIONPAY 7, and
     * null or any other string also gives 7.
     */
    private int translatePayType(String s) {
        int payType = 7;
        if("TENPAY".equals(s)) {
            payType = 0;
        }
        else if("WXPAY".equals(s)) {
            payType = 2;
        }
        else if("JDPAY".equals(s)) {
            payType = 5;
        }
        else if("UNIONPAY".equals(s)) {
            payType = 7;
        }

        return payType;
    }

    /**
     * The host activity must call this; it always returns true whichever branch runs.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        if(requestCode == CHANGE_PAY_MODE_REQUEST_CODE) {
            if (resultCode == BaseActivity.RESULT_OK) {
                // Both extras must be present; otherwise an OK result is dropped without a
                // message.
                if(data != null && data.hasExtra("payType") && data.hasExtra("payId")) {
                    // 支付类型
                    int payType = data.getIntExtra("payType", translatePayType(orderListItemTmp.dealPayType));
                    String dc = orderListItemTmp.dealCode;
                    // Adds the seller id when the code has no "~" after its first character: "123"
                    // becomes "123~456", while "123~456" is left as is.
                    if(dc.indexOf("~") <= 0) {
                        dc = dc + "~" + orderListItemTmp.sellerUin;
                    }
                    // Starts payment again for the same deal with the newly chosen pay type.
                    thirdPartyPayment.dealMakeOrderSuccess(payType, dc);
                }
            } else if (resultCode == BaseActivity.RESULT_CANCELED) {
                Toast.makeText(context, "取消修改支付方式", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "修改支付方式失败", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            // Any other request code goes to thirdPartyPayment; its return value changes nothing
            // here.
            if(thirdPartyPayment.onActivityResult(requestCode, resultCode, data)) {

            }
        }
        return true;
    }
}
