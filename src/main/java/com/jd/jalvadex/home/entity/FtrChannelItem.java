/*
 * Channel entry whose url, title, subtitle and img each start as an empty string.
 */
package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

public class FtrChannelItem extends BaseEntity {

    public String url = "";
    public String title = "";
    public String subtitle = "";
    public String img = "";
}
