/*
 * Backs the picker grid with square cells a third of the screen wide. Each cell shows a local
 * picture loaded by the image loader and a check box bound from the item's own checked flag. A box
 * tap stores the listener's verdict on the item, recounts the ticked items over the whole current
 * list and reports the count.
 */
package com.jd.jalvadex.ui.photopicker.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jd.jalvadex.R;
import com.jd.jalvadex.ui.photopicker.core.model.PhotoItem;

import java.util.List;

/** The picker's grid: a square picture with a tick box a cell, three a row. */
public class PhotoAdapter extends BaseAdapter {
	private final Context context;
	private List<PhotoItem> photos;
	private final int itemWidth;
	private final OnPhotoCheckListener checkListener;
	private final OnSelectedCountListener countListener;
	private int maxCount;

	public PhotoAdapter(Context context, List<PhotoItem> photos, int screenWidth,
			OnPhotoCheckListener checkListener, OnSelectedCountListener countListener) {
		this.context = context;
		this.photos = photos;
		// Integer division: a 1080-pixel screen gives 360-pixel cells.
		this.itemWidth = screenWidth / 3;
		this.checkListener = checkListener;
		this.countListener = countListener;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public void setData(List<PhotoItem> photos) {
		this.photos = photos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public PhotoItem getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_picker, parent, false);
			convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
		}
		final PhotoItem item = photos.get(position);
		ImageLoader.getInstance().displayImage("file://" + item.getPath(), (ImageView) convertView.findViewById(R.id.iv_photo));
		final CheckBox box = (CheckBox) convertView.findViewById(R.id.cb_photo);
		// Only a click listener is attached, so setting the box while binding reports nothing.
		box.setChecked(item.isChecked());
		box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The box has already toggled when onClick runs, so isChecked is the state the
				// user asked for; the item keeps whatever the listener returns instead.
				item.setChecked(checkListener.onPhotoCheckChanged(item, box, box.isChecked()));
				int count = 0;
				// The count covers every item in the list, not only the cells on screen.
				for (PhotoItem p : photos) {
					if (p.isChecked()) {
						count++;
					}
				}
				countListener.onSelectedCount(count);
			}
		});
		return convertView;
	}
}
