/*
 * Holds four string fields for one entry in Property's option list.
 */
package com.jd.jalvadex.search.entity;

import com.jd.jalvadex.base.BaseEntity;

public class Option extends BaseEntity {
	public String clusterCount;
	public String clusterId;
	public String clusterName;
	public String path;
}
