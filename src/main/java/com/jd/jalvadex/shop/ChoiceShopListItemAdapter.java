/*
 * Binds a list of Goods to rows that show a picture and a formatted price, and opens a product
 * detail screen when a row's icon bar is tapped. getView reuses inflated rows through a ViewHolder
 * kept in the view's tag, loads each item's picture through one ImageFetcher shared by every row,
 * and attaches a listener that carries the row's position. The listener looks the item up in the
 * adapter's current list only when tapped, so swapping the list with setGoodses also changes what
 * an existing row's listener opens.
 */
package com.jd.jalvadex.shop;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.shop.entity.Goods;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.RoundCornerImageView;
import com.thirdpart.waterfall.ImageCache;
import com.thirdpart.waterfall.ImageFetcher;

import java.util.ArrayList;

public class ChoiceShopListItemAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Goods> goodses;
    private LayoutInflater mInflater;

    private ImageFetcher mImageFetcher;

    public ChoiceShopListItemAdapter(Context context, ArrayList<Goods> goodses) {
        this.context = context;
        this.goodses = goodses;

        this.mInflater = LayoutInflater.from(context);

        // Built once here and shared by every row that getView binds, together with the cache
        // attached on the next line.
        mImageFetcher = new ImageFetcher(context, 120);
        mImageFetcher.setImageCache(new ImageCache(context, "com.jd.jalvadex"));
    }

    /**
     * Replaces the backing list that getCount, getItem and every click listener read from; the
     * list must not be null, since getCount calls size on it.
     */
    public void setGoodses(ArrayList<Goods> goodses) {
        this.goodses = goodses;
    }

    @Override
    public int getCount() {
        return goodses.size();
    }

    @Override
    public Goods getItem(int position) {
        return goodses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes whenever the list is reordered or
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated and its views looked up only once; a recycled row brings its holder
        // back through the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.choice_shop_list_pro_item_layout, null);
            holder.iconImg = (RoundCornerImageView) convertView.findViewById(R.id.memeber_favorite_connodity_item_icon_img);
            holder.priceTxt = (TextView) convertView.findViewById(R.id.choice_shop_connodity_price_txt);
            holder.iconBar = (LinearLayout) convertView.findViewById(R.id.choice_shop_icon_bar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set again before every load because the fetcher is shared by all rows.
        mImageFetcher.setLoadingImage(R.drawable.img_default_9);
        mImageFetcher.loadImage(getItem(position).pic, holder.iconImg, true);
        // The price text is a fixed prefix character followed by the price as formatted by
        // FormatConversionTool.
        String price = "\uffe5" + FormatConversionTool.jalvadexPriceFormat(getItem(position).price);
        holder.priceTxt.setText(price);
        // A new listener per bind captures this row's position, so a recycled row never keeps the
        // index of the item it showed before.
        holder.iconBar.setOnClickListener(new connodityListener(position));
        return convertView;
    }

    class ViewHolder {
        RoundCornerImageView iconImg;
        TextView priceTxt;
        LinearLayout iconBar;
    }

    class connodityListener implements View.OnClickListener {

        private int index;

        connodityListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // The click is logged with the item's ic as the sku parameter before the detail screen
            // is opened.
            PVClick pvClick = new PVClick();
            pvClick.setPtag("20381.51.4");
            pvClick.setClickParams("sku=" + getItem(index).ic);
            PVClickAgent.onEvent(pvClick);

            // The detail screen receives the item's ic under "itemCode" and is started from the
            // context given to the constructor, so that context must be able to start activities.
            Intent intent = new Intent(context, ProductInfo12Activity.class);
            intent.putExtra("itemCode", getItem(index).ic);
            context.startActivity(intent);
        }
    }

}
