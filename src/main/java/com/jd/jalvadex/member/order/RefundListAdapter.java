/*
 * Adapts the shared list of refund rows to a list view, inflating one row layout per new view and
 * filling it from the entry at that position. A ViewHolder stored in each row's tag keeps the
 * looked-up child views, so recycled rows skip findViewById(). Product images load through one
 * ImageFetcher per adapter, backed by an image cache named after the app package.
 */
package com.jd.jalvadex.member.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.member.bean.RefundListItemInfo;
import com.jd.jalvadex.view.RoundCornerImageView;
import com.thirdpart.waterfall.ImageCache;
import com.thirdpart.waterfall.ImageFetcher;

import java.util.List;

/**
 * 退款单adapter
 * 
 */
public class RefundListAdapter extends BaseAdapter {

    /**
     * Holds the caller's list itself, so entries added elsewhere appear after
     * notifyDataSetChanged().
     */
    private List<RefundListItemInfo> refundInfoList;
    private Context context;
    private ImageFetcher mImageFetcher;

    /**
     * The activity builds a new adapter on each reload, so each reload also creates a new fetcher
     * and cache.
     */
    public RefundListAdapter(Context context, List<RefundListItemInfo> refundInfoList) {
        this.context = context;
        this.refundInfoList = refundInfoList;
        // 获取图片加载实例
        mImageFetcher = new ImageFetcher(context, 240);
        mImageFetcher.setImageCache(new ImageCache(context, "com.jd.jalvadex"));
    }

    /**
     * Only swaps the reference; the caller must still call notifyDataSetChanged() for the list to
     * redraw.
     */
    public void setData(List<RefundListItemInfo> refundInfoList) {
        this.refundInfoList = refundInfoList;
    }

    @Override
    public int getCount() {
        return refundInfoList.size();
    }

    @Override
    public RefundListItemInfo getItem(int position) {
        return refundInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change when rows are added before a row or
        // the list is reloaded.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // child views are cached in a new holder; otherwise the holder is read back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.refund_list_item_html_layout, null);
            
            holder.iconImg = (RoundCornerImageView) convertView
                    .findViewById(R.id.order_list_item_icon_img);
            holder.refundStateTxt = (TextView) convertView.findViewById(R.id.tv_refund_state);
            holder.connodityNameTxt = (TextView) convertView
                    .findViewById(R.id.order_list_item_title_txt);
            holder.sttrTxt = (TextView) convertView.findViewById(R.id.order_list_item_shop_txt);
            holder.connodityCountTxt = (TextView) convertView.findViewById(R.id.tv_connodity_count);
            holder.connodityPriceTxt = (TextView) convertView
                    .findViewById(R.id.order_list_item_price_txt);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        final RefundListItemInfo refundInfo = getItem(position);
        // Set on every bind, so the size 140 replaces the 240 given to the constructor before any
        // image is loaded.
        mImageFetcher.setImageSize(140);
        mImageFetcher.setLoadingImage(R.drawable.img_default_9);
        mImageFetcher.loadImage(refundInfo.itemPic80, holder.iconImg);
        holder.refundStateTxt.setText(refundInfo.refundStateDesc);
        holder.connodityNameTxt.setText(refundInfo.itemName);
        holder.sttrTxt.setText(refundInfo.stockAttr);
        // E.g. itemDealCount 3 shows "x3"; the price below is formatted by FormatConversionTool
        // from the integer itemDealPrice.
        holder.connodityCountTxt.setText("x" + String.valueOf(refundInfo.itemDealCount));
        holder.connodityPriceTxt.setText("￥"
                + FormatConversionTool.jalvadexPriceFormat(refundInfo.itemDealPrice));
        
        return convertView;
    }

    class ViewHolder {
        RoundCornerImageView iconImg; // 商品图标
        TextView refundStateTxt; // 退款状态
        TextView connodityNameTxt;
        TextView sttrTxt;
        TextView shopNameTxt; // 卖家店铺名称
        TextView connodityCountTxt;
        TextView connodityPriceTxt;
        TextView connodityTotalPriceTxt;
        TextView refundToBuyerPriceTxt;
    }
}
