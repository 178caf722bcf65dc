package com.jd.jalvadex.ui.me.adapter;

/** Flags of a post, drawn as icons before its summary. */
enum PostFlag2 {
	ding, jing, hot
}
