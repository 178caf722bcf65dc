/*
 * Shows the titles in GoodShopObj2.floor3 as a row of tabs and tracks which tab is selected. The
 * selected index (oldPosition) and its view (oldView) are shared between getView and
 * ClickListener. getView paints the matching tab as selected; a tap repaints the previous tab as
 * unselected, paints the tapped one, passes old and new positions to the
 * CustomHorizontalScrollView's item listener, and then records the new selection.
 * setCustomHorizontalScrollView has to be called before any tab is tapped.
 */
package com.jd.jalvadex.shop;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.home.entity.GoodShopItem;
import com.jd.jalvadex.home.entity.GoodShopObj2;
import com.jd.jalvadex.view.CustomHorizontalScrollView;

public class ChoiceShopTabAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private GoodShopObj2 mGoodShopObj = null;
	private CustomHorizontalScrollView customHorizontalScrollView;

	/**
	 * -1 means no selection was given, in which case getView treats the first tab as selected.
	 */
	private int oldPosition = -1;
	/**
	 * Holds the selected tab's TextView so the next tap can repaint it as unselected.
	 */
	private View oldView;

	/**
	 * pos is the index to show as selected at first; pass -1 to select the first tab.
	 */
	public ChoiceShopTabAdapter(Context context, GoodShopObj2 good, int pos) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mGoodShopObj = good;
		oldPosition = pos;
	}

	public void setCustomHorizontalScrollView(
			CustomHorizontalScrollView customHorizontalScrollView) {
		this.customHorizontalScrollView = customHorizontalScrollView;
	}

	/**
	 * floor3 must be non-null; its size is the number of tabs.
	 */
	public int getCount() {
		return mGoodShopObj.floor3.size();
	}

	public GoodShopItem getItem(int position) {
		return mGoodShopObj.floor3.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(
					R.layout.choice_shop_tab_layout, null);

			holder.categoryTxt = (TextView) convertView.findViewById(R.id.tv_choice_shop_tab_item);
			// One listener per holder is reused; setPos on every bind keeps its index in step with
			// whichever tab the recycled view now shows.
			holder.clickListener = new ClickListener();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.categoryTxt.setText(getItem(position).title);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.categoryTxt
				.getLayoutParams();

		// The first tab gets a left margin of 7 and the last a right margin of 7, both in pixels;
		// with a single tab only the left margin is set, because the else-if is skipped when
		// position is 0.
		if (position == 0) {
			params.setMargins(7, 0, 0, 0);
			convertView.setLayoutParams(params);
		} else if (position == getCount() - 1) {
			params.setMargins(0, 0, 7, 0);
		}
		
		// Remembering the view here lets the next tap find and repaint the current selection.
		if(oldPosition == position) {
			holder.categoryTxt.setTextColor(Color.WHITE);
			holder.categoryTxt.setBackgroundResource(R.drawable.bg_red_red_stroke_corner2);
			oldView = holder.categoryTxt;
		}
		
		// 第一个设置选中
		if(-1 == oldPosition && position == 0) {
			holder.categoryTxt.setTextColor(Color.WHITE);
			holder.categoryTxt.setBackgroundResource(R.drawable.bg_red_red_stroke_corner2);
			oldView = holder.categoryTxt;
		}
		
		// Listener is rebound after setPos so a tap reports this bind's position.
		holder.clickListener.setPos(position);
		holder.categoryTxt.setOnClickListener(holder.clickListener);
		return convertView;
	}

	class ViewHolder {
		TextView categoryTxt;
		public ChoiceShopTabAdapter.ClickListener clickListener;
	}

	class ClickListener implements View.OnClickListener {

		public int position;

		public void setPos(int pos) {
			this.position = pos;
		}

		@Override
		public void onClick(View v) {
			if(oldPosition >= -1) {
				((TextView)oldView).setTextColor(context.getResources().getColor(R.color.light_black_463417));
				oldView.setBackgroundResource(R.drawable.choice_shop_tab_item_uncheck_bg);
			}
			
			((TextView)v).setTextColor(Color.WHITE);
			v.setBackgroundResource(R.drawable.bg_red_red_stroke_corner);
			
			// The previous position is passed before oldPosition is overwritten on the next line,
			// so the listener receives both the new and the old index.
			customHorizontalScrollView.getItemClickListener().onItemClick(
					customHorizontalScrollView, v, position, oldPosition);
			oldPosition = position;
			oldView = v;
		}
	}

}
