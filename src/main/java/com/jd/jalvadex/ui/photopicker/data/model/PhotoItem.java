package com.jd.jalvadex.ui.photopicker.data.model;

import java.io.Serializable;

/** A picked picture: local path, uploaded url, and the crop result once cropped. */
public class PhotoItem implements Serializable {
	private String path;
	private String url;
	private boolean cropped;
	private String croppedPath;

	/** The cropped file once cropped, else the picked file. */
	public String getPath() {
		return cropped && croppedPath != null ? croppedPath : path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setCropped(boolean cropped) {
		this.cropped = cropped;
	}

	public void setCroppedPath(String croppedPath) {
		this.croppedPath = croppedPath;
	}
}
