package com.jd.jalvadex.ui.home;

/** The tabs that carry a badge. */
public enum BadgeTab {
	ONE_DAY, ME
}
