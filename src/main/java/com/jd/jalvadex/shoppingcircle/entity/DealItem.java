package com.jd.jalvadex.shoppingcircle.entity;

import com.jd.jalvadex.base.BaseEntity;

/**
 * An item the user has bought (an element of items in /api/deal/dealItemsQuery.xhtml). itemPrice
 * is a decimal string in fen. The selection flag is local to the product picker.
 */
public class DealItem extends BaseEntity {

	private static final long serialVersionUID = -7315542866001926518L;

	public String itemCode;
	public String itemPic;
	public String itemTitle;
	public String itemPrice;

	private boolean select;

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
