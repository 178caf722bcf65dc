package com.jd.jalvadex.interest;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jd.jalvadex.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChooseTagGridViewAdapter extends BaseAdapter {
    private Activity context;
    private ImageLoader imageLoader;
    private List<Tag> tags;
    /**
     * The cell side in pixels, applied as both the minimum and the maximum size of both image
     * views.
     */
    private int width;
    private int height;

    public ChooseTagGridViewAdapter(Activity context, List<Tag> tags) {
        this.context = context;
        this.tags = tags;
        imageLoader = ImageLoader.getInstance();
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int deviceWidth = dm.widthPixels;
        // A 1080 px wide screen gives cells of 540 by 540 px, two per row.
        height = deviceWidth / 2;
        width = height;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new cell is inflated and sized only when no recycled view is given; otherwise the
        // ViewHolder stored in the view's tag is reused.
        if (convertView == null) {
        	holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.choose_tag_gridview_item_layout, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.tag_iv);
            holder.ivBG = (ImageView) convertView.findViewById(R.id.tag_iv_bg);
            holder.iv.setMaxWidth(width);
            holder.iv.setMinimumWidth(width);
            holder.iv.setMaxHeight(height);
            holder.iv.setMinimumHeight(height);
            
            holder.ivBG.setMaxWidth(width);
            holder.ivBG.setMinimumWidth(width);
            holder.ivBG.setMaxHeight(height);
            holder.ivBG.setMinimumHeight(height);
            
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }
        
        Tag tag = tags.get(position);
        // The background is loaded whatever the state; only the overlay depends on tag.selected.
        imageLoader.displayImage("drawable://"+tag.resBgId, holder.ivBG);
        if(tag.selected) {
        	imageLoader.displayImage("drawable://"+tag.resSelectId, holder.iv);
        } else {
        	imageLoader.displayImage("drawable://"+tag.resUnSelectId, holder.iv);
        }
        return convertView;
    }
    
    /**
     * ChooseTagActivity passes the tapped grid child, so the holder set by getView is found in its
     * tag. The overlay is then reloaded from the Tag's current selected flag, which must already
     * be toggled.
     */
    public void updateView(View v, int itemIndex){
    	ViewHolder holder = null;
        if (v == null) {
        	holder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.choose_tag_gridview_item_layout, null);
            holder.iv = (ImageView) v.findViewById(R.id.tag_iv);
            holder.ivBG = (ImageView) v.findViewById(R.id.tag_iv_bg);
            holder.iv.setMaxWidth(width);
            holder.iv.setMinimumWidth(width);
            holder.iv.setMaxHeight(height);
            holder.iv.setMinimumHeight(height);
            
            holder.ivBG.setMaxWidth(width);
            holder.ivBG.setMinimumWidth(width);
            holder.ivBG.setMaxHeight(height);
            holder.ivBG.setMinimumHeight(height);
            
            v.setTag(holder);
        } else {
        	holder = (ViewHolder) v.getTag();
        }
        
        Tag tag = tags.get(itemIndex);
        imageLoader.displayImage("drawable://"+tag.resBgId, holder.ivBG);
        if(tag.selected) {
        	imageLoader.displayImage("drawable://"+tag.resSelectId, holder.iv);
        } else {
        	imageLoader.displayImage("drawable://"+tag.resUnSelectId, holder.iv);
        }
    }
    
    /**
     * Caches the two image views of a cell so that rebinding does not repeat findViewById.
     */
    class ViewHolder {
    	ImageView iv;
    	ImageView ivBG;
    }
}
