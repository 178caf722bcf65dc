/*
 * A PostUserAdapter subclass that draws each item as a padded TextView showing that user's
 * nickname.
 */
package com.jd.jalvadex.ui.info;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.jalvadex.ui.info.adapter.PostUserAdapter;

/** The article's list of users who liked it, by name. */
class TagListAdapter extends PostUserAdapter {
	TagListAdapter(PostInfoActivity activity, Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it is a TextView; anything else is replaced with a new
		// TextView.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setPadding(12, 6, 12, 6);
		view.setText(getItem(position).getNickname());
		return view;
	}
}
