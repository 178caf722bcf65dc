/*
 * Wraps a single MaiShouMembersObj in members, which starts null.
 */
package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

public class GoodProductMaishouObj extends BaseEntity{
	public MaiShouMembersObj members;//买手
	
}
