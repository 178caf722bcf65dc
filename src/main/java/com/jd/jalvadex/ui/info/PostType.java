package com.jd.jalvadex.ui.info;

/** Kinds of post, by post_type: 0 an article, 1 a user's picture post. */
public enum PostType {
	ARTICLE, PICTURE
}
