package com.jd.jalvadex.shoppingcircle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.jd.jalvadex.R;
import com.jd.jalvadex.shoppingcircle.entity.PhotoItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * Grid of local photos, each with a toggle for selecting it. The toggle shows the item's select
 * flag; a click is only reported to the OnItemClickListener, which decides whether to keep the
 * new state and writes it back to the PhotoItem.
 */
public class PhotoGridviewAdapter extends BaseAdapter implements View.OnClickListener {

	public interface OnItemClickListener {
		/**
		 * @param bChecked the toggle's state after the click
		 */
		void onItemClick(ToggleButton v, int position, boolean bChecked);
	}

	private Context context;
	private ArrayList<PhotoItem> photos;
	private OnItemClickListener onItemClickListener;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public PhotoGridviewAdapter(Context context, ArrayList<PhotoItem> photos) {
		this.context = context;
		this.photos = photos;
		imageLoader = ImageLoader.getInstance();
		// Thumbnails only: scaled down to the cell and kept in memory, never on disk since the
		// files are local already.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();
	}

	/**
	 * Passing null stops toggle clicks from being reported.
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public int getCount() {
		return photos == null ? 0 : photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_gridview, parent, false);
			holder = new ViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.photo_iv);
			holder.toggle = (ToggleButton) convertView.findViewById(R.id.photo_toggle);
			holder.toggle.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PhotoItem item = photos.get(position);
		imageLoader.displayImage("file://" + item.getphotoUri(), holder.photo, options);
		// A recycled cell keeps its old toggle state, so it is set from the model on every bind.
		holder.toggle.setTag(position);
		holder.toggle.setChecked(item.isSelect());
		return convertView;
	}

	@Override
	public void onClick(View v) {
		if (v instanceof ToggleButton && onItemClickListener != null) {
			ToggleButton toggle = (ToggleButton) v;
			int position = (Integer) toggle.getTag();
			if (position < getCount()) {
				onItemClickListener.onItemClick(toggle, position, toggle.isChecked());
			}
		}
	}

	private static class ViewHolder {
		ImageView photo;
		ToggleButton toggle;
	}
}
