/*
 * Arguments of a web page screen, Serializable so they can travel in intent or bundle extras; the
 * constructor leaves referer null.
 */
package com.jd.jalvadex.ui.common.web;

import java.io.Serializable;

public class WebArgs implements Serializable {
	public String title;
	public String url;
	public String referer;
	public boolean updateTitleFromPage;

	public WebArgs(String title, String url, boolean updateTitleFromPage) {
		this.title = title;
		this.url = url;
		this.updateTitleFromPage = updateTitleFromPage;
	}
}
