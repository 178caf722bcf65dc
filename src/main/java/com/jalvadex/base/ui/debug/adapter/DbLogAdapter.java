/*
 * Lists the db log's lines as childless groups. Every call re-reads and splits LogManager's text,
 * so new lines show after notifyDataSetChanged and no copy is held here.
 */
package com.jalvadex.base.ui.debug.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.jalvadex.base.ui.debug.LogManager;

/**
 * The lines of the "db" log, one group each.
 */
public class DbLogAdapter extends BaseExpandableListAdapter {
	private Context context;

	public DbLogAdapter(Context context) {
		this.context = context;
	}

	/**
	 * E.g. "a\nb\n" gives 2 rows because split drops trailing empty strings; without the empty
	 * check, an empty log would give one blank row.
	 */
	private String[] lines() {
		String log = LogManager.getLog("db").toString();
		return log.length() == 0 ? new String[0] : log.split("\n");
	}

	@Override
	public int getGroupCount() {
		return lines().length;
	}

	/**
	 * Groups have no children, so the child methods below only return placeholders.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return lines()[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are positions, which point at different lines once the log is cleared.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Reuses a recycled TextView when one is passed in.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// Raw pixels, not dp, so the indent looks smaller on dense screens.
		tv.setPadding(40, 10, 10, 10);
		tv.setText(lines()[groupPosition]);
		return tv;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
