/*
 * Sub-title entry listed in HotCategoryItem.sti; all three strings start null.
 */
package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

public class HotCategoryTitle extends BaseEntity {
	public String subid;//排版
	public String subtitle;//种类
	public String subimg;//图片
}
