/*
 * Renders a shipment tracking timeline from a LogisticsArrayList, which also carries the carrier
 * name and the delivery id. Only the first row shows the head bar with those two values. Every row
 * shows its description, a date bar when the entry asks for one, and a separator that is hidden on
 * the last row. Date and time are cut out of the entry's strings by fixed offsets.
 */
package com.jd.jalvadex.member.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.member.bean.LogisticsInfo;
import com.jd.jalvadex.member.order.LogisticsArrayList;

public class LogisticsAdapter extends BaseAdapter {

    /**
     * Besides list access, this list supplies getCompanyName and getDeliverId, which fill the head
     * bar.
     */
    private LogisticsArrayList<LogisticsInfo> logisticsInfoList;

    private LayoutInflater mInflater;

    public LogisticsAdapter(Context context , LogisticsArrayList<LogisticsInfo> logisticsInfoList){
        this.logisticsInfoList = logisticsInfoList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return logisticsInfoList.size();
    }

    @Override
    public LogisticsInfo getItem(int position) {
        return logisticsInfoList.get(position);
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
            convertView = mInflater.inflate(R.layout.logistics_item_layout, null);

            holder.headBar = (RelativeLayout) convertView.findViewById(R.id.logistics_item_head_bar);
            holder.dateBar = (RelativeLayout) convertView.findViewById(R.id.logistics_item_date_bar);

            holder.separateLineView = (TextView) convertView.findViewById(R.id.logistics_item_separate_line);

            holder.companyNameTxt = (TextView) convertView.findViewById(R.id.logistics_item_head_compony_name_txt);
            holder.dealCodeTxt = (TextView) convertView.findViewById(R.id.logistics_item_head_dell_code_txt);

            holder.dateTxt = (TextView) convertView.findViewById(R.id.logistics_item_date_txt);
            holder.timeTxt = (TextView) convertView.findViewById(R.id.logistics_item_time_txt);

            holder.descTxt = (TextView) convertView.findViewById(R.id.logistics_item_desc_txt);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();

        }

        // The head bar is set both ways because a recycled view may have come from row 0.
        if(0 == position){
            holder.headBar.setVisibility(View.VISIBLE);
        }else{
            holder.headBar.setVisibility(View.GONE);
        }

        LogisticsInfo logisticsInfo = getItem(position);
        // A null entry returns early. The date bar, separator and texts then keep whatever a
        // recycled view last showed.
        if(logisticsInfo == null){
            return convertView;
        }


        // The per-entry showInterval flag decides whether the date bar is shown.
        if(logisticsInfo.showInterval){
            holder.dateBar.setVisibility(View.VISIBLE);
        }else{
            holder.dateBar.setVisibility(View.GONE);
        }

        // On the last row the separator is made INVISIBLE rather than GONE, so the row keeps its
        // height.
        if(getCount() - 1 == position){
            holder.separateLineView.setVisibility(View.INVISIBLE);
        }else{
            holder.separateLineView.setVisibility(View.VISIBLE);
        }

        // These are written on every row, though only row 0 shows the head bar.
        holder.companyNameTxt.setText(logisticsInfoList.getCompanyName());
        holder.dealCodeTxt.setText(logisticsInfoList.getDeliverId());


        holder.descTxt.setText(logisticsInfo.desc);

        //月.日  时:分
        holder.dateTxt.setText("");
        // Both texts are cleared first, so a skipped or failed cut leaves them blank instead of
        // showing a recycled row's values.
        holder.timeTxt.setText("");
        try{
            if(!TextUtils.isEmpty(logisticsInfo.date)){
                // Characters 5 to 9 are kept and "-" becomes ".". A date in the form yyyy-MM-dd
                // becomes MM.dd.
                String date = logisticsInfo.date.substring(5, 10).replace("-", ".");
                holder.dateTxt.setText(date);
            }

            if(!TextUtils.isEmpty(logisticsInfo.time)){
                // The first five characters are kept, so HH:mm:ss becomes HH:mm.
                String time = logisticsInfo.time.substring(0, 5);
                holder.timeTxt.setText(time);
            }
        }catch (StringIndexOutOfBoundsException e){
            e.printStackTrace();
        }

        return convertView;
    }

    class ViewHolder{
        RelativeLayout headBar;
        RelativeLayout dateBar;

        TextView separateLineView;

        TextView companyNameTxt;
        TextView dealCodeTxt;

        TextView dateTxt;
        TextView timeTxt;

        TextView descTxt;
    }
}
