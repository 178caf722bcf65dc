package com.jd.jalvadex.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.member.bean.FavoriteShopDetails;
import com.jd.jalvadex.view.RoundCornerImageView;
import com.thirdpart.waterfall.ImageCache;
import com.thirdpart.waterfall.ImageFetcher;

import java.util.List;

/**
 * Binds favorite shops to rows that show a shop name and a logo. The logo is loaded from
 * shopLogoPos through an ImageFetcher that has its own ImageCache. Recycled rows reuse the
 * ViewHolder stored in the view tag, and every bind rewrites both the name and the image.
 */
public class FavoriteShopAdapter extends BaseAdapter {

    private List<FavoriteShopDetails> favoriteShopDetailList;

    private LayoutInflater mInflater;

    private ImageFetcher mImageFetcher;

    public FavoriteShopAdapter(Context context , List<FavoriteShopDetails> favoriteShopDetailList){
        this.favoriteShopDetailList = favoriteShopDetailList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fetcher and cache are built for each adapter, so two of these adapters do not share
        // this fetcher.
        mImageFetcher = new ImageFetcher(context , 120);
        mImageFetcher.setImageCache(new ImageCache(context, "com.jd.jalvadex"));
    }

    @Override
    public int getCount() {
        return favoriteShopDetailList.size();
    }

    @Override
    public FavoriteShopDetails getItem(int position) {
        return favoriteShopDetailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.favorite_shop_item_layout, null);
            holder.iconImg = (RoundCornerImageView) convertView.findViewById(R.id.memeber_favorite_shop_item_icon_img);
            holder.shopNameTxt = (TextView) convertView.findViewById(R.id.memeber_favorite_shop_item_name_txt);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Setting the name on every bind keeps a recycled row from showing the shop it held
        // before.
        holder.shopNameTxt.setText(getItem(position).shopName);
        // The default image is set just before loading, so it covers the logo slot while the fetch
        // runs.
        mImageFetcher.setLoadingImage(R.drawable.img_default_9);
        mImageFetcher.loadImage(getItem(position).shopLogoPos, holder.iconImg , true);
        return convertView;
    }

    class ViewHolder{
        RoundCornerImageView iconImg;
        TextView shopNameTxt;
    }
}
