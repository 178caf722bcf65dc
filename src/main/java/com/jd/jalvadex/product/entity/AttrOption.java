/*
 * Holds one selectable option of an attribute, linked to it by attrId.
 */
package com.jd.jalvadex.product.entity;

import com.jd.jalvadex.base.BaseEntity;

public class AttrOption extends BaseEntity {
	public int attrId;
	public int attrOptionId;
	public String attrOptionIdHexStr;
	public String attrOptionName;
}
