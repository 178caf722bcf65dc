/*
 * Wraps TopBannerItem entries in banner3, reusing the top-banner item type; null until assigned.
 */
package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.util.ArrayList;

public class Banner3Obj extends BaseEntity {

     public ArrayList<TopBannerItem> banner3 = null;
}
