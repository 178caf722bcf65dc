/*
 * Holds the profile's user; nickName is public while uin, headUrl and sex are package-private, and
 * sex has no getter.
 */
package com.jd.jalvadex.base.task.personalprofile.model;

import com.jalvadex.base.model.BaseModel;

/** The user a profile page shows. */
public class ProfileUserInfo extends BaseModel {
	String uin;
	public String nickName;
	String headUrl;
	int sex;

	public String getUin() {
		return uin;
	}

	public String getNickName() {
		return nickName;
	}

	public String getHeadUrl() {
		return headUrl;
	}
}
