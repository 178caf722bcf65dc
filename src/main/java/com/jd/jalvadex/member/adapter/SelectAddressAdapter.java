/*
 * Lists region names, one text row per RegionInfo, recycling rows through a ViewHolder. A null
 * list becomes empty, so the list shows nothing.
 */
package com.jd.jalvadex.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.common.RegionInfo;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private List<RegionInfo> areaList;

	public SelectAddressAdapter(Context context, List<RegionInfo> areaList) {
		this.areaList = areaList;
		// Replacing null with an empty list makes getCount return 0 instead of throwing.
		if(this.areaList == null){
			this.areaList = new ArrayList<RegionInfo>();
		}
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return areaList.size();
	}

	public RegionInfo getItem(int position) {
		return areaList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.cell_address_select, null);
			holder.tipTxt = (TextView) convertView.findViewById(R.id.member_interest_tip_item_name_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only the region's name is shown, and it is overwritten on every bind so recycled rows
		// stay correct.
		holder.tipTxt.setText(getItem(position).name);
		
		return convertView;
	}
	
	class ViewHolder {
		TextView tipTxt;
	}
}
