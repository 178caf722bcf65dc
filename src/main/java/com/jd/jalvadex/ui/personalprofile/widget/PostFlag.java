package com.jd.jalvadex.ui.personalprofile.widget;

/** Flags of a post, drawn as icons before its summary. */
enum PostFlag {
	ding, jing, hot
}
