/*
 * Adapts a list of groups to a list view in reverse order, so row 0 shows the last group. Each row
 * is inflated once and later reused through a holder kept in the view's tag. Images load through
 * one FinalBitmap instance created from the constructor's context.
 */
package com.jd.jalvadex.home.level2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.home.entity.GimcrackGroup;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class GimcrackListAdapter extends BaseAdapter {
    private List<GimcrackGroup> gimcrackGroups ;
    private Context context ;
    private FinalBitmap finalBitmap ;
    public GimcrackListAdapter(Context context,List<GimcrackGroup> gimcrackGroups){
        this.context = context ;
        this.gimcrackGroups = gimcrackGroups ;
        // One FinalBitmap is created per adapter and used for every row's image.
        finalBitmap = FinalBitmap.create(this.context);
    }
    @Override
    public int getCount() {
        return gimcrackGroups.size();
    }

    @Override
    public Object getItem(int i) {
        return gimcrackGroups.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null ;
        // Rows are mirrored: with 5 groups, row 0 reads index 4, row 2 reads index 2 and row 4
        // reads index 0.
        GimcrackGroup gimcrackGroup = gimcrackGroups.get(gimcrackGroups.size()-i-1);
        if(view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.layout_gimcrack_list_item,null);
            holder.img_iv = (ImageView)view.findViewById(R.id.img_iv);
            holder.name_txt = (TextView)view.findViewById(R.id.name_txt);
            holder.date_txt = (TextView)view.findViewById(R.id.date_txt);
            view.setTag(holder);
        }
        // The holder is still null only when a recycled view was passed in. In that case it comes
        // from the tag set when that view was first inflated.
        if(holder == null){
            holder = (ViewHolder)view.getTag();
        }
        // Image, name and date are set only when the group has at least one sub entry, and are
        // cleared otherwise. The image comes from the first sub entry.
        if(gimcrackGroup != null && gimcrackGroup.sub != null && gimcrackGroup.sub.size() > 0){
            finalBitmap.display(holder.img_iv, gimcrackGroup.sub.get(0).img);
            holder.name_txt.setText(gimcrackGroup.goodsName);
            holder.date_txt.setText(gimcrackGroup.goodsDate);
        }else{
            // Clearing is needed because a recycled row would otherwise keep the previous group's
            // image and text.
            holder.img_iv.setImageDrawable(null);
            holder.name_txt.setText("");
            holder.date_txt.setText("");
        }
        return view;
    }

    /**
     * Caches a row's three child views so that findViewById runs only when the row is inflated.
     */
    private class ViewHolder{
        TextView date_txt,name_txt ;
        ImageView img_iv ;
    }
}
