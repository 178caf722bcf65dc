/*
 * Lays the tags out two per row, resolving drawables by name at runtime instead of taking resource
 * ids from the Tag. Each image view gets "tag<id>" as its background and, as its image,
 * "tag<id>_s" when selected or "tag<id>_no" when not. The constructor also decodes a default
 * bitmap and keeps the Resources used for the lookups.
 */
package com.jd.jalvadex.interest;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jd.jalvadex.R;

import java.util.List;

public class ChooseTagListViewAdapter extends BaseAdapter {
    private Context context;
    private List<Tag> tags;
    Bitmap bitmap;
    Resources res;
    public ChooseTagListViewAdapter(Context context, List<Tag> tags) {
        this.context = context;
        this.tags = tags;
        res = context.getResources();
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_default);
    }

    // Each row shows two tags side by side
    @Override
    public int getCount() {
        // The integer division drops a trailing odd tag, so 30 tags give 15 rows.
        return tags.size()/2;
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
    	// Row p shows tags 2p and 2p+1; row 3, for example, shows indices 6 and 7.
    	Tag tagLeft = tags.get(position*2);
    	Tag tagRight = tags.get(position*2+1);
    	
        if (convertView == null) {
        	convertView = LayoutInflater.from(context).inflate(R.layout.choose_tag_listview_item_layout, null);
            
            ViewHolder holder = new ViewHolder();
            holder.left_tag_iv = (ImageView) convertView.findViewById(R.id.left_tag_iv);
            holder.right_tag_iv = (ImageView) convertView.findViewById(R.id.right_tag_iv);
            
            convertView.setTag(holder);
        }
        
        ViewHolder holderInstance = (ViewHolder) convertView.getTag();
        
        // A selected tag with id 22 gets background "tag22" and image "tag22_s"; when it is
        // unselected the image is "tag22_no".
        if(!tagLeft.selected) {
        	holderInstance.left_tag_iv.setBackgroundResource(getDrawableIdByString("tag"+tagLeft.tagId));
	        holderInstance.left_tag_iv.setImageResource(getDrawableIdByString("tag"+tagLeft.tagId+"_no"));
        } else {
        	holderInstance.left_tag_iv.setBackgroundResource(getDrawableIdByString("tag"+tagLeft.tagId));
        	holderInstance.left_tag_iv.setImageResource(getDrawableIdByString("tag"+tagLeft.tagId+"_s"));
        }
        
        
        if(!tagRight.selected) {
        	holderInstance.right_tag_iv.setBackgroundResource(getDrawableIdByString("tag"+tagRight.tagId));
        	holderInstance.right_tag_iv.setImageResource(getDrawableIdByString("tag"+tagRight.tagId+"_no"));
		} else {
			holderInstance.right_tag_iv.setBackgroundResource(getDrawableIdByString("tag"+tagRight.tagId));
			holderInstance.right_tag_iv.setImageResource(getDrawableIdByString("tag"+tagRight.tagId+"_s"));
		}
        
        
        
        return convertView;
    }

    
    public int getDrawableIdByString(String name) {
    	// getIdentifier returns 0 when no drawable in package "com.jd.jalvadex" has this name.
    	return res.getIdentifier(name, "drawable","com.jd.jalvadex");
	}

	/**
	 * Holds the left and right image views of a row so that recycled rows skip findViewById.
	 */
	private class ViewHolder {
    	ImageView left_tag_iv;
    	ImageView right_tag_iv;
    }
}
