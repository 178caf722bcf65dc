/*
 * setItems replaces the rows with a copy of the given list and notifies the view itself, so
 * callers need no separate notifyDataSetChanged. getView binds one Group to each grid cell.
 */
package com.jd.jalvadex.ui.choice.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.task.choice.model.Group;
import com.jd.jalvadex.ui.choice.data.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** The groups of the group grid: logo and name. */
public class GroupAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Held as Parcelable, but the cast in getView needs each element to be a Group, or it throws
	 * ClassCastException.
	 */
	private final List<Parcelable> items = new ArrayList<Parcelable>();

	public GroupAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List<Parcelable> groups) {
		items.clear();
		// A null list leaves the grid empty.
		if (groups != null) {
			items.addAll(groups);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Cells are reused, and the name and logo are set again on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_choice_group, parent, false);
		}
		Group group = (Group) items.get(position);
		((TextView) convertView.findViewById(R.id.item_group_name)).setText(group.getName());
		ImageLoader.getInstance().loadImage(context, group.getLogo(), (ImageView) convertView.findViewById(R.id.item_group_logo));
		return convertView;
	}
}
