/*
 * Backs a list view with AlbumItems. getView reuses or inflates a row layout, then binds the cover
 * loaded from its local path by the image loader, the name with the count in brackets, and a tick
 * shown only for the checked album. setData swaps the list and asks attached views to redraw, and
 * the position doubles as the item id.
 */
package com.jd.jalvadex.ui.photopicker.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jd.jalvadex.R;
import com.jd.jalvadex.ui.photopicker.core.model.AlbumItem;

import java.util.List;

/** The album list of the picker's popup: cover, name and count, a tick on the chosen one. */
public class AlbumAdapter extends BaseAdapter {
	private final Context context;
	private List<AlbumItem> albums;

	public AlbumAdapter(Context context, List<AlbumItem> albums) {
		this.context = context;
		this.albums = albums;
	}

	public void setData(List<AlbumItem> albums) {
		this.albums = albums;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public AlbumItem getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when there is no view to recycle; every field is rebound below,
		// so a reused row keeps nothing from its previous album.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_album, parent, false);
		}
		AlbumItem album = albums.get(position);
		ImageLoader.getInstance().displayImage("file://" + album.getCoverPath(), (ImageView) convertView.findViewById(R.id.iv_album_cover));
		((TextView) convertView.findViewById(R.id.tv_album_name)).setText(album.getName() + " (" + album.getCount() + ")");
		convertView.findViewById(R.id.iv_album_checked).setVisibility(album.isChecked() ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
