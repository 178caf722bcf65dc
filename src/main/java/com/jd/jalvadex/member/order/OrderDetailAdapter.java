/*
 * Lists the items of a single order, one row per entry of its itemList. Rows are reused through a
 * ViewHolder, and thumbnails load through one ImageFetcher per adapter. A row gets a refund button
 * when its item awaits receipt and is outside the refund flow; clicking it opens a refund web page
 * for that sub-order.
 */
package com.jd.jalvadex.member.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.member.bean.OrderListItem;
import com.jd.jalvadex.member.bean.OrderListItemInfo;
import com.jd.jalvadex.view.RoundCornerImageView;
import com.thirdpart.waterfall.ImageCache;
import com.thirdpart.waterfall.ImageFetcher;

public class OrderDetailAdapter extends BaseAdapter {

	private Context context;
	private OrderListItem orderListItem;
	private ImageFetcher mImageFetcher;

	public OrderDetailAdapter(Context context, OrderListItem orderListItem) {
		super();
		this.context = context;
		this.orderListItem = orderListItem;
		// The size set here is replaced by 140 on each getView call.
		mImageFetcher = new ImageFetcher(context, 240);
		mImageFetcher.setImageCache(new ImageCache(context, "com.jd.jalvadex"));
	}

	@Override
	public int getCount() {
		return orderListItem.itemList.size();
	}

	@Override
	public OrderListItemInfo getItem(int paramInt) {
		return orderListItem.itemList.get(paramInt);
	}

	@Override
	public long getItemId(int paramInt) {
		return paramInt;
	}

	@Override
	public View getView(final int position, View paramView, ViewGroup paramViewGroup) {
		ViewHolder holder = null;

		if (paramView == null) {
			holder = new ViewHolder();
			paramView = View.inflate(context, R.layout.cell_my_list_product_layout, null);
			holder.iconImg = (RoundCornerImageView) paramView.findViewById(R.id.item_image);
			holder.iv_cheap = (ImageView) paramView.findViewById(R.id.iv_cheap);
			holder.tv_product_name = (TextView) paramView.findViewById(R.id.tv_product_name);
			holder.tv_attr = (TextView) paramView.findViewById(R.id.tv_attr);
			holder.tv_price = (TextView) paramView.findViewById(R.id.tv_price);
			holder.tv_count = (TextView) paramView.findViewById(R.id.tv_count);
			holder.tv_refund = (TextView) paramView.findViewById(R.id.tv_refund);
			paramView.setTag(holder);
		} else {
			holder = (ViewHolder) paramView.getTag();
		}

		final OrderListItemInfo orderListItemInfo = getItem(position);
		mImageFetcher.setImageSize(140);
		mImageFetcher.setLoadingImage(R.drawable.img_default_9);
		mImageFetcher.loadImage(orderListItemInfo.itemPic80, holder.iconImg);
		// The badge depends on the order's dealType, not on the item, so every row of one order
		// shows the same state.
		if ("SELL_TYPE_TAKECHAEAP".equals(orderListItem.dealType)) {
			holder.iv_cheap.setVisibility(View.VISIBLE);
		} else {
			holder.iv_cheap.setVisibility(View.GONE);
		}

		holder.tv_product_name.setText(orderListItemInfo.itemName);
		holder.tv_attr.setText(orderListItemInfo.stockAttr);
		holder.tv_price.setText("￥" + FormatConversionTool.jalvadexPriceFormat(orderListItemInfo.itemDealPrice));
		holder.tv_count.setText("x" + orderListItemInfo.itemDealCount);

		// 待收货且不在退款流程中时显示退款按钮
		if ("DS_WAIT_BUYER_RECEIVE".equals(orderListItemInfo.itemDealState) && (orderListItemInfo.refundState > 28 || orderListItemInfo.refundState < 20)) {
			holder.tv_refund.setVisibility(View.VISIBLE);
			holder.tv_refund.setOnClickListener(new RefundListen(orderListItemInfo, position));
		} else {
			holder.tv_refund.setVisibility(View.GONE);
		}
		return paramView;
	}

	/**
	 * Captures the values of one item when its row is bound. The URL used on click is built only
	 * from the order's seller and dealCode plus this item's dealSubCode.
	 */
	class RefundListen implements View.OnClickListener {
		private String dealSubCode;
		private int itemDealPrice;
		private int index;
		private long maxRefundAmount;
		private long minRefundAmount;

		public RefundListen(OrderListItemInfo orderListItemInfo, int index) {
			this.dealSubCode = orderListItemInfo.dealSubCode;
			// Line total in the same units as the unit price, for example 1500 × 2 = 3000; the int
			// product can overflow for very large values.
			this.itemDealPrice = orderListItemInfo.itemDealPrice * orderListItemInfo.itemDealCount;
			this.maxRefundAmount = orderListItemInfo.maxRefundAmount;
			this.minRefundAmount = orderListItemInfo.minRefundAmount;
			this.index = index;
		}

		@Override
		public void onClick(View paramView) {

			// 跳转网页退款
			RefundHtmlActivity.launch(context, String.valueOf(orderListItem.sellerUin), orderListItem.dealCode, dealSubCode, "http://m.market.example/m2/p/cart/order/refund.shtml");
		}
	}

	class ViewHolder {
		RoundCornerImageView iconImg;
		ImageView iv_cheap;
		TextView tv_product_name;
		TextView tv_attr;
		TextView tv_price;
		TextView tv_count;
		TextView tv_refund;
	}
}
