package com.jd.jalvadex.entities;

/**
 * The logged-in user's profile: account pin, nickname and avatar.
 */
public class UserInfo {

	public String pin;
	public String nickname;
	public String yunBigImageUrl;
}
