/*
 * Channel entry shaped like FtrChannelItem; url, title, subtitle and img all start as empty
 * strings.
 */
package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

public class OprtChannelItem extends BaseEntity {

	public String url = "";
    public String title = "";
    public String subtitle = "";
    public String img = "";
}
