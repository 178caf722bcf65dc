/*
 * Holds a share's fields; they are package-private so only model classes such as ShareParamBuilder
 * fill them, and callers read them through the getters.
 */
package com.jd.jalvadex.ui.common.share.model;

import java.io.File;
import java.util.Map;

/**
 * What a share sends: built by ShareParamBuilder.
 */
public class ShareInfo {
	String title;
	String summary;
	String link;
	String imgUrl;
	File imageFile;
	/**
	 * Defaults to empty rather than null, so a caller can prepend it without a null check.
	 */
	String titlePrefix = "";
	String panelTitle;
	boolean imageOnly;
	boolean showFinishToast = true;
	Map<SharePlatform, String> links;
	Map<SharePlatform, String> platformSummaries;

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public File getImageFile() {
		return imageFile;
	}

	public String getTitlePrefix() {
		return titlePrefix;
	}

	public String getPanelTitle() {
		return panelTitle;
	}

	public boolean isImageOnly() {
		return imageOnly;
	}

	public boolean isShowFinishToast() {
		return showFinishToast;
	}

	public Map<SharePlatform, String> getPlatformSummaries() {
		return platformSummaries;
	}

	/** The platform's own link when it has one, else the common link. */
	public String getLink(SharePlatform platform) {
		// A null or empty per-platform link falls back: with links {QQ: ""}, getLink(QQ) returns
		// the common link, as does every platform when links is null.
		if (links != null && links.get(platform) != null && links.get(platform).length() > 0) {
			return links.get(platform);
		}
		return link;
	}
}
