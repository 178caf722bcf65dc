/*
 * Shows favorite items as image-only rows. Each row's RoundCornerImageView gets the item's itemPic
 * through an ImageFetcher, with img_default_9 shown while loading. Each adapter instance creates
 * its own fetcher and attaches to it an ImageCache built with the name "com.jd.jalvadex".
 */
package com.jd.jalvadex.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jd.jalvadex.R;
import com.jd.jalvadex.member.bean.FavoriteItemsPo;
import com.jd.jalvadex.view.RoundCornerImageView;
import com.thirdpart.waterfall.ImageCache;
import com.thirdpart.waterfall.ImageFetcher;

import java.util.List;

public class FavoriteConnodityAdapter extends BaseAdapter {

    private List<FavoriteItemsPo> favoriteItemsPoList;

    private LayoutInflater mInflater;

    private ImageFetcher mImageFetcher;

    public FavoriteConnodityAdapter(Context context , List<FavoriteItemsPo> favoriteItemsPoList){
        this.favoriteItemsPoList = favoriteItemsPoList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The fetcher and its cache are made once here and then shared by every row this adapter
        // binds.
        mImageFetcher = new ImageFetcher(context , 120);
        mImageFetcher.setImageCache(new ImageCache(context, "com.jd.jalvadex"));

    }

    @Override
    public int getCount() {
        return favoriteItemsPoList.size();
    }

    @Override
    public FavoriteItemsPo getItem(int position) {
        return favoriteItemsPoList.get(position);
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
            convertView = mInflater.inflate(R.layout.favorite_connodity_item_layout, null);
            // The image view is the only child the holder caches, so rows carry no text.
            holder.iconImg = (RoundCornerImageView) convertView.findViewById(R.id.memeber_favorite_connodity_item_icon_img);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // The placeholder is set before each load, so a recycled row shows the default image
        // instead of the previous item's picture until the new one arrives.
        mImageFetcher.setLoadingImage(R.drawable.img_default_9);
        mImageFetcher.loadImage(getItem(position).itemPic, holder.iconImg , true);
        return convertView;
    }

    class ViewHolder{
        RoundCornerImageView iconImg;
    }
}
