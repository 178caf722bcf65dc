/*
 * Lists interest tags that are given as int ids. Each row shows the string resource that
 * InterestTagEnum maps its id to. The array passed in sets the row count and is held, not copied.
 */
package com.jd.jalvadex.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.member.tag.InterestTagEnum;

public class InterestTipAdapter  extends BaseAdapter {

    private int[] tagIds;

    private LayoutInflater mInflater;

    /**
     * The context is kept only so getView can resolve the tag's string resource.
     */
    private Context context;

    public InterestTipAdapter(Context context , int[] tagIds){
        this.context = context;
        this.tagIds = tagIds;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return tagIds.length;
    }

    @Override
    public Integer getItem(int position) {
        // Returns the raw tag id, boxed as an Integer, not the label text.
        return tagIds[position];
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
            convertView = mInflater.inflate(R.layout.interest_tip_item_layout, null);

            holder.tipTxt = (TextView) convertView.findViewById(R.id.member_interest_tip_item_name_txt);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // The label is looked up on every bind, so a recycled row always shows the tag for its
        // current position.
        InterestTagEnum interestTagEnum = InterestTagEnum.getInterestTagEnum(tagIds[position]);
        holder.tipTxt.setText(context.getString(interestTagEnum.getResId()));
        return convertView;
    }

    class ViewHolder{
        TextView tipTxt;
    }
}
