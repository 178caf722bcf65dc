package com.jd.jalvadex.entities;

/**
 * Event carrying the unread message count of the last push message.
 */
public class PushMessageNum {

	public int num;

	public PushMessageNum(int num) {
		this.num = num;
	}
}
