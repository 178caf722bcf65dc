/*
 * Wraps FtrChannelItem entries in floor2; the list is null until assigned.
 */
package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.util.ArrayList;

public class FtrChannelObj extends BaseEntity {
	public ArrayList<FtrChannelItem> floor2 = null;
}
