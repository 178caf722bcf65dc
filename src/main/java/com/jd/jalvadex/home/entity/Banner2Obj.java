/*
 * Wraps TopBannerItem entries in banner2; the list is null until assigned.
 */
package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.util.ArrayList;

public class Banner2Obj extends BaseEntity {

    public ArrayList<TopBannerItem> banner2 = null;
}
