package com.jd.jalvadex.entities;

import java.util.List;

/**
 * A banner slot in the middle of the home page (PPMS "midBanner"): the slot's category key and
 * its ads, of which the first one valid now is shown.
 */
public class HomeMidBanner {

	private String categoryId;
	private List<HomeMidBannerItem> adList;

	public String getCategoryId() {
		return categoryId;
	}

	public List<HomeMidBannerItem> getAdList() {
		return adList;
	}
}
