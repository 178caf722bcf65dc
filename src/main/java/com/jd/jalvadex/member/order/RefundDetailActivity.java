/*
 * Shows the after-sale refund details of one item in an order and lets the buyer change or cancel
 * that refund. onCreate binds the views, wires the click handlers and sends the detail query,
 * using the seller id, deal code and item index from the launching Intent. The reply arrives in
 * requestDidSuccess, which stores the shop fields, the item deal state and the parsed RefundInfo
 * in fields and then calls showUI. The modify and cancel actions read those same fields, so they
 * rely on that reply having arrived first. Both requests use this activity as their callback and
 * are told apart by their tag.
 */
package com.jd.jalvadex.member.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drarito.framework.base.date.DateFormatUtil;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.common.QQCommunication;
import com.jd.jalvadex.member.bean.RefundInfo;
import com.jd.jalvadex.product.ShopRatingView;
import com.jd.jalvadex.view.RoundCornerImageView;
import com.thirdpart.waterfall.ImageCache;
import com.thirdpart.waterfall.ImageFetcher;

import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 售后服务详情
 * 
 */
public class RefundDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Position of the item in the reply's itemList whose refund is shown, taken from the "index"
	 * extra with 0 as the default.
	 */
	private int index;

	private String phone;

	private String dealCode;

	private String sellerUin;

	private String shopName;

	private String shopLogo;

	/**
	 * Shop credit level string; showUI splits it into its first character and the integer formed
	 * by the rest.
	 */
	private String sellerCreditLevel;

	/**
	 * Deal state of the chosen item. "DS_WAIT_BUYER_RECEIVE" selects event 40 in cancleReq, shows
	 * the goods-received row in showUI and sends modify to RefundActivity; any other value sends
	 * modify to RefundUnSendActivity.
	 */
	private String itemDealState;

	private LinearLayout ll_operating_bar, ll_refund_connodity_reason_bar,
			ll_refund_logistics_bar, ll_is_recv_connodity_bar;

	private TextView tv_refund_order_id, tv_refund_submit_time, tv_refund_time,
			tv_refund_state, tv_refund_price, tv_refund_connodity_reason,
			tv_refund_money_reason, tv_refund_buyer, tv_refund_reason_des,
			tv_is_recv_connodity, item_shop_name;

	private RoundCornerImageView item_image;

	private ShopRatingView score_ratingbar;

	// 声明一个ImageFetcher
	private ImageFetcher mImageFetcher;

	/**
	 * Refund parsed from the chosen item's latestRefundInfo. It stays null until the detail query
	 * succeeds, and cancleReq does nothing while it is null.
	 */
	private RefundInfo refundInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_detail_layout);
		initUI();
		addListeners();
		load();
	}

	private void initUI() {
		tv_refund_time = (TextView) findViewById(R.id.tv_refund_time);
		ll_operating_bar = (LinearLayout) findViewById(R.id.ll_operating_bar);
		ll_refund_connodity_reason_bar = (LinearLayout) findViewById(R.id.ll_refund_connodity_reason_bar);
		ll_refund_logistics_bar = (LinearLayout) findViewById(R.id.ll_refund_logistics_bar);
		ll_is_recv_connodity_bar = (LinearLayout) findViewById(R.id.ll_is_recv_connodity_bar);
		tv_refund_state = (TextView) findViewById(R.id.tv_refund_state);
		tv_refund_price = (TextView) findViewById(R.id.tv_refund_price);
		tv_is_recv_connodity=(TextView)findViewById(R.id.tv_is_recv_connodity);
		tv_refund_connodity_reason = (TextView) findViewById(R.id.tv_refund_connodity_reason);
		tv_refund_money_reason = (TextView) findViewById(R.id.tv_refund_money_reason);
		tv_refund_buyer = (TextView) findViewById(R.id.tv_refund_buyer);
		tv_refund_reason_des = (TextView) findViewById(R.id.tv_refund_reason_des);
		tv_refund_order_id = (TextView) findViewById(R.id.tv_refund_order_id);
		tv_refund_submit_time = (TextView) findViewById(R.id.tv_refund_submit_time);
		item_shop_name = (TextView) findViewById(R.id.item_shop_name);
		item_image = (RoundCornerImageView) findViewById(R.id.item_image);
		score_ratingbar = (ShopRatingView) findViewById(R.id.score_ratingbar);
	}

	private void addListeners() {
		findViewById(R.id.refund_btn_back).setOnClickListener(this);
		findViewById(R.id.tv_modify_refound).setOnClickListener(this);
		findViewById(R.id.tv_cancle_refund).setOnClickListener(this);
		findViewById(R.id.iv_connect_qq).setOnClickListener(this);
	}

	/**
	 * Sets up the image fetcher that showUI uses, reads the extras, then queries the deal under
	 * the tag "refundOrderInfo". The reply is handled in requestDidSuccess or requestDidFailed.
	 */
	private void load() {
		mImageFetcher = new ImageFetcher(this, 120);
		mImageFetcher.setImageCache(new ImageCache(this, "com.jd.jalvadex"));
		phone = getIntent().getStringExtra("phone");
		sellerUin = getIntent().getStringExtra("sellerUin");
		dealCode = getIntent().getStringExtra("dealCode");
		index = getIntent().getIntExtra("index", 0);
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("sellerUin", sellerUin);
		paramsMap.put("listItem", "1");
		paramsMap.put("dealCode", dealCode);
		paramsMap.put("historyFlag", "0");
		JalvaDexRequest.get(this, this, "refundOrderInfo",
				"http://app.shop.example/api/deal/dealInfoQuery.xhtml", paramsMap, this);
	}

	/**
	 * Sends a cancel request built from the loaded refund, echoing back its trade, received flag,
	 * reason, amount and return flag. The event code is 40 when the item waits for buyer receipt
	 * and 39 otherwise, and the reply comes back under the tag "cancleReq".
	 */
	private void cancleReq() {
		if (refundInfo == null) {
			return;
		}
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap
				.put("dealId", getIntent().getStringExtra("dealCode"));
		paramsMap.put("tradeId", String.valueOf(refundInfo.TradeId));
		paramsMap.put("isRecv", String.valueOf(refundInfo.RefundItemState));
		// The free-text description is URL-encoded as UTF-8; if encoding throws, msg is sent empty
		// and the request still goes out.
		try {
			paramsMap.put("msg",
					URLEncoder.encode(refundInfo.RefundReasonDesc, "utf-8"));
		} catch (Exception e) {
			paramsMap.put("msg", "");
		}
		paramsMap.put("reason", String.valueOf(refundInfo.RefundReasonType));
		paramsMap.put("toBuyerAmount",
				String.valueOf(refundInfo.RefundToBuyer));
		paramsMap.put("isReq", String.valueOf(refundInfo.RefundReqitemFlag));
		if ("DS_WAIT_BUYER_RECEIVE".equals(itemDealState)) {
			paramsMap.put("event", "40");
		} else {
			paramsMap.put("event", "39");
		}
		JalvaDexRequest.get(this, this, "cancleReq",
				"http://app.shop.example/api/aftersale/refund.xhtml", paramsMap, this);
	}

	/**
	 * Fills the page from refundInfo and from the shop fields that requestDidSuccess sets just
	 * before calling it.
	 */
	private void showUI(RefundInfo refundInfo, String refundStateDes) {
		// 订单已关闭
		if (refundInfo.RefundState >= 27 && refundInfo.RefundState != 31) {
			// Reached for states of 27 and above except 31, e.g. 27 or 33: the time row is shown
			// and the modify/cancel bar is hidden. States below 27, and state 31, take the else
			// branch.
			tv_refund_time.setVisibility(View.VISIBLE);
			ll_operating_bar.setVisibility(View.GONE);
		} else {
			tv_refund_time.setVisibility(View.GONE);
			ll_operating_bar.setVisibility(View.VISIBLE);
		}
		if (refundInfo.RefundState > 22 && refundInfo.RefundReqitemFlag != 0
				&& refundInfo.RefundItemState % 2 != 0) {
			// The modify button is hidden once the state is above 22, a return of goods is
			// requested and the item state is odd, e.g. state 25 with flag 1 and item state 1.
			findViewById(R.id.tv_modify_refound).setVisibility(View.GONE);
		}
		item_shop_name.setText(shopName);
		mImageFetcher.setLoadingImage(R.drawable.img_default_9);
		mImageFetcher.loadImage(shopLogo, item_image, true);
		score_ratingbar.removeAllViews();
		// A level like "a7" becomes "a" and the integer 7; a level of one character or fewer
		// leaves the rating bar empty after removeAllViews.
		if (sellerCreditLevel.length() > 1) {
			score_ratingbar.refreshUI(
					sellerCreditLevel.substring(0, 1),
					Integer.parseInt(sellerCreditLevel.substring(1,
							sellerCreditLevel.length())));
		}

		// The parity of RefundItemState decides the goods section. An even value, e.g. 2, hides
		// the return-reason and logistics bars and reads as not received; an odd value, e.g. 1,
		// shows them.
		if (refundInfo.RefundItemState % 2 == 0) {
			ll_refund_connodity_reason_bar.setVisibility(View.GONE);
			ll_refund_logistics_bar.setVisibility(View.GONE);
			tv_is_recv_connodity.setText("未收到商品");
		} else {
			ll_refund_connodity_reason_bar.setVisibility(View.VISIBLE);
			ll_refund_logistics_bar.setVisibility(View.VISIBLE);
			tv_is_recv_connodity.setText("我已收到商品");
		}
		if ("DS_WAIT_BUYER_RECEIVE".equals(itemDealState)) {
			ll_is_recv_connodity_bar.setVisibility(View.VISIBLE);
		} else {
			ll_is_recv_connodity_bar.setVisibility(View.GONE);
		}
		tv_refund_state.setText(refundStateDes);
		tv_refund_price.setText("￥"
				+ FormatConversionTool.jalvadexPriceFormat(refundInfo.RefundToBuyer));
		// 订单已关闭
		if (27 == refundInfo.RefundState
				|| 33 == refundInfo.RefundState) {
			// Timestamps are in seconds; multiplying by 1000L turns them into milliseconds in long
			// arithmetic for Date. States 27 and 33 use RefundEndTime, 29 and 32 use
			// LastUpdateTime, 23 and 24 use SellerRefuseTime, and all other states use
			// LastUpdateTime.
			tv_refund_time.setText("关闭时间："
					+ DateFormatUtil.yyyy_MM_dd_HH_mm_ss().format(
							new Date(refundInfo.RefundEndTime * 1000L)));
		}
		// 买家取消
		else if (29 == refundInfo.RefundState
				|| 32 == refundInfo.RefundState) {
			tv_refund_time.setText("取消时间："
					+ DateFormatUtil.yyyy_MM_dd_HH_mm_ss().format(
							new Date(refundInfo.LastUpdateTime * 1000L)));
		}

		// 卖家拒绝
		else if (23 == refundInfo.RefundState
				|| 24 == refundInfo.RefundState) {
			tv_refund_time.setText("关闭时间："
					+ DateFormatUtil.yyyy_MM_dd_HH_mm_ss().format(
							new Date(refundInfo.SellerRefuseTime * 1000L)));
		}

		else {
			tv_refund_time.setText("退款时间："
					+ DateFormatUtil.yyyy_MM_dd_HH_mm_ss().format(
							new Date(refundInfo.LastUpdateTime * 1000L)));
		}

		if (refundInfo.RefundReqitemFlag == 0) {
			tv_refund_connodity_reason.setText("我不需要退货");
		} else {
			tv_refund_connodity_reason.setText("我需要退货");
		}
		tv_refund_money_reason.setText(RefundResonEnum
				.getRefundResonEnumById(refundInfo.RefundReasonType).getDes());
		tv_refund_buyer.setText("￥"
				+ FormatConversionTool.jalvadexPriceFormat(refundInfo.RefundToBuyer));
		tv_refund_reason_des.setText(refundInfo.RefundReasonDesc);
		tv_refund_order_id.setText(String.valueOf(refundInfo.TradeRefundId));
		tv_refund_submit_time.setText(DateFormatUtil
				.yyyy_MM_dd_HH_mm_ss()
				.format(new Date(refundInfo.RefundReqTime * 1000L)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refund_btn_back:
			onBackPressed();
			break;
		case R.id.tv_modify_refound:
			// Modify opens RefundActivity when the item waits for buyer receipt and
			// RefundUnSendActivity otherwise, passing the current refund and ids. It then finishes
			// this page, so back does not return here.
			Intent intent = null;
			if ("DS_WAIT_BUYER_RECEIVE".equals(itemDealState)) {
				intent = new Intent(this, RefundActivity.class);
			} else {
				intent = new Intent(this, RefundUnSendActivity.class);
			}
			intent.putExtra("refundInfo", refundInfo);
			intent.putExtra("dealCode", dealCode);
			intent.putExtra("phone", phone);
			intent.putExtra("sellerUin", sellerUin);
			startActivity(intent);
			finish();
			break;
		case R.id.tv_cancle_refund:
			cancleReq();
			break;
		case R.id.iv_connect_qq:
			// The seller id is read again from the Intent; when it is empty, a toast is shown
			// instead of starting a chat.
			if (!TextUtils.isEmpty(getIntent().getStringExtra("sellerUin"))) {
				QQCommunication.startQQ(mContext,
						getIntent().getStringExtra("sellerUin"), "");
			} else {
				toast("暂无联系方式!");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void requestDidSuccess(String tag, JSONObject result) {
		super.requestDidSuccess(tag, result);
		// The tags "refundOrderInfo" and "cancleReq" must match the tags passed to
		// JalvaDexRequest.get.
		int errCode = result.optInt("errCode");
		// Only an errCode of 0 counts as success, and because optInt defaults to 0, a reply with
		// no errCode also counts as success.
		if (errCode == 0) {
			if ("refundOrderInfo".equals(tag)) {
				JSONObject data = result.optJSONObject("data");
				shopLogo = data.optJSONObject("shop").optString("logo");
				shopName = data.optJSONObject("shop").optString("shopName");
				sellerCreditLevel = data.optJSONObject("shop").optString(
						"sellerCreditLevel");
				JSONArray itemArray = data.optJSONArray("itemList");
				if (itemArray != null) {
					// Only the item at index is used, and if itemList is absent nothing is shown.
					JSONObject reundInfoJson = itemArray.optJSONObject(index).optJSONObject("latestRefundInfo");
					itemDealState = itemArray.optJSONObject(index).optString(
							"itemDealState");
					String refundStateDes = itemArray.optJSONObject(index)
							.optString("refundStateDesc");
					refundInfo =BaseEntity.createEntityFromJson(reundInfoJson, RefundInfo.class); 
					showUI(refundInfo, refundStateDes);
				}
			} else if ("cancleReq".equals(tag)) {
				// After a successful cancel the page closes rather than reloading.
				toast("取消退款成功");
				finish();
			}
		} else {
			if ("refundOrderInfo".equals(tag)) {
				toast("查询退款详情失败");
			} else if ("cancleReq".equals(tag)) {
				toast("取消退款失败");
			}
		}
	}

	@Override
	public void requestDidFailed(String requestTag, Throwable t, int errorNo,
			String strMsg) {
		// Transport failures are handled here with their own messages, separate from the errCode
		// failures handled in requestDidSuccess.
		if ("refundOrderInfo".equals(requestTag)) {
			toast("获取退款详情失败");
		} else if ("cancleReq".equals(requestTag)) {
			toast("取消退款失败");
		}
	}

}
