/*
 * Plain public-field holder for three strings: img, title and url.
 */
package com.jd.jalvadex.search.entity;

import com.jd.jalvadex.base.BaseEntity;

public class ChannelNavigation extends BaseEntity {
    public String img;
    public String title;
    public String url;
}
