package com.jd.jalvadex.shoppingcart;

/**
 * Where an item in the shopping cart was added from, one row per item code and attribute, stored
 * by the afinal ORM through SourceRecordService. innerSource is the in-app path, outerSource the
 * outside entry the app was opened from.
 */
public class SourceRecord {

	private int id;
	private String itemCode;
	private String itemAttr;
	private String innerSource;
	private String outerSource;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getItemAttr() {
		return itemAttr;
	}

	public void setItemAttr(String itemAttr) {
		this.itemAttr = itemAttr;
	}

	public String getInnerSource() {
		return innerSource;
	}

	public void setInnerSource(String innerSource) {
		this.innerSource = innerSource;
	}

	public String getOuterSource() {
		return outerSource;
	}

	public void setOuterSource(String outerSource) {
		this.outerSource = outerSource;
	}
}
