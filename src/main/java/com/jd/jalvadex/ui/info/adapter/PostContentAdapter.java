package com.jd.jalvadex.ui.info.adapter;

/** A post's content rows (second version of the post page). */
public class PostContentAdapter extends PostAdapter {
}
