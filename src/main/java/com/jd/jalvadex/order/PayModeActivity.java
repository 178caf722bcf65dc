/*
 * Lets the user pick a new payment method for one order and reports the choice back to the screen
 * that opened it. The order comes in through the launch intent, and two GET requests run on start.
 * One reads the promotion switch for the rebate label, and the other loads the payment codes this
 * order allows. Both answers arrive in requestDidSuccess, routed by tag, and each one redraws the
 * option list from availablePayTypes, payType and isVisibility. Tapping a row only changes the
 * local selection. The confirm button posts the change, and a successful reply returns payId,
 * payType and dealId as RESULT_OK.
 */
package com.jd.jalvadex.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.order.entity.CommodityEntity;
import com.jd.jalvadex.order.entity.OrderEntity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改支付方式
 */
public class PayModeActivity extends BaseActivity {

	/**
	 * Request tags; requestDidSuccess matches the reply tag against these to decide how to parse
	 * it.
	 */
	private final String FLAG_GET_PAY_TYPES = "getPayTypes1";
	private final String FLAG_CHANGE_PAY_TYPE = "FLAG_CHANGE_PAY_TYPE";

	// 订单对象
	private OrderEntity orderEntity;

	// 支持的支付方式(服务端返回)
	private ArrayList<Integer> availablePayTypes = new ArrayList<Integer>();
	
	//银联营销开关
	private static final String PAYMENT_SWITCH = "paymentSwitch";
	/**
	 * Static, so the last switch value read stays in effect for later instances of this screen
	 * until a new switch reply overwrites it.
	 */
	private static boolean isVisibility = false;

	/**
	 * Callers read the outcome in onActivityResult under requestCode: RESULT_OK with payId,
	 * payType and dealId extras, or RESULT_CANCELED from the back button.
	 */
	public static void launch(Activity activity, OrderEntity orderEntity,
			int defaultPayType, int requestCode) {
		Intent intent = new Intent(activity, PayModeActivity.class);
		intent.putExtra("curOrderEntity", orderEntity);
		intent.putExtra("defaultPayType", defaultPayType);
		activity.startActivityForResult(intent, requestCode);
	}

	// 用户选择的支付
	public int payType = 7;

	@ViewInject(id = R.id.pay_mode_content_ll)
	private LinearLayout pay_mode_content_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_mode);

		orderEntity = (OrderEntity) getIntent().getSerializableExtra(
				"curOrderEntity");
		// Without an order there is nothing to change, so the screen closes before any request or
		// layout work.
		if (orderEntity == null) {
			finish();
		} else {
			initData();
			payType = getIntent().getIntExtra("defaultPayType", 7);
			// At this point availablePayTypes is still empty, so this only clears the container;
			// rows appear once the pay-types reply arrives.
			addPayMode();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the allowed methods are fetched again each time the screen
		// returns to the foreground, not just once.
		getPayTypes();
	}
	
	private void initData(){
		// The reply comes back under PAYMENT_SWITCH and only toggles the rebate label on the
		// code-7 row; "GBK" is passed as the response charset.
		JalvaDexRequest.get(this, null, PAYMENT_SWITCH,
                "http://img.shop.example/json/app/activity/app_activity_switch.js", this, false,
                "GBK");
	}

	/**
	 * 获取当前的支付方式
	 */
	protected void getPayTypes() {
		// Builds four parallel comma-separated lists with one entry per non-null commodity. For
		// example, ids 11 and 22 with sellerUin 9 give itemCodes "11,22", sellerIds "9,9",
		// categorys "1,1" and supportcods "2,2".
		if (null != orderEntity) {
			StringBuilder itemCode = new StringBuilder();
			StringBuilder sellerId = new StringBuilder();
			StringBuilder category = new StringBuilder();
			StringBuilder supportcod = new StringBuilder();

			// A missing shop view sends an empty seller id for every item instead of failing.
			String sellerUin = orderEntity.shopViewInfo == null ? "" : orderEntity.shopViewInfo.sellerUin + "";
			String tempCod = "2";
			int commodityCount = orderEntity.commodityViewInfo.size();
			for (int index = 0; index < commodityCount; index++) {
				CommodityEntity commodityEntity = orderEntity.commodityViewInfo
						.get(index);
				if (null != commodityEntity) {
					itemCode.append(commodityEntity.commodityId);
					sellerId.append(sellerUin);
					category.append("1");
					supportcod.append(tempCod);

					if (index != commodityCount - 1) {
						itemCode.append(",");
						sellerId.append(",");
						category.append(",");
						supportcod.append(",");
					}
				}
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("dealTotalFee", orderEntity.totalFee + "");
			map.put("itemCodes", itemCode.toString());
			map.put("sellerIds", sellerId.toString());
			map.put("categorys", category.toString());
			map.put("supportcods", supportcod.toString());
			JalvaDexRequest.get(this, this, FLAG_GET_PAY_TYPES,
					"http://app.shop.example/api/promote/payRecommendsPromote.xhtml", map, this, true);
		}
	}

	/**
	 * 请求修改支付方式接口
	 */
	private void requestChangePayType() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Sends the order's deal id with the currently selected code; nothing is changed
		// server-side until this succeeds.
		params.put("deals", orderEntity.dealId + "");
		params.put("payType", payType + "");
		JalvaDexRequest.post(this, this, FLAG_CHANGE_PAY_TYPE,
				"http://app.shop.example/api/pay/modifyPayTypeApi.xhtml", params, this, true);
	}

	/**
	 * 显示支付方式
	 */
	private void addPayMode() {
		// Rebuilds the whole list on every call, so selection marks always match payType without
		// tracking individual rows.
		pay_mode_content_ll.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(PayModeActivity.this);
		// 显示支付方式
		for (int index = 0; index < availablePayTypes.size(); index++) {
			View cellView = inflater.inflate(
					R.layout.cell_pay_router_payment_type, null);
			TextView payTypeText = (TextView) cellView
					.findViewById(R.id.pay_type);
			
			//银联返现
			TextView tv_union_pay_rebate = (TextView) cellView
					.findViewById(R.id.tv_union_pay_rebate);
			
			ImageView imageView = (ImageView) cellView
					.findViewById(R.id.img_pay_type_select);
			ImageView imageViewIcon = (ImageView) cellView
					.findViewById(R.id.imageView1);
			// Known codes are 0, 1, 2, 5 and 7. Any other code falls to default and still adds an
			// unlabelled cell and a divider.
			switch (availablePayTypes.get(index)) {
			case 1:
				if (payType == 1) {
					imageView.setImageResource(R.drawable.radio_selected);
				} else {
					imageView.setImageResource(R.drawable.radio_unselected);
				}
				imageViewIcon.setImageResource(R.drawable.img_huo_dao_fu_kuan);
				payTypeText.setText("货到付款");
				cellView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the already-selected row does nothing; otherwise the click is
						// logged, the selection is stored and the list is redrawn.
						if (payType != 1) {
							PVClick pvClick = new PVClick();
							pvClick.setPtag("20381.42.4");
							pvClick.setClickParams("type=货到付款");
							PVClickAgent.onEvent(pvClick);
							payType = 1;
							onChangePayType(payType);
						}
					}
				});
				break;

			case 0:
				if (payType == 0) {
					imageView.setImageResource(R.drawable.radio_selected);
				} else {
					imageView.setImageResource(R.drawable.radio_unselected);
				}
				imageViewIcon.setImageResource(R.drawable.img_caifutong);
				payTypeText.setText("财付通支付");
				cellView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (payType != 0) {
							PVClick pvClick = new PVClick();
							pvClick.setPtag("20381.42.4");
							pvClick.setClickParams("type=财付通支付");
							PVClickAgent.onEvent(pvClick);
							payType = 0;
							onChangePayType(payType);
						}
					}
				});
				break;

			case 5:
				if (payType == 5) {
					imageView.setImageResource(R.drawable.radio_selected);
				} else {
					imageView.setImageResource(R.drawable.radio_unselected);
				}
				imageViewIcon.setImageResource(R.drawable.img_jdpay);
				payTypeText.setText("京东收银台");
				cellView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (payType != 5) {
							PVClick pvClick = new PVClick();
							pvClick.setPtag("20381.42.4");
							pvClick.setClickParams("type=京东收银台");
							PVClickAgent.onEvent(pvClick);
							payType = 5;
							onChangePayType(payType);
						}
					}
				});
				break;

			case 2:
				if (payType == 2) {
					imageView.setImageResource(R.drawable.radio_selected);
				} else {
					imageView.setImageResource(R.drawable.radio_unselected);
				}
				imageViewIcon.setImageResource(R.drawable.img_weixin);
				payTypeText.setText("微信支付");
				cellView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (payType != 2) {
							PVClick pvClick = new PVClick();
							pvClick.setPtag("20381.42.4");
							pvClick.setClickParams("type=微信支付");
							PVClickAgent.onEvent(pvClick);
							payType = 2;
							onChangePayType(payType);
						}
					}
				});
				break;
			case 7:
				if (payType == 7) {
					imageView.setImageResource(R.drawable.radio_selected);
				} else {
					imageView.setImageResource(R.drawable.radio_unselected);
				}
				imageViewIcon.setImageResource(R.drawable.img_union_pay);
				
				// The rebate label shows only when the marketing switch reply said true; before
				// that reply it follows the static value.
				if (isVisibility) {
					tv_union_pay_rebate.setVisibility(View.VISIBLE);
				} else {
					tv_union_pay_rebate.setVisibility(View.GONE);
				}
				
				payTypeText.setText("银联在线支付");
				cellView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (payType != 7) {
							PVClick pvClick = new PVClick();
							pvClick.setPtag("20381.42.4");
							pvClick.setClickParams("type=银联支付");
							PVClickAgent.onEvent(pvClick);
							payType = 7;
							onChangePayType(payType);
						}
					}
				});
				break;
			default:
				break;
			}
			pay_mode_content_ll.addView(cellView);

			// 分割线
			View lineView = new View(PayModeActivity.this);
			// One-pixel full-width divider added after every row, including the last.
			LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lineView.setBackgroundResource(R.color.home_divider);
			lineView.setLayoutParams(paramsLine);
			pay_mode_content_ll.addView(lineView);
		}
	}

	/**
	 * 修改支付方式
	 * 
	 * @param payTye
	 */
	public void onChangePayType(int payTye) {
		// 改变支付方式
		addPayMode();
	}

	/**
	 * Handles the back and confirm buttons by id; neither row clicks nor this method change the
	 * order until confirm gets a successful reply.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.btn_change_payment_back:
			setResult(RESULT_CANCELED);
			finish();
			break;

		// 确定
		case R.id.btn_change_payment_sure:
			requestChangePayType();
			break;

		default:
			break;
		}
	}

	// 请求成功返回回调
	@Override
	public void requestDidSuccess(String tag, JSONObject object) {
		super.requestDidSuccess(tag, object);
		if (FLAG_GET_PAY_TYPES.equals(tag)) {
			try {
				// getInt throws when errCode is absent, which lands in the catch below, only
				// prints the trace and leaves the list unchanged.
				int errCode = object.getInt("errCode");
				if (errCode == 0) {
					if (object.has("data")) {
						JSONArray dataArray = object.optJSONArray("data");
						availablePayTypes.clear();

						for (int i = 0; dataArray != null
								&& i < dataArray.length(); i++) {
							JSONObject payTypeObject = dataArray
									.optJSONObject(i);
							// optInt returns 0 when dwPayType is missing, so such an entry is
							// shown as code 0.
							int dwPayType = payTypeObject
									.optInt("dwPayType");
							availablePayTypes.add(dwPayType);
							// Redraws after each added code, so the final pass shows the complete
							// list.
							addPayMode();
						}
					}
				} else {
					showToastMessage("获取支付方式失败!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if(PAYMENT_SWITCH.equals(tag)){
			
			if (object != null) {
				try {
					// Reads data[0].yl_marketing.switch; a missing array or object throws and is
					// caught, while a missing switch flag reads as false.
					boolean isSwitch = object.getJSONArray("data").getJSONObject(0)
							.getJSONObject("yl_marketing").optBoolean("switch");
					if (isSwitch) {
						isVisibility = true; 
					}else{
						isVisibility = false; 
					}
					addPayMode();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		} else if (FLAG_CHANGE_PAY_TYPE.equals(tag)) {
			try {
				int errCode = object.getInt("errCode");
				if (errCode == 0) {
					// A successful reply without data leaves the screen open and shows no message.
					if (object.has("data")) {
						JSONObject dataJson = object.optJSONObject("data");
						String dealId = dataJson.optString("dealId");
						int payId=dataJson.optInt("payId");
						Intent intent = new Intent();
						intent.putExtra("payId", payId);
						intent.putExtra("payType", payType);
						intent.putExtra("dealId", dealId);
						// The result carries the code held in payType, not one echoed by the
						// server, together with the server's payId and dealId.
						setResult(RESULT_OK, intent);
						finish();
					}
				} else {
					showToastMessage("修改支付方式失败!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
