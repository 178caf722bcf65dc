/*
 * Pairs a name with a list of Option entries as public fields.
 */
package com.jd.jalvadex.search.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.util.List;

public class Property extends BaseEntity {
	public String name;
	public List<Option> options;
}
