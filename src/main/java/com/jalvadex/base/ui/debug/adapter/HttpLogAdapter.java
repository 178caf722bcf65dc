/*
 * Shows HTTP records in an expandable list, one URL per group with the params and the response as
 * its two children. It keeps the list it is given and reads it on each call, so with
 * LogManager.getHttpLogs() new requests appear after notifyDataSetChanged.
 */
package com.jalvadex.base.ui.debug.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.jalvadex.base.ui.debug.LogManager;

import java.util.List;

/**
 * One group per request (its URL), its children the params and the response.
 */
public class HttpLogAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * Held by reference, not copied.
	 */
	private List<LogManager.HttpLog> logs;

	public HttpLogAdapter(Context context, List<LogManager.HttpLog> logs) {
		this.context = context;
		this.logs = logs;
	}

	@Override
	public int getGroupCount() {
		return logs.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Fixed at two: child 0 is the params, child 1 the response.
		return 2;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return logs.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		LogManager.HttpLog log = logs.get(groupPosition);
		// Any position other than 0 gives the response; a null field prints as "null", e.g.
		// "params: null".
		return childPosition == 0 ? "params: " + log.params : "response: " + log.response;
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
	 * Uses positions as ids, which change when the list is cleared.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Reuses a recycled TextView when one is passed in.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		tv.setPadding(40, 10, 10, 10);
		tv.setText(logs.get(groupPosition).url);
		return tv;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// Left padding of 60 px against the group's 40 px indents each child under its URL.
		tv.setPadding(60, 5, 10, 5);
		// getChild returns a String here, so the cast holds.
		tv.setText((String) getChild(groupPosition, childPosition));
		return tv;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children can be selected, unlike DbLogAdapter's rows.
		return true;
	}
}
