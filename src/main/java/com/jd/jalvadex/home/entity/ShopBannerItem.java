/*
 * Banner entry like TopBannerItem's basic fields, but url, title and img start null, not empty.
 */
package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

public class ShopBannerItem extends BaseEntity {

    public int id = 0;
    public String url = null;
    public String title = null;
    public String img = null;
}
