/*
 * Binds a list of favorite-shop records to list rows and routes row clicks. getView inflates the
 * row layout only when no recycled view is given, and keeps its child views in a ViewHolder stored
 * as the view's tag. It then fills in the shop logo, name and score. The data list is the same
 * instance the owning FavoriteShopFragment edits, so the fragment must call notifyDataSetChanged
 * after changing it. A tap on the delete icon is passed back to the fragment's
 * onDeleteButtonClicked with the row position, and a tap on the shop bar logs analytics and opens
 * the shop page.
 */
package com.jd.jalvadex.member.favorite;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.member.address.AddressRelaLayout;
import com.jd.jalvadex.member.bean.FavoriteShopDetails;
import com.jd.jalvadex.shop.ShopInfoActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.thirdpart.waterfall.ImageCache;
import com.thirdpart.waterfall.ImageFetcher;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class FavoriteShopAdapter extends BaseAdapter {

	private FavoriteShopFragment favoriteShopFragment;
	private List<FavoriteShopDetails> dataSource;  
	/**
	 * One fetcher per adapter, set up with a placeholder drawable shown while a logo loads and
	 * with an image cache, so logos are not fetched again for every row bind.
	 */
	private ImageFetcher mImageFetcher;

	/**
	 * Only swaps the list reference; the list does not redraw until the caller also calls
	 * notifyDataSetChanged.
	 */
	public void setDataSource(List<FavoriteShopDetails> dataSource) {  
		this.dataSource = dataSource;
	} 

	public FavoriteShopAdapter(FavoriteShopFragment favoriteShopFragment,List<FavoriteShopDetails> dataSource) {
		this.favoriteShopFragment = favoriteShopFragment;
		this.dataSource = dataSource;

		mImageFetcher = new ImageFetcher(favoriteShopFragment.getActivity(),100);
		mImageFetcher.setLoadingImage(R.drawable.img_default_9);
		mImageFetcher.setImageCache(new ImageCache(favoriteShopFragment.getActivity(),"com.jd.jalvadex"));
	}
	@Override
	public int getCount() {
		return dataSource.size();
	}

	@Override
	public FavoriteShopDetails getItem(int position) {
		return dataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across deletes or reloads.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A recycled row already carries its ViewHolder in the tag, so inflation and findViewById
		// run once per physical row, not once per bind.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(favoriteShopFragment.getActivity());

			convertView = inflater.inflate(R.layout.cell_favorite_shop, null);
			holder.addressView = (AddressRelaLayout) convertView.findViewById(R.id.shop_group);
			// 缩略图
			holder.item_image = (ImageView) convertView.findViewById(R.id.item_image);
			// 店铺名称
			holder.item_shop_name = (TextView) convertView.findViewById(R.id.item_shop_name);
			// 店铺评价星号
			holder.shop_score_ratingbar = (RatingBar) convertView.findViewById(R.id.shop_score_ratingbar);
			// 店铺评价文字
			holder.shop_score_txt = (TextView) convertView.findViewById(R.id.shop_score_txt);
			// 删除
			holder.deleteImg = (ImageView) convertView.findViewById(R.id.detele_img);
			holder.barView = (RelativeLayout) convertView.findViewById(R.id.shop_bar);
			holder.deleteBar = (LinearLayout) convertView.findViewById(R.id.detele_bar);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String src = getItem(position).shopLogoPos;
		// The memory cache is checked first so a logo already fetched is shown at once instead of
		// briefly showing the placeholder.
		Bitmap bm = mImageFetcher.getCachedBM(src);
		if (bm != null) {
			holder.item_image.setImageBitmap(bm);
		} else {
			mImageFetcher.loadImage(src, holder.item_image, true);
		}
		holder.item_shop_name.setText(getItem(position).shopName);
		// totalEval is stored as ten times the score, so a value of 45 gives 4.5 stars and the
		// text "4.5".
		holder.shop_score_ratingbar.setRating(getItem(position).totalEval/10.0f);
		holder.shop_score_txt.setText(String.valueOf(getItem(position).totalEval/10.0f));
		// New listeners are created on every bind so that a recycled row carries the position of
		// the record it now shows, not the one it showed before.
		holder.deleteImg.setOnClickListener(new ShopListener(position));
		holder.barView.setOnClickListener(new ShopListener(position));
		
		holder.addressView.setView(null, holder.deleteBar);

		return convertView;
	}

	
	
	class ViewHolder {
		AddressRelaLayout addressView;
		// 缩略图
		ImageView item_image;
		// 店铺名称
		TextView item_shop_name;
		// 店铺评价星号
		RatingBar shop_score_ratingbar;
		// 店铺评价文字
		TextView shop_score_txt;
		// 删除
		ImageView deleteImg;
		RelativeLayout barView;
		LinearLayout deleteBar;
	}
	

	/**
	 * 收藏店铺的删除与进入店铺监听器
	 *
	 */
    class ShopListener implements View.OnClickListener{
    	/**
    	 * Position captured at bind time and used to look up the record again when the click
    	 * happens.
    	 */
    	private int pos;
    	public ShopListener(int pos){
    		this.pos = pos;
    	}
		@Override
		public void onClick(View arg0) {
			// Both clickable views share one listener type, and the clicked view's id decides the
			// action; any other id is ignored.
			switch (arg0.getId()) {
			case R.id.detele_img:
				favoriteShopFragment.onDeleteButtonClicked(pos);;
				break;
			case R.id.shop_bar:
				/**
				 * 20381.31.1每个店铺入口（收藏店铺）
				 */
				PVClick pvClick = new PVClick();
				pvClick.setPtag("20381.31.1");
				// The shop id is sent with the click event so the analytics entry names the shop
				// that was opened.
				pvClick.setClickParams("shop="+getItem(pos).shopId);							
				PVClickAgent.onEvent(pvClick);
				
				Intent intent = new Intent(favoriteShopFragment.getActivity(), ShopInfoActivity.class);
				// The shop id goes into the extra as a string, and the activity is started from
				// the host activity with request code 1.
				intent.putExtra("shopId", String.valueOf(getItem(pos).shopId));
				favoriteShopFragment.getActivity().startActivityForResult(intent, 1);
				
				MobclickAgent.onEvent(favoriteShopFragment.getActivity(), "PP_favoriteShop");
				break;
			default:
				break;
			}
		}
    }
}
