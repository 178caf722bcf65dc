/*
 * Plain holder of one entry's image, title and link URL.
 */
package com.jd.jalvadex.shoppingcircle;

import com.jd.jalvadex.base.BaseEntity;

public class BuyCircleInfo extends BaseEntity {

    public String img;
    public String title;
    public String url;

}
