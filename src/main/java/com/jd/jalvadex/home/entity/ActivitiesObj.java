/*
 * Wraps ActivityItem entries in banner3; the list starts null until assigned.
 */
package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.util.ArrayList;

public class ActivitiesObj extends BaseEntity {
	public ArrayList<ActivityItem> banner3 = null;
}
