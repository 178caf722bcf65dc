/*
 * Plain data holder for one attribute and its list of AttrOption entries, each of which also
 * carries an attrId field.
 */
package com.jd.jalvadex.product.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.util.List;

/**
 * 商品属性
 *
 */
public class ParsedAttr extends BaseEntity {

	public int attrId;
	public String attrIdHexStr;
	public String attrName;
	public String attrOptionDisplay;
	public List<AttrOption> attrOptionList;
}
