package com.jd.jalvadex.discovery;

import com.jd.jalvadex.base.BaseEntity;

/**
 * An activity ("t":"P") of the recommendMultiple stream: its picture, its title and the H5 page
 * it opens.
 */
public class DiscoveryActsEntity extends BaseEntity {

	private static final long serialVersionUID = -5210376940718254362L;

	public String title;
	public String url;
	public String img;
}
