/*
 * Lists every ReportResonType value in declaration order, one row per value, with a selected or
 * unselected icon. index marks the single checked row; ReportActivity sets it and reads it
 * directly, and -1 means nothing is checked.
 */
package com.jd.jalvadex.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jalvadex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报--举报原因列表 Adapter
 */

public class ReportListAdapter extends BaseAdapter {

	/**
	 * The default of -1 means no reason is chosen, and ReportActivity tests for this value before
	 * calling getCheckType.
	 */
	public int index = -1;
	
	private List <ReportResonType> reportResonTypeList;
	private LayoutInflater mInflater;

	public ReportListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		reportResonTypeList = new ArrayList<ReportResonType>();
		for (ReportResonType reportResonType : ReportResonType.values()) {
			reportResonTypeList.add(reportResonType);
		}
	}

	/**
	 * No range check is done here, and the caller must call notifyDataSetChanged afterwards to
	 * redraw the icons.
	 */
	public void setCheckIndex( int index ){
		this.index = index;
	}
	
	/**
	 * Requires a chosen index, because while index is -1 this call to get throws
	 * IndexOutOfBoundsException.
	 */
	public ReportResonType getCheckType(){
		return reportResonTypeList.get(index);
	}
	
	public int getCount() {
		return reportResonTypeList.size();
	}
	
	public ReportResonType getItem(int position) {
		return reportResonTypeList.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.cell_report_item_layout,
					null);
			holder.iv_report_item = (ImageView) convertView
					.findViewById(R.id.iv_report_item);
			holder.tv_report_item = (TextView) convertView
					.findViewById(R.id.tv_report_item);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only the row whose position equals index gets the selected icon, so at most one row
		// appears checked at a time.
		if( position == index ){
			holder.iv_report_item
			.setImageResource(R.drawable.report_secect);
		}else{
			holder.iv_report_item
			.setImageResource(R.drawable.report_unselect);
		}
		holder.tv_report_item
				.setText(getItem(position).getDes());

		return convertView;
	}

	class ViewHolder {
		ImageView iv_report_item;
		TextView tv_report_item;
	}
}
