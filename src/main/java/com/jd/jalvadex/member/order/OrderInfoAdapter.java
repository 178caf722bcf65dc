/*
 * Binds an order-detail JSON response to a two-group expandable list. Group 0 holds a single
 * address and status cell. Group 1 lists each entry of data.itemList followed by one total-price
 * cell. getChildType maps each position to one of three cell types; getChildView inflates the
 * matching layout only when no recycled view is passed, then always refills it through the reset
 * method for that type. Every cell reads from the data object and items array taken once in the
 * constructor.
 */
package com.jd.jalvadex.member.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.jd.jalvadex.R;
import com.jd.jalvadex.bitmap.util.LruImageCache;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderInfoAdapter extends BaseExpandableListAdapter {
	Context context;
	JSONObject orderInfo;
	JSONArray items;
	JSONObject data;
	/**
	 * Built on the first product cell and reused for all later image requests from this adapter.
	 */
	private ImageLoader imageLoader;
	
	/**
	 * These values double as view-type indexes, so they must stay within 0 to
	 * getChildTypeCount()-1.
	 */
	public static final int CELL_TYPE_ADDRESS = 0;
	public static final int CELL_TYPE_PRODUCT = 1;
	public static final int CELL_TYPE_TOTAL_PRICE = 2;
	
	/**
	 * Pulls "data" and its "itemList" out once; every later count and cell reads these two fields.
	 */
	public OrderInfoAdapter(Context context, JSONObject orderInfo){
		super();
		this.context = context;
		this.orderInfo = orderInfo;
		this.data = this.orderInfo.optJSONObject("data");
		this.items = this.data.optJSONArray("itemList");
	}
	
	@Override
	public int getGroupCount() {
		return 2;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if(groupPosition==0){
			return 1;
		}
		// One extra child after the products holds the total price. For example, 3 items give 4
		// children.
		return this.items.length()+1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Packs both positions into one id. For example, group 1 child 3 gives 103.
		return groupPosition*100+childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Only one group type exists, so any recycled view already came from this layout and
		// already has its shop header hidden.
		if(convertView==null){
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.cell_confirm_order_shop, null);

			View header = convertView.findViewById(R.id.layout_shop_name);
			header.setVisibility(View.GONE);
		}
		
		View separate_line = convertView.findViewById(R.id.separate_line);
		// The separator line is hidden above the first group and shown above the second.
		if(groupPosition == 0){
			separate_line.setVisibility(View.GONE);
		}else{
			separate_line.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// The list recycles views per child type, so a non-null convertView already has the layout
		// matching cellType.
		int cellType = getChildType(groupPosition, childPosition);
		
		if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(context);
			switch(cellType){
				case CELL_TYPE_ADDRESS: convertView = inflater.inflate(R.layout.cell_order_info_address, null);break;
				case CELL_TYPE_PRODUCT: convertView = inflater.inflate(R.layout.cell_confirm_order_item, null);break;
				case CELL_TYPE_TOTAL_PRICE: convertView = inflater.inflate(R.layout.cell_order_info_price, null);break;
			}
		}
		// Runs on both new and recycled views, so no text or image from a previous position
		// remains.
		switch(cellType){
			case CELL_TYPE_ADDRESS: resetAddressView(convertView);break;
			case CELL_TYPE_PRODUCT: resetProductView(convertView, childPosition);break;
			case CELL_TYPE_TOTAL_PRICE: resetTotalPriceView(convertView);break;
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		if(groupPosition==0)
			return CELL_TYPE_ADDRESS;
		// Products come first in group 1. With 3 items, children 0 to 2 are products and child 3
		// is the total.
		if(childPosition<this.items.length()){
			return CELL_TYPE_PRODUCT;
		}else{
			return CELL_TYPE_TOTAL_PRICE;
		}
	}
	
	@Override
	public int getChildTypeCount() {
		// Must equal the number of CELL_TYPE constants, or recycled views could be handed back
		// with the wrong layout.
		return 3;
	}
	
	@Override
	public int getGroupType(int groupPosition) {
		return 0;
	}
	
	@Override
	public int getGroupTypeCount() {
		return 1;
	}
	
	public void resetAddressView(View view) {
		TextView dealCodeView = (TextView)view.findViewById(R.id.order_code);
		dealCodeView.setText(this.data.optString("dealCode"));
		
		TextView statusView = (TextView)view.findViewById(R.id.order_status);
		statusView.setText("("+this.data.optString("dealStateDesc")+")");
		
		TextView nameView = (TextView)view.findViewById(R.id.receiver_name);
		nameView.setText(this.data.optString("receiverName"));
		
		TextView phoneView = (TextView)view.findViewById(R.id.receiver_phone);
		phoneView.setText(this.data.optString("receiverMobile"));
		
		TextView addressView = (TextView)view.findViewById(R.id.receiver_address);
		addressView.setText(this.data.optString("receiverAddress"));
		
		ImageView imageView = (ImageView)view.findViewById(R.id.imageView);
		imageView.setVisibility(View.GONE);
		
		// Both visibilities are set on every bind, not only when the view is first inflated.
		ImageButton imageButton = (ImageButton)view.findViewById(R.id.imageButton2);
		imageButton.setVisibility(View.VISIBLE);
	}
	
	public void resetProductView(View view, int pos){
		// pos is the child position, which indexes items directly because the product cells start
		// at child 0.
		JSONObject itemEntity = this.items.optJSONObject(pos);
		
		//刷新图片
		NetworkImageView imageView = (NetworkImageView)view.findViewById(R.id.item_image);
		if(this.imageLoader == null){
			RequestQueue requestQueue = Volley.newRequestQueue(this.context);
			LruImageCache lruImageCache = LruImageCache.instance();
			this.imageLoader = new ImageLoader(requestQueue, lruImageCache);
		}
		// The default and error images are set before the request, so a blank or failing URL still
		// shows the placeholder.
		imageView.setDefaultImageResId(R.drawable.img_default);
		imageView.setErrorImageResId(R.drawable.img_default);
		imageView.setImageUrl(itemEntity.optString("itemPic80"), imageLoader);
		
		TextView textViewTitle = (TextView)view.findViewById(R.id.item_title);
		textViewTitle.setText(itemEntity.optString("itemName"));
		
		TextView textViewCount = (TextView)view.findViewById(R.id.item_count);
		textViewCount.setText(itemEntity.optString("itemDealCount"));
		
		TextView textViewAttr = (TextView)view.findViewById(R.id.item_attr);
		// Each "|"-separated attribute is shown on its own line.
		textViewAttr.setText(itemEntity.optString("stockAttr").replace("|", "\n") );
		
		TextView textViewPrice = (TextView)view.findViewById(R.id.item_price);
		
		// The price is stored in hundredths. For example, 1999 becomes 19.99. A missing field
		// reads as 0.
		Integer piTotalPrice = itemEntity.optInt("itemDealPrice");
		double totalPrice = piTotalPrice.intValue() * 1.0 / 100.0;
		
		// "#.00" always keeps two decimals but drops a leading zero, so 50 is shown as ".50".
		DecimalFormat dfm = new DecimalFormat("#.00");
		textViewPrice.setText( dfm.format(totalPrice)); 
	}
	
	public void resetTotalPriceView(View view){
		TextView priceView = (TextView)view.findViewById(R.id.total_price);
		
		// Uses the same hundredths-to-decimal conversion and format as the product price.
		Integer piTotalPrice = this.data.optInt("dealPayFeeTotal");
		double totalPrice = piTotalPrice.intValue() * 1.0 / 100.0;
		
		DecimalFormat dfm = new DecimalFormat("#.00");
		priceView.setText( dfm.format(totalPrice)); 
	}
}
