/*
 * Lets a buyer file a refund request for an order, or resubmit one when a RefundInfo arrives in
 * the launching Intent. load() reads the order figures from the Intent and, if a RefundInfo is
 * present, fills the form from it. One wheel picker is shared between the return choice and the
 * refund reason; isMoneyType records which list it is showing, and the scroll listener writes the
 * final pick back into the form state. Tapping the content area checks the typed amount against
 * the allowed range and shows the buyer/seller split. submitReq() validates, sends a GET request,
 * and the response callbacks either open the refund detail screen or show an error toast.
 */
package com.jd.jalvadex.member.order;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drarito.framework.base.text.StringUtil;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.common.QQCommunication;
import com.jd.jalvadex.member.bean.RefundInfo;

import java.net.URLEncoder;
import java.util.HashMap;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONObject;

/**
 * Acts as its own click listener and, through BaseActivity, receives the network callbacks for the
 * "submitReq" request tag.
 */
public class RefundActivity extends BaseActivity implements View.OnClickListener {
	// UI控件
	private TextView tv_no_receive_connodity;
	private TextView tv_receive_connodity;
	private TextView tv_choice_refund_connodity_type;
	private TextView tv_choice_refund_money_type;
	private EditText et_refund_price;
	private EditText et_des_buy_connodity;
	private TextView tv_des_length;

	private TextView tv_order_total;
	private TextView tv_order_buyer;
	private TextView tv_order_seller;

	private WheelView wl_choice_item;

	private LinearLayout ll_choice_item_bar;
	private LinearLayout ll_content_group;

	private RelativeLayout rl_reason_for_connodity_title;
	private LinearLayout ll_reason_for_connodity_content;

	// 全局变量
	private boolean isReceiveConnodity = true;// 是否收到商品
	/**
	 * True between onScrollingStarted and onScrollingFinished, so onChanged skips the intermediate
	 * positions a drag passes through.
	 */
	private boolean scrolling = false;
	/**
	 * Selects which list the shared wheel shows: true for the refund reasons, false for the two
	 * return options.
	 */
	private boolean isMoneyType;
	private Drawable isSelectedDrawable;
	private Drawable unSelectedDrawable;
	/**
	 * Index order matters: the wheel position in this array is stored directly as
	 * isNeedRefundConnodity, so 0 means no return and 1 means return.
	 */
	private String[] resonsConnodity;
	private String[] resonsMoneyReceive;// 已经收到商品时的退款原因
	private String[] resonsMoneyUnReceive;// 未收到商品时的退款原因
	private String sellerUin;
	private String phone;
	private String dealCode;
	private String dealSubCode;
	/**
	 * Compared against the typed amount times 100, so these hold hundredths of the unit the user
	 * types; for example, 3000 allows up to 30.00.
	 */
	private long maxRefundAmount;
	private long minRefundAmount;
	private RefundResonEnum currRefundResonEnum; // 当前选中的退款原因
	/**
	 * -1 until the user picks a return option or a RefundInfo supplies one; otherwise 0 or 1,
	 * matching the resonsConnodity index.
	 */
	private int isNeedRefundConnodity = -1;
	/**
	 * Non-null only when editing an existing refund; it then overrides the deal codes and changes
	 * the event sent by submitReq().
	 */
	private RefundInfo refundInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_layout);

		// Views must be bound before addListeners() and load() use the fields, and load() needs
		// the drawables and arrays it creates before any click can open the wheel.
		initUI();
		addListeners();
		load();
	}

	private void initUI() {

		tv_no_receive_connodity = (TextView) findViewById(R.id.tv_no_receive_connodity);
		tv_receive_connodity = (TextView) findViewById(R.id.tv_receive_connodity);
		tv_choice_refund_connodity_type = (TextView) findViewById(R.id.tv_choice_refund_connodity_type);
		tv_choice_refund_money_type = (TextView) findViewById(R.id.tv_choice_refund_money_type);
		et_refund_price = (EditText) findViewById(R.id.et_refund_price);
		et_des_buy_connodity = (EditText) findViewById(R.id.et_des_buy_connodity);
		tv_des_length = (TextView) findViewById(R.id.tv_des_length);

		tv_order_total = (TextView) findViewById(R.id.tv_order_total);
		tv_order_buyer = (TextView) findViewById(R.id.tv_order_buyer);
		tv_order_seller = (TextView) findViewById(R.id.tv_order_seller);

		wl_choice_item = (WheelView) findViewById(R.id.wl_choice_item);

		ll_choice_item_bar = (LinearLayout) findViewById(R.id.ll_choice_item_bar);
		ll_content_group = (LinearLayout) findViewById(R.id.ll_content_group);

		rl_reason_for_connodity_title = (RelativeLayout) findViewById(R.id.rl_reason_for_connodity_title);
		ll_reason_for_connodity_content = (LinearLayout) findViewById(R.id.ll_reason_for_connodity_content);
	}

	private void addListeners() {
		findViewById(R.id.refund_btn_back).setOnClickListener(this);
		findViewById(R.id.ib_connect).setOnClickListener(this);
		findViewById(R.id.rl_is_receive_connodity_bar).setOnClickListener(this);
		tv_no_receive_connodity.setOnClickListener(this);
		tv_receive_connodity.setOnClickListener(this);
		findViewById(R.id.iv_choice_refund_connodity_type).setOnClickListener(this);
		findViewById(R.id.iv_choice_refund_money_type).setOnClickListener(this);
		findViewById(R.id.tv_choice_item).setOnClickListener(this);
		findViewById(R.id.tv_next).setOnClickListener(this);
		ll_content_group.setOnClickListener(this);
		ll_choice_item_bar.setOnClickListener(this);
		wl_choice_item.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Only changes that arrive while no drag is in progress update the label here; a
				// drag's result is committed, including the reason enum, in onScrollingFinished.
				if (!scrolling) {
					if (isMoneyType) {
						if (isReceiveConnodity) {
							tv_choice_refund_money_type.setText(resonsMoneyReceive[newValue]);
						} else {
							tv_choice_refund_money_type.setText(resonsMoneyUnReceive[newValue]);
						}
					} else {
						tv_choice_refund_connodity_type.setText(resonsConnodity[newValue]);
					}
				}
			}
		});
		wl_choice_item.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				// Reads the settled wheel position and stores it: the reason text maps back to an
				// enum for the money list, while the raw index becomes the return flag for the
				// return list.
				if (isMoneyType) {
					if (isReceiveConnodity) {
						tv_choice_refund_money_type.setText(resonsMoneyReceive[wl_choice_item.getCurrentItem()]);
						currRefundResonEnum = RefundResonEnum.getRefundResonEnumByDes(resonsMoneyReceive[wl_choice_item.getCurrentItem()]);
					} else {
						tv_choice_refund_money_type.setText(resonsMoneyUnReceive[wl_choice_item.getCurrentItem()]);
						currRefundResonEnum = RefundResonEnum.getRefundResonEnumByDes(resonsMoneyUnReceive[wl_choice_item.getCurrentItem()]);
					}
				} else {
					tv_choice_refund_connodity_type.setText(resonsConnodity[wl_choice_item.getCurrentItem()]);
					isNeedRefundConnodity = wl_choice_item.getCurrentItem();
				}
			}
		});
		et_des_buy_connodity.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows how many characters remain out of 125; for example, a 30-character
				// description shows 95.
				tv_des_length.setText(String.valueOf(125 - s.length()));
			}
		});
	}

	/**
	 * Fills the fields from Intent extras and sets the default summary: the total is the item
	 * price, the buyer share is zero and the seller share is the maximum refund amount.
	 */
	private void load() {
		sellerUin = getIntent().getStringExtra("sellerUin");
		phone = (getIntent().getStringExtra("phone"));
		int itemDealPrice = getIntent().getIntExtra("itemDealPrice", 0);
		dealCode = getIntent().getStringExtra("dealCode");
		dealSubCode = getIntent().getStringExtra("dealSubCode");
		maxRefundAmount = getIntent().getLongExtra("maxRefundAmount", 0);
		minRefundAmount = (getIntent().getLongExtra("minRefundAmount", 0));
		tv_order_total.setText("￥" + (FormatConversionTool.jalvadexPriceFormat(itemDealPrice)));
		tv_order_buyer.setText("￥0.00");
		tv_order_seller.setText("￥" + (FormatConversionTool.jalvadexPriceFormat(maxRefundAmount)));
		isSelectedDrawable = getResources().getDrawable(R.drawable.refund_select_icon);
		unSelectedDrawable = getResources().getDrawable(R.drawable.refund_unselect_icon);
		resonsConnodity = new String[] { "我不需要退货", "我需要退货" };
		// The two reason lists share their last entry but otherwise differ, which is why switching
		// the received state clears the chosen reason.
		resonsMoneyReceive = new String[] { RefundResonEnum.REFUND_REASON_RECV_A.getDes(), RefundResonEnum.REFUND_REASON_RECV_B.getDes(), RefundResonEnum.REFUND_REASON_RECV_C.getDes(), RefundResonEnum.REFUND_REASON_RECV_D.getDes(), RefundResonEnum.REFUND_REASON_OTHER.getDes() };
		resonsMoneyUnReceive = new String[] { RefundResonEnum.REFUND_REASON_NORECV_A.getDes(), RefundResonEnum.REFUND_REASON_NORECV_B.getDes(), RefundResonEnum.REFUND_REASON_NORECV_C.getDes(), RefundResonEnum.REFUND_REASON_NORECV_D.getDes(), RefundResonEnum.REFUND_REASON_OTHER.getDes() };
		refundInfo = (RefundInfo) getIntent().getSerializableExtra("refundInfo");
		if (null != refundInfo) {
			dealCode = String.valueOf(refundInfo.DealId);
			dealSubCode = String.valueOf(refundInfo.TradeId);
			// A RefundItemState of 0 means not received; any other value counts as received and
			// shows the return section.
			isReceiveConnodity = refundInfo.RefundItemState == 0 ? false : true;
			if (isReceiveConnodity) {
				rl_reason_for_connodity_title.setVisibility(View.VISIBLE);
				ll_reason_for_connodity_content.setVisibility(View.VISIBLE);
				tv_receive_connodity.setCompoundDrawablesWithIntrinsicBounds(null, null, isSelectedDrawable, null);
				tv_no_receive_connodity.setCompoundDrawablesWithIntrinsicBounds(null, null, unSelectedDrawable, null);
			} else {
				rl_reason_for_connodity_title.setVisibility(View.GONE);
				ll_reason_for_connodity_content.setVisibility(View.GONE);
				tv_no_receive_connodity.setCompoundDrawablesWithIntrinsicBounds(null, null, isSelectedDrawable, null);
				tv_receive_connodity.setCompoundDrawablesWithIntrinsicBounds(null, null, unSelectedDrawable, null);
			}
			// Takes the return flag directly from the stored refund, so 0 shows the no-return
			// label and any other value shows the return label.
			isNeedRefundConnodity = refundInfo.RefundReqitemFlag;
			tv_choice_refund_connodity_type.setText(isNeedRefundConnodity == 0 ? "我不需要退货" : "我需要退货");
			currRefundResonEnum = RefundResonEnum.getRefundResonEnumById(refundInfo.RefundReasonType);
			tv_choice_refund_money_type.setText(currRefundResonEnum.getDes());
			et_refund_price.setText(FormatConversionTool.jalvadexPriceFormat(refundInfo.RefundToBuyer));
			et_des_buy_connodity.setText(refundInfo.RefundReasonDesc);
			tv_des_length.setText(String.valueOf(125 - refundInfo.RefundReasonDesc.length()));

			// When editing, the total is rebuilt as buyer share plus seller share instead of the
			// item price from the Intent.
			tv_order_total.setText((String.valueOf(("￥" + FormatConversionTool.jalvadexPriceFormat(refundInfo.RefundToBuyer + refundInfo.RefundToSeller)))));
			tv_order_buyer.setText("￥" + FormatConversionTool.jalvadexPriceFormat(refundInfo.RefundToBuyer));
			tv_order_seller.setText("￥" + FormatConversionTool.jalvadexPriceFormat(refundInfo.RefundToSeller));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refund_btn_back:
			finish();
			break;
		case R.id.tv_next:
			submitReq();
			break;
		case R.id.iv_choice_refund_money_type:
			// Resets the wheel to the first entry before choosing an adapter, so when no reason
			// has been chosen yet the first reason of the list that matches the received state
			// becomes the default.
			isMoneyType = true;
			ll_choice_item_bar.setVisibility(View.VISIBLE);
			wl_choice_item.setVisibleItems(3);
			wl_choice_item.setCurrentItem(0);
			if (null != currRefundResonEnum) {
				tv_choice_refund_money_type.setText(currRefundResonEnum.getDes());
			}
			if (isReceiveConnodity) {
				if (null == currRefundResonEnum) {
					currRefundResonEnum = RefundResonEnum.getRefundResonEnumByDes(resonsMoneyReceive[wl_choice_item.getCurrentItem()]);
					tv_choice_refund_money_type.setText(currRefundResonEnum.getDes());
				}
				ArrayWheelAdapter<String> adapterMoneyReceive = new ArrayWheelAdapter<String>(this, resonsMoneyReceive);
				adapterMoneyReceive.setTextSize(18);
				wl_choice_item.setViewAdapter(adapterMoneyReceive);
			} else {
				if (null == currRefundResonEnum) {
					currRefundResonEnum = RefundResonEnum.getRefundResonEnumByDes(resonsMoneyUnReceive[wl_choice_item.getCurrentItem()]);
					tv_choice_refund_money_type.setText(currRefundResonEnum.getDes());
				}
				ArrayWheelAdapter<String> adapterMoneyUnReceive = new ArrayWheelAdapter<String>(this, resonsMoneyUnReceive);
				adapterMoneyUnReceive.setTextSize(18);
				wl_choice_item.setViewAdapter(adapterMoneyUnReceive);
			}
			break;
		case R.id.tv_choice_item:
			// Hides the picker; the selection itself was already stored by the scroll listener.
			ll_choice_item_bar.setVisibility(View.GONE);
			break;
		case R.id.iv_choice_refund_connodity_type:
			// -1 means no return choice yet. Opening the wheel defaults it to 0, and the wheel is
			// then moved to the current choice.
			if (-1 == isNeedRefundConnodity) {
				isNeedRefundConnodity = 0;
				tv_choice_refund_connodity_type.setText("我不需要退货");
			}
			isMoneyType = false;
			ll_choice_item_bar.setVisibility(View.VISIBLE);
			wl_choice_item.setVisibleItems(3);
			ArrayWheelAdapter<String> adapterConnodity = new ArrayWheelAdapter<String>(this, resonsConnodity);
			adapterConnodity.setTextSize(18);
			wl_choice_item.setViewAdapter(adapterConnodity);
			// Positions the wheel on the stored flag, which is 0 or 1 here because -1 was replaced
			// above.
			wl_choice_item.setCurrentItem(isNeedRefundConnodity);
			break;
		case R.id.tv_no_receive_connodity:
			// Switching to not received clears any reason chosen under the received list, since
			// that reason belongs to a different list; tapping the option that is already selected
			// keeps it.
			if (isReceiveConnodity) {
				currRefundResonEnum = null;
				tv_choice_refund_money_type.setText("");
			}
			isReceiveConnodity = false;
			rl_reason_for_connodity_title.setVisibility(View.GONE);
			ll_reason_for_connodity_content.setVisibility(View.GONE);
			tv_no_receive_connodity.setCompoundDrawablesWithIntrinsicBounds(null, null, isSelectedDrawable, null);
			tv_receive_connodity.setCompoundDrawablesWithIntrinsicBounds(null, null, unSelectedDrawable, null);
			break;
		case R.id.tv_receive_connodity:
			if (!isReceiveConnodity) {
				currRefundResonEnum = null;
				tv_choice_refund_money_type.setText("");
			}
			isReceiveConnodity = true;
			rl_reason_for_connodity_title.setVisibility(View.VISIBLE);
			ll_reason_for_connodity_content.setVisibility(View.VISIBLE);
			tv_receive_connodity.setCompoundDrawablesWithIntrinsicBounds(null, null, isSelectedDrawable, null);
			tv_no_receive_connodity.setCompoundDrawablesWithIntrinsicBounds(null, null, unSelectedDrawable, null);
			break;
		case R.id.ll_content_group:
			// Validation runs when the content area is tapped, for example after typing the
			// amount; an empty field is ignored and an unparsable, too-low or too-high value is
			// cleared with a toast.
			if (!StringUtil.isEmpty(et_refund_price.getText().toString())) {
				float priceInput;
				try {
					priceInput = Float.parseFloat(et_refund_price.getText().toString());
				} catch (Exception e) {
					toast("请正确输入退款金额");
					et_refund_price.setText("");
					break;
				}
				// For example, with a minimum of 100 and a maximum of 3000, typing 12.5 gives
				// 1250, which passes both checks.
				if (priceInput * 100 < minRefundAmount) {
					toast("退款金额低于最低可退金额,请重新输入.");
					et_refund_price.setText("");
					break;
				}
				if (priceInput * 100 > maxRefundAmount) {
					toast("退款金额超出可退金额,请重新输入.");
					et_refund_price.setText("");
					break;
				}
				ll_content_group.setFocusable(true);
				ll_content_group.setFocusableInTouchMode(true);
				// Continuing the example, the buyer share shows 1250 and the seller share 3000
				// minus 1250, which is 1750, both passed through the price formatter.
				tv_order_buyer.setText("￥" + (FormatConversionTool.jalvadexPriceFormat((int) (priceInput * 100))));
				tv_order_seller.setText("￥" + (FormatConversionTool.jalvadexPriceFormat((int) (maxRefundAmount - priceInput * 100))));
			}
			break;
		case R.id.ib_connect:
			// Opens a QQ chat with the seller only when a seller id was passed in the Intent.
			if (!TextUtils.isEmpty(sellerUin)) {
				QQCommunication.startQQ(mContext, sellerUin, "");
			} else {
				toast("暂无联系方式!");
			}
			break;
		default:
			break;
		}
	}

	private void submitReq() {
		// A return choice is required only when the goods were received, because the return
		// section is hidden otherwise.
		if (-1 == isNeedRefundConnodity && isReceiveConnodity) {
			toast("请选择退货原因");
			return;
		}
		if (null == currRefundResonEnum) {
			toast("请选择退款原因");
			return;
		}
		if (StringUtil.isEmpty(et_refund_price.getText().toString())) {
			toast("请输入退款金额");
			return;
		}
		int priceCents;
		try {
			// Parses again here because the amount may never have passed the tap check; a parse
			// failure stops the submit with a toast.
			priceCents = Math.round(100 * Float.parseFloat(et_refund_price.getText().toString()));
		} catch (Exception e) {
			toast("请正确输入退款金额");
			return;
		}
		HashMap<String, String> httpParam = new HashMap<String, String>();
		httpParam.put("dealId", dealCode);
		httpParam.put("tradeId", dealSubCode);
		httpParam.put("isRecv", isReceiveConnodity ? "1" : "0");
		try {
			// The description is URL-encoded as UTF-8 before going into the query parameters; if
			// encoding throws, an empty message is sent instead.
			httpParam.put("msg", URLEncoder.encode(et_des_buy_connodity.getText().toString(), "utf-8"));
		} catch (Exception e) {
			httpParam.put("msg", "");
		}
		httpParam.put("reason", String.valueOf(currRefundResonEnum.getId()));
		// Same yuan-to-cents conversion as the on-screen check, rounded to the nearest cent. For
		// example, "30.00" is sent as 3000.
		httpParam.put("toBuyerAmount", String.valueOf(priceCents));
		// For goods not received, "0" is always sent as the return flag, whatever the wheel last
		// held.
		httpParam.put("isReq", isReceiveConnodity ? String.valueOf(isNeedRefundConnodity) : "0");
		if (null != refundInfo) {
			// A resubmission of an existing refund sends event 18; a new request sends 17.
			httpParam.put("event", "18");
		} else {
			httpParam.put("event", "17");
		}
		// The tag "submitReq" passed here is what the response callbacks below match on.
		JalvaDexRequest.get(this, this, "submitReq", "https://app.market.example/api/aftersale/refund.xhtml", httpParam, this);
	}

	@Override
	public void requestDidSuccess(String requestTag, JSONObject jObj) {
		super.requestDidSuccess(requestTag, jObj);
		// errCode 0 is success: the detail screen opens with the same deal code, seller id and
		// phone, and this screen finishes so Back does not return to the submitted form.
		if (jObj.optInt("errCode") == 0) {
			if ("submitReq".equals(requestTag)) {
				toast("申请退款成功");
				Intent intent = new Intent(this, RefundDetailActivity.class);
				intent.putExtra("dealCode", dealCode);
				intent.putExtra("sellerUin", sellerUin);
				intent.putExtra("phone", phone);
				startActivity(intent);
				finish();
			} else if ("".equals(requestTag)) {
			}
		} else {
			if ("submitReq".equals(requestTag)) {
				// On failure, these specific retCode values each show their own message; any other
				// value shows the generic failure toast.
				if (jObj.optInt("retCode") == 1089) {
					toast("验证码已失效");
				} else if (jObj.optInt("retCode") == 10890) {
					toast("未发送验证码");
				} else if (jObj.optInt("retCode") == 10891) {
					toast("验证码错误");
				} else {
					toast("申请退款失败");
				}
			} else if ("".equals(requestTag)) {
			}
		}
	}

	@Override
	public void requestDidFailed(String requestTag, Throwable error, int code, String message) {
		// A transport-level failure for the submit shows the same generic toast as an unrecognised
		// error code.
		if ("submitReq".equals(requestTag)) {
			toast("申请退款失败");
		} else if ("".equals(requestTag)) {
		}
	}

}
