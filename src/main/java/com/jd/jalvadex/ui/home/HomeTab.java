package com.jd.jalvadex.ui.home;

/** The home's pages, in pager order. */
public enum HomeTab {
	CHOICE, ME
}
