package com.jd.jalvadex.entities;

import java.io.Serializable;

/**
 * What a page offers to share (sent by the web page as JSON): title, text, link and picture. It
 * travels to the share screen as an intent extra.
 */
public class ShareInfo implements Serializable {

	public String title;
	public String text;
	public String url;
	public String imgUrl;
}
