package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

/**
 * No defaults, so any field may be null.
 */
public class MaiShouMembersObj extends BaseEntity{
	public String uin;//用户ID（带伪）
	public String userImg;//用户头像
	public String userNick;//买手昵称
	public String userDesc;//人名描述
	public String userTitle;//称谓信息
	public String userUrl;//买手URL
	public String ppms_itemName;//幕后花絮的产品名称
}
