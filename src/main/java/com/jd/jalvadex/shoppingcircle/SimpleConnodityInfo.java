/*
 * Entity holding a commodity's title, image URL and price.
 */
package com.jd.jalvadex.shoppingcircle;

import com.jd.jalvadex.base.BaseEntity;

public class SimpleConnodityInfo extends BaseEntity {

	public String title;
	
	public String imgUrl;
	public long price;

}
