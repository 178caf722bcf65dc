package com.jd.jalvadex.discovery;

import com.jd.jalvadex.base.BaseEntity;

/**
 * A promotion channel: the tab name and the H5 page shown under it.
 */
public class Promote extends BaseEntity {

	private static final long serialVersionUID = 3318460275519630871L;

	public String name;
	public String url;
}
