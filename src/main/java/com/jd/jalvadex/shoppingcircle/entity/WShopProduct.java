package com.jd.jalvadex.shoppingcircle.entity;

import com.jd.jalvadex.base.BaseEntity;

/**
 * A product of the user's own shop (an element of data.list in comm_json). price is shown as sent.
 * The selection flag is local to the product picker.
 */
public class WShopProduct extends BaseEntity {

	private static final long serialVersionUID = 5062918374410958216L;

	public String commId;
	public String img160;
	public String title;
	public String price;

	private boolean select;

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
