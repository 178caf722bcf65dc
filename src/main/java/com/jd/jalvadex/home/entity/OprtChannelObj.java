/*
 * Wraps OprtChannelItem entries in floor1; the list is null until assigned.
 */
package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.util.ArrayList;

public class OprtChannelObj extends BaseEntity {
	public ArrayList<OprtChannelItem> floor1 = null;
}
