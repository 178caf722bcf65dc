/*
 * Shows the item lines of one order in a list and adds one action per row. getView recycles row
 * views through ViewHolder and binds image, name, attribute, price and count. It then picks the
 * row's action: review when the order's rate and deal states allow it, otherwise a refund request
 * when the item awaits receipt, otherwise nothing. A single ImageFetcher built in the constructor
 * loads every row's thumbnail. The review listener is shared by all rows and opens
 * WriteCommentActivity with the whole order. A RefundListen made on each bind opens
 * RefundHtmlActivity for that row's sub-deal.
 */
package com.jd.jalvadex.member.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.comment.WriteCommentActivity;
import com.jd.jalvadex.member.bean.OrderListItem;
import com.jd.jalvadex.member.bean.OrderListItemInfo;
import com.jd.jalvadex.member.order.RefundHtmlActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.RoundCornerImageView;
import com.thirdpart.waterfall.ImageCache;
import com.thirdpart.waterfall.ImageFetcher;

public class OrderDetailAdapter extends BaseAdapter {
	
	private Context context;
	private OrderListItem orderListItem;
	

	public OrderDetailAdapter(Context context,OrderListItem orderListItem) {
		this.context = context;
		this.orderListItem = orderListItem;
		
		// The fetcher is built once and shared by every row, so getView sets its size and loading
		// image again before each load.
		mImageFetcher = new ImageFetcher(context, 240);
		mImageFetcher.setImageCache(new ImageCache(context, "com.jd.jalvadex"));
	}

	
	@Override
	public int getCount() {
		// Needs a non-null order and item list, or this throws NullPointerException.
		return orderListItem.itemList.size();
	}

	@Override
	public OrderListItemInfo getItem(int position) {
		return orderListItem.itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Each layout is inflated once, and its child views are kept in the tag so recycled rows
		// skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.order_item_detail_layout, null);
			holder.iconImg = (RoundCornerImageView) convertView
					.findViewById(R.id.order_list_item_icon_img);
			holder.titleTxt = (TextView) convertView
					.findViewById(R.id.order_list_item_title_txt);
			holder.shopTxt = (TextView) convertView
					.findViewById(R.id.order_list_item_shop_txt);
			holder.classTxt = (TextView) convertView
					.findViewById(R.id.order_list_item_class_txt);
			holder.priceTxt = (TextView) convertView
					.findViewById(R.id.order_list_item_price_txt);
			holder.connodityCountTxt = (TextView) convertView
					.findViewById(R.id.order_list_item_count_txt);
			holder.commentTxt = (TextView) convertView
					.findViewById(R.id.order_list_item_comment_txt);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		OrderListItemInfo info = getItem(position);

		// Reset on every bind because the fetcher is shared; a change here affects every row.
		mImageFetcher.setImageSize(140);
		mImageFetcher.setLoadingImage(R.drawable.img_default_9);
		mImageFetcher.loadImage(info.itemPic80, holder.iconImg);

		holder.titleTxt.setText(info.itemName);
		holder.shopTxt.setText(info.stockAttr);
		holder.classTxt.setText(info.stockAttr);
		// Prices are in hundredths and are divided as a float, e.g. 1999 shows "￥19.99" and 1000
		// shows "￥10.0".
		holder.priceTxt.setText("￥" + (float) info.itemDealPrice / 100);
		holder.connodityCountTxt.setText("x" +info.itemDealCount);
		
		// These are order-level fields, so every row of the order shows the same review action. A
		// null or non-numeric dealRateState throws NumberFormatException. Review is offered when
		// the rate state is 1 or 3, or when it is 0 while the deal state is DS_SYSTEM_PAYING.
		if (1 == Integer.parseInt(orderListItem.dealRateState)
				|| 3 == Integer.parseInt(orderListItem.dealRateState)
				|| ( "DS_SYSTEM_PAYING".equals(orderListItem.dealState)
				     && 0 == Integer.parseInt(orderListItem.dealRateState) )
				) {
			holder.commentTxt.setText("评价");
			holder.commentTxt.setVisibility(View.VISIBLE);
			holder.commentTxt.setOnClickListener(commentListen);
		}
		// 可显示申请退款
		else if ( "DS_WAIT_BUYER_RECEIVE".equals(info.itemDealState)
				 && (info.refundState > 28 || info.refundState < 20) ){
			// Refund is offered only when refundState lies outside 20..28 inclusive, e.g. 19 or 29
			// show it and 25 hides it.
			holder.commentTxt.setText("申请退款");
			holder.commentTxt.setVisibility(View.VISIBLE);
			// A new listener per bind captures this row's item, so a recycled view never keeps
			// another row's data.
			holder.commentTxt.setOnClickListener(new RefundListen(info,position));
		}
		
		else {
			// Hiding is needed because a recycled view may still show an action from an earlier
			// row.
			holder.commentTxt.setVisibility(View.GONE);
		}
		return convertView;
	}

	
	/**
	 * Shared by all rows, so it acts on the whole order, not on the row that was tapped. It logs a
	 * click event with the order code, then passes the full item list, the seller id as a string
	 * and the deal code.
	 */
	View.OnClickListener commentListen = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			PVClick mPVClick = new PVClick();
			mPVClick.setPtag("20381.44.5");
			mPVClick.setClickParams("orderID="+orderListItem.dealCode);
			PVClickAgent.onEvent(mPVClick);
			Intent intent = new Intent(context, WriteCommentActivity.class);
			intent.putExtra("orderList",orderListItem.itemList);
			intent.putExtra("sellerUin",String.valueOf(orderListItem.sellerUin));
			intent.putExtra("dealCode",orderListItem.dealCode);
			context.startActivity(intent);
		}
	};
	
	/**
	 * Copies the item's values when the row is bound.
	 */
	class RefundListen implements View.OnClickListener {
		
		private String dealSubCode;
		private int itemDealPrice;
		private long maxRefundAmount;
		private long minRefundAmount;
		private int index;

		public RefundListen(OrderListItemInfo info, int position) {
			this.dealSubCode = info.dealSubCode;
			// Stores the line total, the unit price times the count, e.g. 500 × 3 = 1500.
			this.itemDealPrice = info.itemDealPrice * info.itemDealCount;
			this.maxRefundAmount = info.maxRefundAmount;
			this.minRefundAmount = info.minRefundAmount;
			this.index = position;
		}

		@Override
		public void onClick(View v) {
			// Passes the order's seller id as a string, the order deal code, this item's sub-deal
			// code and the refund page address.
			RefundHtmlActivity.launch(context, String.valueOf(orderListItem.sellerUin),
					orderListItem.dealCode, dealSubCode, "http://m.shop.example/m2/p/cart/order/refund.shtml");

		}
	};

	class ViewHolder {
		RoundCornerImageView iconImg;
		TextView titleTxt;
		TextView shopTxt;
		TextView classTxt;
		TextView priceTxt;
		TextView connodityCountTxt;
		TextView commentTxt;
	}

	/**
	 * Assigned in the constructor and used by getView for every row.
	 */
	private ImageFetcher mImageFetcher;

}
