package com.jd.jalvadex.view;

/**
 * 可选的规格项
 * <p>
 * A selectable SKU option (text button or image) that belongs to one SkuButtonGroup; selecting
 * one in a group unselects the others. An option that is not clickable cannot be chosen.
 */
public interface ISkuSelect {

	boolean isSelected();

	void setSelected(boolean selected);

	boolean isClickable();

	void setClickable(boolean clickable);

	void setTextColor(int color);

	/** The option's label, e.g. a colour or size name. */
	CharSequence getText();

	/** The value the option stands for (the view tag). */
	Object getObjectTag();

	SkuButtonGroup getGroup();

	void setGroup(SkuButtonGroup group);
}
