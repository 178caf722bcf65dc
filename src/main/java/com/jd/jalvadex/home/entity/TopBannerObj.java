/*
 * Wraps TopBannerItem entries in banner1; the list is null until assigned.
 */
package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.util.ArrayList;

public class TopBannerObj extends BaseEntity {

    public ArrayList<TopBannerItem> banner1 = null;
}
