/*
 * Selectable SKU option drawn as an image: a FrameLayout holding a ScaleImageView, with the same
 * three background drawables and group behaviour as SkuButton. Every background change is followed
 * by resetting a 2px padding, and text colour is ignored, so selection shows only through the
 * background.
 */
package com.jd.jalvadex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jd.jalvadex.common.DisplayTool;

public class SkuImageView extends FrameLayout implements ISkuSelect {
	private int normalDrawable;
	private int selectedDrawable;
	private int unableDrawable;
	
	private ScaleImageView ivAttrImg;
	private TextView tvAttrName;
	/**
	 * Label returned by getText, which SkuButtonGroup.getSelectedSku reads; the constructors that
	 * take only a context or attrs leave it null.
	 */
	private String skuText;

	private SkuButtonGroup group;
	private int padding;

	public SkuImageView(Context context, int normalDrawable, int selectedDrawable,
			int unableDrawable, String text) {
		super(context);
		this.normalDrawable = normalDrawable;
		this.selectedDrawable = selectedDrawable;
		this.unableDrawable = unableDrawable;
		this.skuText = text;
		this.setBackgroundResource(normalDrawable);
		
		this.padding = 2;
		ivAttrImg = new ScaleImageView(context);
		// rect_adius is set to what DisplayTool.dp2px returns for 5.
		ivAttrImg.rect_adius = DisplayTool.dp2px(context, 5);
		tvAttrName = new TextView(context);
		tvAttrName.setBackgroundColor(Color.parseColor("#80000000")); 
		tvAttrName.setText(skuText);
		
		
		setDefaultPadding();
		addView(ivAttrImg);
	}
	
	private int getTextHeight() {
		Paint pFont = new Paint();
		Rect rect = new Rect();
		pFont.setTextSize(16);
		pFont.getTextBounds(skuText, 0, skuText.length(), rect);
		return rect.bottom - rect.top;
	}

	public SkuImageView(Context context) {
		super(context);
	}

	public SkuImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SkuImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int getSelectedDrawable() {
		return selectedDrawable;
	}

	public void setSelectedDrawable(int selectedDrawable) {
		this.selectedDrawable = selectedDrawable;
	}

	public void setGroup(SkuButtonGroup group) {
		this.group = group;
	}
	
	private void setDefaultPadding(){
		// setBackgroundResource can replace padding with the new drawable's own padding, so this
		// reapplies the fixed 2px after each change.
		super.setPadding(padding, padding, padding, padding);
	}

	@Override
	public void setClickable(boolean clickable) {
		super.setClickable(clickable);
		if (!clickable) {
			setBackgroundResource(unableDrawable);
			setDefaultPadding();
		} else {
			setBackgroundResource(normalDrawable);
			setDefaultPadding();
		}
	}
	
	/**
	 * Ignores the colour, so callers that set a text colour through this type see no change.
	 */
	@Override
	public void setTextColor(int color) {
	}

	@Override
	public Object getObjectTag() {
		return this.getTag();
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		
		// As in SkuButton, selecting without a selected drawable id skips the background change
		// and the group refresh.
		if (selected && selectedDrawable > 0) {
			setBackgroundResource(selectedDrawable);
			setDefaultPadding();
			if (group != null)
				group.refresh(this);
			
		} else if (!selected) {
			setBackgroundResource(normalDrawable);
			setDefaultPadding();
		}
	}
	
	public CharSequence getText() {
		return skuText;
	}

	public SkuButtonGroup getGroup() {
		return group;
	}
	
	public ScaleImageView getImageView(){
		return ivAttrImg;
	}

}
