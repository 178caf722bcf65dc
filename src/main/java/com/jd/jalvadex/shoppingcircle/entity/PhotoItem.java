/*
 * Serializable entry for one photo: its URI and whether it is selected. Both stay mutable through
 * setters, so the selection can be toggled in place.
 */
package com.jd.jalvadex.shoppingcircle.entity;

import java.io.Serializable;

/**
 * 相册图片条目
 */
public class PhotoItem implements Serializable{
	private static final long serialVersionUID = 8682674788506891598L;
	
	// 图片路径
	private String photoUri; 
	// 是否被选中
	private boolean select;
	
	
	/**
	 * A new item starts unselected; the two-argument constructor restores a known selection state
	 * instead.
	 */
	public PhotoItem(String uri) {
		super();
		this.photoUri = uri;
		this.select = false;
	}

	public PhotoItem(String uri, boolean select) {
		super();
		this.photoUri = uri;
		this.select = select;
	}
	
	public String getphotoUri() {
		return photoUri;
	}
	public void setphotoUri(String uri) {
		this.photoUri = uri;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}

	@Override
	public String toString() {
		return "PhotoItem [photoUri=" + photoUri + ", select=" + select + "]";
	}
	
	
}
