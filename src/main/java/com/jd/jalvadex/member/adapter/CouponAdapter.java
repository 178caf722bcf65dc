/*
 * Binds CashPlaInfo coupons to list rows that show an amount, an optional state line and a type
 * label. Rows are recycled: the ViewHolder made at first inflation is stored as the view tag and
 * fetched again on reuse. The list passed in is held, not copied, so its size sets the row count.
 */
package com.jd.jalvadex.member.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.member.bean.CashPlaInfo;

import java.util.List;

/**
 * 优惠券管理页面ListView
 *
 */
public class CouponAdapter extends BaseAdapter{

    private List<CashPlaInfo> couponList;

    private LayoutInflater mInflater;

    public CouponAdapter(Context context , List<CashPlaInfo> couponList){
        this.couponList = couponList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return couponList.size();
    }

    @Override
    public CashPlaInfo getItem(int position) {
        return couponList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The price is parsed with Integer.parseInt, formatted by
        // FormatConversionTool.jalvadexPriceFormat, and stripped of ".00". A formatted "50.00"
        // shows as "50", and a non-numeric price throws NumberFormatException.
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.coupon_item_layout, null);

            holder.priceTxt = (TextView) convertView.findViewById(R.id.memeber_coupon_item_price_txt);
            holder.timeTxt = (TextView) convertView.findViewById(R.id.memeber_coupon_item_time_txt);
            holder.nameTxt = (TextView) convertView.findViewById(R.id.memeber_coupon_item_name_txt);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        //金额
        holder.priceTxt.setText(FormatConversionTool.jalvadexPriceFormat(Integer.parseInt(getItem(position).price)).replace(".00", ""));
        // The state field fills the time text. Only null hides the view, so an empty string still
        // shows a blank visible line.
        String tv = getItem(position).state;
        //时间
        if(tv == null ){
            holder.timeTxt.setVisibility(View.GONE);
        }else{
            // Visibility is reset both ways because a recycled row may arrive hidden.
            holder.timeTxt.setVisibility(View.VISIBLE);
            holder.timeTxt.setText(tv);
        }

        String text = getItem(position).name;
        if(!TextUtils.isEmpty(text)){
            if(6 < text.length()){
                text = text.substring(0 , 4) +"...";
            }
        }

        // A flag of 0 shows "代金券", and any other value shows "店铺优惠券".
        if(getItem(position).flag == 0){//现金券
            holder.nameTxt.setText("代金券");
        }else{//优惠券
            holder.nameTxt.setText("店铺优惠券");
        }
        return convertView;
    }

    class ViewHolder {
        //描述
        TextView nameTxt;
        //金额
        TextView priceTxt;
        TextView timeTxt;
    }
}
