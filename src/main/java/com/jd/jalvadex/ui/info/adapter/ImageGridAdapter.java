/*
 * Grid adapter that shows each picture of a caller-owned ImageItem list as an ImageView. The
 * picture is decoded from its local file, and its alpha shows whether it has finished uploading.
 */
package com.jd.jalvadex.ui.info.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jd.jalvadex.ui.ugcpost.model.ImageItem;

import java.util.ArrayList;

/** The pictures added to a comment, above its input. */
public class ImageGridAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<? extends ImageItem> items;

	public ImageGridAdapter(Context context, ArrayList<? extends ImageItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ImageItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled ImageView is reused; any other view is replaced by a new one.
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		ImageItem item = getItem(position);
		if (item.file != null) {
			// The whole file is decoded on every bind. With no file, a reused view keeps the
			// bitmap it showed before.
			view.setImageBitmap(BitmapFactory.decodeFile(item.file.getPath()));
		}
		// Only status 2 is fully opaque; every other status draws at half alpha.
		view.setAlpha(item.status == 2 ? 1f : 0.5f);
		return view;
	}
}
