/*
 * Holds a group's title, name, image, URL and sub-entries, with a helper that pads the list by
 * duplicating its first sub-entry.
 */
package com.jd.jalvadex.globalshop;

import com.jd.jalvadex.base.BaseEntity;

import java.util.ArrayList;

public class GlobalShopEntity extends BaseEntity {
	public String title;
	public String name;
	public String img;
	public String url;
	public ArrayList<GlobalShopSubEntity> sub;

	// 将第一个子项复制90份追加到列表末尾
	public void copy90Sub() {
		if (sub.size() == 0) {
			return;
		}
		// Each pass builds a new entry from the first item's name and key, so one item becomes 91.
		for (int i = 0; i < 90; i++) {
			GlobalShopSubEntity item = sub.get(0);
			GlobalShopSubEntity newItem = new GlobalShopSubEntity(item.name, item.key);
			sub.add(newItem);
		}
	}
}
