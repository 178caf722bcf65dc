/*
 * Draws a row of star icons: levelNum copies of one drawable chosen by the letter in level,
 * rebuilt from scratch on each redraw. Each setter redraws only when a non-empty level and a
 * positive count are both set, so they can be called in either order. refreshUI(String, int) sets
 * both values and redraws without that check.
 */
package com.jd.jalvadex.product;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jd.jalvadex.R;
import com.jd.jalvadex.common.DisplayTool;

public class ShopRatingView extends LinearLayout
	{
	Context context; 
	
	private String level;
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		
		this.level = level;
		if(TextUtils.isEmpty(level)||levelNum<=0)return;
		refreshUI();
	}
	private int levelImg;

	public int getLevelNum() {
		return levelNum;
	}
	public void setLevelNum(int levelNum) {
		this.levelNum = levelNum;
		if(TextUtils.isEmpty(level)||levelNum<=0)return;
		refreshUI();
	}
	private int levelNum;
	
	public ShopRatingView(Context context) {
		super(context);
		this.context = context;
	}
	
	public ShopRatingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
    
	public void refreshUI(String level,int levelNum)
	{
		this.level = level;
		this.levelNum = levelNum;
		refreshUI();
	}

	private void refreshUI()
	{
		// Clearing first stops repeated redraws from adding stars to the old ones.
		removeAllViews();
		int resId=R.drawable.shop_star_a;
		// Any value other than "A" to "D" keeps the "A" drawable.
		if (level.equals("A")) {
			resId=R.drawable.shop_star_a;
		}else if (level.equals("B")) {
			resId=R.drawable.shop_star_b;
		}else if (level.equals("C")) {
			resId=R.drawable.shop_star_c;
		}else if (level.equals("D")) {
			resId=R.drawable.shop_star_d;
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// With weight 1 on wrap_content views, the stars share any spare width equally.
		params.weight = 1;

		int margin2dp = DisplayTool.dp2px(context, 2);
		params.leftMargin = margin2dp;
		params.rightMargin = margin2dp;

		// For example, level "B" with levelNum 3 adds three shop_star_b images, each with a 2dp
		// margin on the left and right.
		for (int i = 0; i < levelNum; i++) {
			ImageView iv = new ImageView(context);
			iv.setImageResource(resId);
			addView(iv,params);
		}
	}
}
