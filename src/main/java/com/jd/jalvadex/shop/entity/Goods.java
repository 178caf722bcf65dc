/*
 * A serializable product entry with a price stored as a long, a picture and display fields.
 */
package com.jd.jalvadex.shop.entity;

import java.io.Serializable;

public class Goods implements Serializable{

	private static final long serialVersionUID = 6294222800475529920L;
	public long price;
	public String pic;
	public String dap;
	public String ic;
	public String itemWeiDian;
	public boolean isExplosure;
	
	
}
