/*
 * Binds the favorite product list to rows of a pull-to-refresh list; each row shows the item
 * image, title, count and formatted price, and carries tap handlers. Tapping the row opens the
 * product detail screen unless the item's state is 2. Tapping the delete icon hands the position
 * back to the owning fragment, which sends the delete request. The item list is the fragment's own
 * list, held by reference, so the fragment's changes show up after notifyDataSetChanged or after a
 * new adapter is set.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.member.address.AddressRelaLayout;
import com.jd.jalvadex.member.bean.FavoriteItemsPo;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.CommonProgressDialog;
import com.jd.jalvadex.view.RoundCornerImageView;
import com.thirdpart.waterfall.ImageCache;
import com.thirdpart.waterfall.ImageFetcher;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class FavoriteProductAdapter extends BaseAdapter {
	
	/**
	 * This list is shared with FavoriteProductFragment. getCount and getItem read it directly, so
	 * it must not be null.
	 */
	private List<FavoriteItemsPo> dataSource;
	private FavoriteProductFragment favoriteProductFragment;
	private ImageFetcher mImageFetcher;

	public FavoriteProductAdapter(FavoriteProductFragment favoriteProductFragment, List<FavoriteItemsPo> Products) {
		this.favoriteProductFragment = favoriteProductFragment;
		this.dataSource = Products;
		// The fetcher and its cache both take the fragment's activity, so the adapter can only be
		// built once the fragment is attached, as onActivityCreated does.
		mImageFetcher = new ImageFetcher(favoriteProductFragment.getActivity(), 120);
		mImageFetcher.setLoadingImage(R.drawable.img_default_9);
		mImageFetcher.setImageCache(new ImageCache(favoriteProductFragment.getActivity(), "com.jd.jalvadex"));
	}

	public void setDataSource(List<FavoriteItemsPo> Products) {
		this.dataSource = Products;
	}
	
	@Override
	public int getCount() {
		return dataSource.size();
	}

	@Override
	public FavoriteItemsPo getItem(int i) {
		return dataSource.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		final FavoriteItemsPo FavoriteItemsPo = dataSource.get(i);
		ViewHolder mHolder;
		// A fresh row is inflated and its child lookups are stored in a ViewHolder tag; a recycled
		// row reuses that holder.
		if(view == null){
			mHolder = new ViewHolder();
			view = LayoutInflater.from(favoriteProductFragment.getActivity()).inflate(R.layout.cell_favorite_product, null);
			mHolder.addressView = (AddressRelaLayout) view.findViewById(R.id.product_group);
			mHolder.item_image = (RoundCornerImageView) view.findViewById(R.id.item_image);
			mHolder.item_name_txt = (TextView) view.findViewById(R.id.item_name_txt);
			mHolder.favorite_num_txt = (TextView) view.findViewById(R.id.favorite_num_txt);
			mHolder.item_price = (TextView) view.findViewById(R.id.item_price);
			mHolder.deleteImg=(ImageView) view.findViewById(R.id.detele_img);
			mHolder.barView=(RelativeLayout) view.findViewById(R.id.product_bar);
			mHolder.deleteBar=(LinearLayout) view.findViewById(R.id.detele_bar);
			view.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) view.getTag();
		}
		
		String src = FavoriteItemsPo.itemPic;
		// A cached bitmap is set at once; otherwise the fetcher loads the image into the view
		// later.
		Bitmap bm = mImageFetcher.getCachedBM(src);
		if (bm != null) {
			mHolder.item_image.setImageBitmap(bm);
		} else {
			mImageFetcher.loadImage(src, mHolder.item_image, true);
		}

		mHolder.item_name_txt.setText(FavoriteItemsPo.itemTitle);
		mHolder.favorite_num_txt.setText(FavoriteItemsPo.storeNum + "");
		mHolder.item_price.setText(FormatConversionTool.jalvadexPriceFormat(FavoriteItemsPo.price));
		// New listeners capture this bind's position, so a recycled row never keeps the position
		// of the item it showed before.
		mHolder.deleteImg.setOnClickListener(new ProductListener(i));
		mHolder.barView.setOnClickListener(new ProductListener(i));
		
		mHolder.addressView.setView(null, mHolder.deleteBar);
		
		return view;
	}


	class ViewHolder{
		AddressRelaLayout addressView;
		RoundCornerImageView item_image;
		TextView item_name_txt;
		TextView favorite_num_txt;
		TextView item_price;
		ImageView deleteImg;
		RelativeLayout barView;
		LinearLayout deleteBar;
	}
	
	class ProductListener implements View.OnClickListener{
		private int pos;
		
		public ProductListener(int pos){
			this.pos=pos;
		}

		@Override
		public void onClick(View arg0) {
			// Row taps and delete taps log the same click event with the item id before branching
			// on the tapped view.
			PVClick pvClick = new PVClick();
			pvClick.setPtag("20381.30.1");
			pvClick.setClickParams("sku=" + getItem(pos).itemId);
			PVClickAgent.onEvent(pvClick);
			switch(arg0.getId()){
			case R.id.product_bar:
				// The item is looked up by position at tap time. State 2 shows an auto-dismissing
				// message instead of opening the detail screen.
				if(getItem(pos).state == 2) {
					CommonProgressDialog.showAutoDismissDialog(favoriteProductFragment.getActivity(), "您选择的商品已被删除");
				} else {
					Intent intent=new Intent(favoriteProductFragment.getActivity(), ProductInfo12Activity.class);
					intent.putExtra("itemCode", getItem(pos).itemId);
					// The detail screen is started from the activity with request code 1, so its
					// result reaches FavoriteActivity.onActivityResult, which passes it on to both
					// fragments.
					favoriteProductFragment.getActivity().startActivityForResult(intent, 1);
					MobclickAgent.onEvent(favoriteProductFragment.getActivity(), "PP_favoriteProduct");
				}
				break;
				
			case R.id.detele_img:
				favoriteProductFragment.onDeleteButtonClicked(pos);
				break;
			}
			
		}
	}
}
