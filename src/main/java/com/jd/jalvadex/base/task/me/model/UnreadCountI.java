package com.jd.jalvadex.base.task.me.model;

/** Unread system notices and unread replies about me. */
public class UnreadCountI {
	private int system;
	private int aboutme;

	public int getSystem() {
		return system;
	}

	public int getAboutme() {
		return aboutme;
	}
}
