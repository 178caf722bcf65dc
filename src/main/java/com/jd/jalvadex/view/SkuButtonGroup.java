/*
 * Holds the selectable members of one attribute choice, deselects the others when one member
 * reports a selection, and reads back the selected member's tag or text.
 */
package com.jd.jalvadex.view;

import java.util.ArrayList;
import java.util.List;

public class SkuButtonGroup {
	private ArrayList<ISkuSelect> buttons = new ArrayList<ISkuSelect>();

	public List<ISkuSelect> getButtous() {
		return buttons;
	}

	public void addButton(ISkuSelect button) {
		buttons.add(button);
		button.setGroup(this);
	}

	public void refresh(ISkuSelect button) {
		for (ISkuSelect btn : buttons) {
			// Compares by identity, so the member passed in keeps its state.
			if (btn != button) {
				btn.setSelected(false);
			}
		}
	}

	/**
	 * 获得选中的sku属性
	 */
	public Object getSelectedSkuTag() {
		Object tag = null;
		for (ISkuSelect btn : buttons) {
			if (btn.isSelected()) {
				tag = btn.getObjectTag();
				break;
			}
		}
		return tag;
	}

	public String getSelectedSku() {
		// When nothing is selected the result is an empty string, and null for the tag; if several
		// are selected, the first in insertion order wins.
		String skuValue = "";
		for (ISkuSelect btn : buttons) {
			if (btn.isSelected()) {
				skuValue = btn.getText().toString();
				break;
			}
		}
		return skuValue;
	}

	public void clear() {
		if (buttons != null)
			buttons.clear();
	}

}
