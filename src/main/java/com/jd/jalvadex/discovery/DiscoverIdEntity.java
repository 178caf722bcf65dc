package com.jd.jalvadex.discovery;

import com.jd.jalvadex.base.BaseEntity;

/**
 * An id of the discovery stream. The home screen only keeps these in its id list and map, which
 * it clears on every refresh; it reads no field of them.
 */
public class DiscoverIdEntity extends BaseEntity {

	private static final long serialVersionUID = 2461837701526183947L;
}
