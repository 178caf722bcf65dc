/*
 * Shows an indicator made of columns of five dots. setSize rebuilds the columns and the list of
 * dot ImageViews, and setCurrentIndex marks one dot as selected through refresh. refresh indexes
 * into the list built by setSize, so a nonzero size is only usable after setSize has run.
 */
package com.jd.jalvadex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jd.jalvadex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖状小点的LinearLayout
 * */
public class VerticalDotLayout extends LinearLayout {

	private Context mContext;
	private float density = 1;
	private int mSize;
	private int mIndex;
	private List<ImageView> list;

	@SuppressLint("NewApi")
	public VerticalDotLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public VerticalDotLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public VerticalDotLayout(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		//外层linearlayout是横向排列，内层竖向排列
		setOrientation(LinearLayout.HORIZONTAL);
		list = new ArrayList<ImageView>();
		density = mContext.getResources().getDisplayMetrics().density;
	}

	/**
	 * 设置个数
	 * */
	public void setSize(int size) {
		this.mSize = size;
		list.clear();
		removeAllViews();
		// The column count is size divided by five, rounded up; for example, size 12 gives 3
		// columns.
		int col = size%5==0?size/5:size/5+1;
		LinearLayout.LayoutParams colLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		colLp.leftMargin = (int)(6 * density);
		colLp.topMargin = (int)(3 * density);
		for(int i = 0 ; i < col ; i++){
			LinearLayout ll = new LinearLayout(mContext);
			ll.setOrientation(LinearLayout.VERTICAL);
			for(int j = 0 ; j < 5 ; j++){
				ImageView tv = new ImageView(mContext);
				// Slots past size stay invisible but keep their space, so every column is five
				// dots tall.
				if(i*5+j < size){
					tv.setImageResource(R.drawable.dot_gimcrack_unselected);
					tv.setVisibility(View.VISIBLE);
				}else{
					tv.setVisibility(View.INVISIBLE);
				}
				// Measuring with an unspecified spec turns the drawable's natural size into the
				// dot's fixed layout size.
				tv.measure(0, 0);
				LinearLayout.LayoutParams paramsForChild = new LinearLayout.LayoutParams(tv.getMeasuredWidth(), tv.getMeasuredHeight());
				paramsForChild.bottomMargin = (int)(3 * density);
				ll.addView(tv,paramsForChild);
				// list is filled column by column in creation order, so list index i matches dot
				// i.
				list.add(tv);
			}
			// Each column is inserted at index 0, so later columns sit to the left and the first
			// five dots end up in the rightmost column.
			addView(ll,0,colLp);
		}
		setCurrentIndex(0);
	}

	/**
	 * 更新当前坐标index(0-size-1)
	 * */
	public void setCurrentIndex(int index) {
		this.mIndex = index;
		refresh();
	}

	/**
	 * 刷新dotLayout状态
	 * */
	public void refresh() {
		// Only the first mSize entries are updated, so padding slots never receive an image.
		for (int i = 0; i < mSize; i++) {
			if (mIndex != i) {
				list.get(i).setImageResource(R.drawable.dot_gimcrack_unselected);
			}
			else {
				list.get(i).setImageResource(R.drawable.dot_gimcrack_selected);
			}
		}
		invalidate();
	}

}
