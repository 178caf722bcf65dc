/*
 * Data holder for one listed shop: key, store flag, name, id, logo and its product entries.
 */
package com.jd.jalvadex.globalshop;

import com.jd.jalvadex.base.BaseEntity;

import java.util.ArrayList;

public class GlobalShopForListEntity extends BaseEntity {
	public String key;
	public boolean isStore;
	public String shopName;
	public long shopId;
	public String shopLogo;
	public ArrayList<ProductInShopEntity> itemList;
}
