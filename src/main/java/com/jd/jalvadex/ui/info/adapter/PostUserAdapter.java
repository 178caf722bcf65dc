/*
 * Adapter over its own list of PostUser. Each row is one ImageView filled by ImageLoader with the
 * user's head url, and setUsers replaces the whole list and refreshes the view.
 */
package com.jd.jalvadex.ui.info.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalvadex.base.ui.image.ImageLoader;
import com.jd.jalvadex.base.task.info.model.PostUser;

import java.util.ArrayList;
import java.util.List;

/** The avatars of the users who liked a post. */
public class PostUserAdapter extends BaseAdapter {
	protected final Context context;
	/**
	 * This list is private to the adapter, so changes made later to a list passed to setUsers do
	 * not reach the grid.
	 */
	private final List<PostUser> users = new ArrayList<PostUser>();

	public PostUserAdapter(Context context) {
		this.context = context;
	}

	public void setUsers(List<PostUser> list) {
		// The list is cleared before copying, so each call replaces the users rather than adding
		// to them, and notifyDataSetChanged redraws the grid.
		users.clear();
		users.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public PostUser getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled ImageView is reused, and its image is replaced by the new user's head.
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		ImageLoader.display(context, getItem(position).getHead(), view);
		return view;
	}
}
