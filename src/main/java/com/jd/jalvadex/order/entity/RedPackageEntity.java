/*
 * An entity with no fields; its JSON constructor reads nothing.
 */
package com.jd.jalvadex.order.entity;

import com.jd.jalvadex.base.BaseEntity;

import org.json.JSONObject;

public class RedPackageEntity extends BaseEntity {	
	public RedPackageEntity(JSONObject obj) {
		
	}
}
