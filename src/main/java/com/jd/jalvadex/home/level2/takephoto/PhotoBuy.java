/*
 * Holds one product result: image address, title, price kept as text, and the item code used to
 * open its product page.
 */
package com.jd.jalvadex.home.level2.takephoto;

import com.jd.jalvadex.base.BaseEntity;

public class PhotoBuy extends BaseEntity {

    public String img;
    public String title;
    public String price;
    public String itemCode;
}
