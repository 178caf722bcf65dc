/*
 * Button that shows one of three background drawables, for normal, selected and disabled, and
 * switches its text colour with selection. Selecting it tells its SkuButtonGroup to deselect the
 * other members, giving single selection within a group.
 */
package com.jd.jalvadex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

public class SkuButton extends Button implements ISkuSelect {
	private int normalDrawable;
	private int selectedDrawable;
	private int unableDrawable;
	
	private SkuButtonGroup group;
	/**
	 * A colour of 0 means use the built-in default; since 0 is also Color.TRANSPARENT, a
	 * transparent colour cannot be chosen this way.
	 */
	private int unselectColor = 0;
	private int selectColor = 0;

	public SkuButton(Context context, int normalDrawable, int selectedDrawable,
			int unableDrawable, int unselectColor, int selectColor) {
		super(context);
		this.normalDrawable = normalDrawable;
		this.selectedDrawable = selectedDrawable;
		this.unableDrawable = unableDrawable;
		this.setBackgroundResource(normalDrawable);
		this.unselectColor = unselectColor;
		this.selectColor = selectColor;
		this.setTextColor(this.unselectColor);
	}

	public SkuButton(Context context) {
		super(context);
	}
	
	public SkuButton(Context context, int normalDrawable, int selectedDrawable,
			int unableDrawable) {
		super(context);
		this.normalDrawable = normalDrawable;
		this.selectedDrawable = selectedDrawable;
		this.unableDrawable = unableDrawable;
		this.setBackgroundResource(normalDrawable);
		this.setTextColor(Color.parseColor("#453416"));
	}

	public SkuButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SkuButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int getSelectedDrawable() {
		return selectedDrawable;
	}

	public void setSelectedDrawable(int selectedDrawable) {
		this.selectedDrawable = selectedDrawable;
	}

	@Override
	public void setGroup(SkuButtonGroup group) {
		this.group = group;

	}

	@Override
	public void setClickable(boolean clickable) {
		super.setClickable(clickable);
		// Re-enabling restores the normal background even when the button is selected.
		if (!clickable) {
			setBackgroundResource(unableDrawable);
		} else {
			setBackgroundResource(normalDrawable);
		}
		invalidate();

	}

	@Override
	public Object getObjectTag() {
		return this.getTag();
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// Selecting with no selected drawable set (id 0) changes only the base selection state: no
		// background or colour change and no group refresh.
		if (selected && selectedDrawable > 0) {
			setBackgroundResource(selectedDrawable);
			if (selectColor == 0) {
				this.setTextColor(Color.parseColor("#d32929"));
			} else
				this.setTextColor(selectColor);
			
			// refresh deselects the others through setSelected(false), which never calls refresh
			// again, so this does not loop.
			if (group != null)
				group.refresh(this);
		} else if (!selected) {
			setBackgroundResource(normalDrawable);
			if (unselectColor == 0) {
				this.setTextColor(Color.parseColor("#453416"));
			} else
				this.setTextColor(unselectColor);
		}

	}

	public SkuButtonGroup getGroup() {
		return group;
	}

}
