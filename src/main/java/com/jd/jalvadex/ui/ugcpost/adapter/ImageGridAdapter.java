/*
 * Backs a grid of a draft's pictures with the caller's own ImageItem list, not a copy, so removals
 * here change that list. While there are fewer than MAX pictures, the last cell is an add cell,
 * and every cell is built anew in getView. A picture cell draws from its bitmap, else its file,
 * else its url. It overlays a label while uploading or after a failure, and gets a delete mark
 * when editable is set. Taps go to the listeners given to the constructor.
 */
package com.jd.jalvadex.ui.ugcpost.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid;

import com.jd.jalvadex.ui.ugcpost.model.ImageItem;
import com.jalvadex.base.ui.image.ImageLoader;
import com.jalvadex.base.util.DensityUtil;

import java.util.ArrayList;

/**
 * The pictures of a post being written (at most 6), then a cell to add more. A picture shows its
 * upload state; with editable set it has a delete mark.
 */
public class ImageGridAdapter extends BaseAdapter {

	public interface OnAddMainItemListener {
		void onAddMainItem();
	}

	public interface OnAddItemListener {
		void onAddItem();
	}

	public interface OnDeleteItemListener {
		void onDeleteItem(ImageItem item);
	}

	public interface OnItemClickListener {
		void onItemClicked(int index, ImageItem item);
	}

	static final int MAX = 6;

	Context context;
	ArrayList<ImageItem> items;
	PagedDragDropGrid grid;
	boolean editable;
	OnAddMainItemListener onAddMainItemListener;
	OnAddItemListener onAddItemListener;
	OnDeleteItemListener onDeleteItemListener;
	OnItemClickListener onItemClickListener;

	public ImageGridAdapter(Context context, ArrayList<ImageItem> items, PagedDragDropGrid grid, boolean editable,
			OnAddMainItemListener onAddMainItemListener, OnAddItemListener onAddItemListener,
			OnDeleteItemListener onDeleteItemListener, OnItemClickListener onItemClickListener) {
		this.context = context;
		this.items = items;
		this.grid = grid;
		this.editable = editable;
		this.onAddMainItemListener = onAddMainItemListener;
		this.onAddItemListener = onAddItemListener;
		this.onDeleteItemListener = onDeleteItemListener;
		this.onItemClickListener = onItemClickListener;
	}

	public void notifyDataChanged() {
		notifyDataSetChanged();
	}

	public void removeItem(int position) {
		// An out-of-range position removes nothing but still refreshes the grid.
		if (position < items.size()) {
			items.remove(position);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Adds one extra add cell while below MAX: 3 pictures give 4 cells, and 6 give 6 with no
		// add cell.
		return items.size() < MAX ? items.size() + 1 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no item, so it gives null.
		return position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int size = DensityUtil.dip2px(context, 70);
		FrameLayout cell = new FrameLayout(context);
		cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setBackgroundColor(0xffeeeeee);
		cell.addView(image, new FrameLayout.LayoutParams(size, size));

		// Positions past the list are the add cell; its tap goes to onAddItemListener, which must
		// be set.
		if (position >= items.size()) {
			TextView add = new TextView(context);
			add.setText("+");
			add.setTextSize(30);
			add.setGravity(Gravity.CENTER);
			cell.addView(add, new FrameLayout.LayoutParams(size, size));
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onAddItemListener.onAddItem();
				}
			});
			return cell;
		}

		final ImageItem item = items.get(position);
		if (item.bitmap != null) {
			image.setImageBitmap(item.bitmap);
		} else if (item.file != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 4 decodes at a quarter of each side, a sixteenth of the pixels, for the
			// thumbnail.
			options.inSampleSize = 4;
			Bitmap bitmap = BitmapFactory.decodeFile(item.file.getAbsolutePath(), options);
			image.setImageBitmap(bitmap);
		} else if (item.url != null) {
			ImageLoader.display(context, item.url, image);
		}
		// Status 1 shows the uploading label and 3 the retry label; 0 and 2 show none.
		if (item.itemStatus == 1 || item.itemStatus == 3) {
			TextView state = new TextView(context);
			state.setText(item.itemStatus == 1 ? "上传中" : "点击重试");
			state.setTextColor(0xffffffff);
			state.setBackgroundColor(0x88000000);
			state.setGravity(Gravity.CENTER);
			cell.addView(state, new FrameLayout.LayoutParams(size, size));
		}
		if (editable) {
			TextView delete = new TextView(context);
			delete.setText("×");
			delete.setTextColor(0xffffffff);
			delete.setBackgroundColor(0xffff5555);
			delete.setGravity(Gravity.CENTER);
			int mark = DensityUtil.dip2px(context, 18);
			// The 18 dp mark sits in the top-right corner of the 70 dp cell.
			cell.addView(delete, new FrameLayout.LayoutParams(mark, mark, Gravity.TOP | Gravity.RIGHT));
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The item leaves the shared list before the listener runs, so the listener
					// already sees the list without it.
					items.remove(item);
					onDeleteItemListener.onDeleteItem(item);
				}
			});
		}
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the one captured when the cell was built.
				onItemClickListener.onItemClicked(position, item);
			}
		});
		return cell;
	}
}
