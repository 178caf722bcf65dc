/*
 * Adapter for the shop list. Each row shows the shop's logo, name, credit rating, new-item count,
 * and up to four goods with their pictures and prices. Tapping a goods item opens the product
 * page, and tapping the shop bar opens the shop page. Both taps first log a click event that
 * carries the dap when there is one. Images come from an ImageFetcher with a disk cache, and a
 * bitmap already held in memory is set directly.
 */
package com.jd.jalvadex.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.product.ShopRatingView;
import com.jd.jalvadex.shop.entity.ChoiceShopItemInfo;
import com.jd.jalvadex.shop.entity.Goods;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.RoundCornerImageView;
import com.thirdpart.waterfall.ImageCache;
import com.thirdpart.waterfall.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

public class ChoiceShopListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ChoiceShopItemInfo> shopInfoList;
	private Context context;
	private ImageFetcher mImageFetcher;
	private int mScreenWidth;

	/**
	 * The context is cast to Activity to read the display size, so it must be an Activity. The
	 * list is kept as given, and ChoiceShopActivity builds a new adapter for each load instead of
	 * changing the list.
	 */
	public ChoiceShopListAdapter(Context context, List<ChoiceShopItemInfo> shopInfoList) {
		this.context = context;
		this.shopInfoList = shopInfoList;
		mInflater = LayoutInflater.from(context);
		mImageFetcher = new ImageFetcher(context, 100);
		mImageFetcher.setLoadingImage(R.drawable.img_default_9);
		mImageFetcher.setImageCache(new ImageCache(context, "com.jd.jalvadex"));
		
		DisplayMetrics metric = new DisplayMetrics();  
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels;     // 屏幕宽度（像素）
        
	}

	@Override
	public int getCount() {
		return shopInfoList.size();
	}

	@Override
	public ChoiceShopItemInfo getItem(int i) {
		return shopInfoList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
	
	/**
	 * Recycled row views keep their ViewHolder in the tag, so the child views are looked up only
	 * once, when a row is first inflated.
	 */
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.choice_shop_list_item_layout, null);
			viewHolder.item_image = (ImageView) view.findViewById(R.id.item_image);
			viewHolder.item_shop_name = (TextView) view.findViewById(R.id.item_shop_name);
			viewHolder.shop_score_ratingbar = (ShopRatingView) view.findViewById(R.id.score_ratingbar);
			viewHolder.rl_shopBar = (RelativeLayout) view.findViewById(R.id.rl_shop_bar);
			viewHolder.hl_condity = (LinearLayout) view.findViewById(R.id.hl_shop);
			
			viewHolder.tv_stateleft = (TextView) view.findViewById(R.id.tv_state_left);
			viewHolder.tv_stateright = (TextView) view.findViewById(R.id.tv_state_right);
			viewHolder.ll_stateBar = (LinearLayout) view.findViewById(R.id.ll_state_bar);
			
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		
		String src = getItem(i).logo;
		Bitmap bm = mImageFetcher.getCachedBM(src);
		if (bm != null) {
			viewHolder.item_image.setImageBitmap(bm);
		} else {
			mImageFetcher.loadImage(src, viewHolder.item_image, true);
		}

		viewHolder.item_shop_name.setText(getItem(i).shopName);
		String sellerCreditLevel = getItem(i).sellerCreditLevel;
		// Rating stars are cleared first because a recycled row would still hold the previous
		// shop's stars. A level such as "x12" is split into "x" and the number 12, and a level of
		// one character or fewer shows no rating.
		viewHolder.shop_score_ratingbar.removeAllViews();
		// 更新评分
		if (sellerCreditLevel.length() > 1) {
			viewHolder.shop_score_ratingbar.refreshUI(sellerCreditLevel.substring(0, 1),Integer.parseInt(sellerCreditLevel.substring(1, sellerCreditLevel.length())));
		}
		
		if (getItem(i).newItemCount == 0){
			viewHolder.ll_stateBar.setVisibility(View.GONE);
		}else {
			viewHolder.ll_stateBar.setVisibility(View.VISIBLE);
		}
		
		// The count text is filled in even when the bar is hidden for a zero count.
		viewHolder.tv_stateleft.setText(String.format(context.getResources().getString(R.string.choice_shop_new_count), getItem(i).newItemCount));

		// The goods area is emptied and rebuilt on each bind, capped at four items, so a shop with
		// 6 goods shows 4.
		viewHolder.hl_condity.removeAllViews();
		ArrayList<Goods> goodses = getItem(i).goodses;
		int count = goodses.size();
		if (count > 4){
			count = 4;
		}
		for (int index = 0; index < count; index++) {
			View ll = mInflater.inflate(R.layout.choice_shop_list_pro_item_layout, null);
			
			RoundCornerImageView iconImg = (RoundCornerImageView) ll.findViewById(R.id.memeber_favorite_connodity_item_icon_img);
			
			TextView priceTxt = (TextView) ll.findViewById(R.id.choice_shop_connodity_price_txt);
			LinearLayout iconBar = (LinearLayout) ll.findViewById(R.id.choice_shop_icon_bar);
			Goods goods = goodses.get(index);
			mImageFetcher.loadImage(goods.pic, iconImg, true);
			
			String price = "￥" + FormatConversionTool.jalvadexPriceFormat(goods.price);
			priceTxt.setText(price);
			iconBar.setOnClickListener(new connodityListener(goods.ic, getItem(i).shopId, goods.dap));
			viewHolder.hl_condity.addView(ll);
		
		}

		// The listener keeps the row position and looks the item up when the bar is tapped.
		viewHolder.rl_shopBar.setOnClickListener(new ShopBarListener(i));
		return view;
	}
	
	class ViewHolder {
		ImageView item_image;
		TextView item_shop_name;
		ShopRatingView shop_score_ratingbar;
		RelativeLayout rl_shopBar;
		LinearLayout hl_condity;
		
		LinearLayout ll_stateBar;
		TextView tv_stateleft;
		TextView tv_stateright;
		
	}
	
	class ItemViewHolder{
		RoundCornerImageView iconImg;
		TextView priceTxt;
		LinearLayout iconBar;
	}
	
	/**
	 * Captures the item code, shop id and dap at bind time. A tap logs them and opens
	 * ProductInfo12Activity with the item code.
	 */
	class connodityListener implements View.OnClickListener {
		
		private String ic;
		private String shop;
		private String dap;
		
		connodityListener(String ic, String shop, String dap){
			this.ic = ic;
			this.shop = shop;
			this.dap = dap;
		}
		@Override
		public void onClick(View v) {
			
			PVClick pvClick = new PVClick();
			pvClick.setPtag("20381.51.4");
			pvClick.setClickParams("sku=" + ic + "&shop=" + shop);
			if (!TextUtils.isEmpty(dap)){
				pvClick.setDAP(dap);
			}
			PVClickAgent.onEvent(pvClick);
			
			Intent intent = new Intent(context, ProductInfo12Activity.class);
			intent.putExtra("itemCode", ic);
			context.startActivity(intent);
		}
		
	}


	/**
	 * On a tap it reads the shop at the stored position from the current list, logs it with its
	 * dap if set, and opens ShopInfoActivity for that shop id.
	 */
	class ShopBarListener implements View.OnClickListener {

		private int index;
		ShopBarListener(int index){
			this.index = index;
		}
		@Override
		public void onClick(View v) {
			PVClick pvClick = new PVClick();
			pvClick.setPtag("20381.51.3");
			pvClick.setClickParams("shop=" + getItem(index).shopId + "&sku="+getItem(index).shopId);
			if (!TextUtils.isEmpty(getItem(index).dap)){
				pvClick.setDAP(getItem(index).dap);
			}
			PVClickAgent.onEvent(pvClick);
			
			Intent intent = new Intent(context, ShopInfoActivity.class);
			intent.putExtra("shopId", getItem(index).shopId);
			context.startActivity(intent);
		}

	}

}
