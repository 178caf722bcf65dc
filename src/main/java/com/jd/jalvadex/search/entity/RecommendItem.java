/*
 * Public-field holder of an item's strings plus integer price, pool and tab ids; unlike the other
 * entity classes here, it does not extend BaseEntity.
 */
package com.jd.jalvadex.search.entity;

public class RecommendItem{
	 public String url;
	 public String dap;
	 public String itemCode;
	 public int price;
	 public int poolId;
	 public int tabId;
	 public String title;
	 public String uploadPicUrl1;

}
