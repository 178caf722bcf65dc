/*
 * Binds each VirtualDetailItem in the list to one row of the cell_virtual_order_detail layout.
 * Each row shows an icon that FinalBitmap loads from a fixed image base path joined with the
 * item's logo path, plus the item name, a "×" count and a "￥" price. getCount reports zero for a
 * null list, so a null source gives an empty list. getView reads each row's item straight from the
 * list by position.
 */
package com.jd.jalvadex.virtual.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.view.RoundCornerImageView;
import com.jd.jalvadex.virtual.entity.VirtualDetailItem;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class VirtualOrderDetailAdapter extends BaseAdapter {
    
    private Context mContext;
    
    private List<VirtualDetailItem> dataSource;

    /**
     * Created once from the context in the constructor and reused for every row's icon load.
     */
    FinalBitmap fb;
    
    public VirtualOrderDetailAdapter(Context mContext, List<VirtualDetailItem>dataSource){
        this.mContext = mContext;
        this.dataSource = dataSource;
        fb = FinalBitmap.create(mContext);
    }
    
    @Override
    public int getCount() {
        return dataSource == null? 0: dataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing convertView is inflated; a recycled row is reused, and its views are
        // looked up again by id on every call because no holder is cached.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cell_virtual_order_detail, null);
        }
        
        // The list calls getView only for positions 0 to getCount()-1, so dataSource is non-null
        // whenever this line runs.
        VirtualDetailItem item = dataSource.get(position);
        
        RoundCornerImageView order_list_item_icon_img = (RoundCornerImageView) convertView.findViewById(R.id.order_list_item_icon_img);
        TextView order_list_item_title_txt = (TextView) convertView.findViewById(R.id.order_list_item_title_txt);
        TextView order_list_item_count = (TextView) convertView.findViewById(R.id.order_list_item_count);
        TextView order_list_item_price_txt = (TextView) convertView.findViewById(R.id.order_list_item_price_txt);
        
        // fitemLogo is appended directly to the fixed base path, so it must be a path relative to
        // that base.
        fb.display(order_list_item_icon_img, "http://img7.shop-images.example/2d88b246/"+item.fitemLogo);
        order_list_item_title_txt.setText(item.fitemName);
        // For example, fdealItemCount 3 shows as "×3".
        order_list_item_count.setText("×"+item.fdealItemCount);
        // The raw price goes through jalvadexPriceFormat before the "￥" sign is put in front.
        order_list_item_price_txt.setText("￥"+FormatConversionTool.jalvadexPriceFormat(item.fitemPrice));
        
        return convertView;
    }

}
