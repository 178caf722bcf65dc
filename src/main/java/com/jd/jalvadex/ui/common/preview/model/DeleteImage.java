package com.jd.jalvadex.ui.common.preview.model;

/** A shown picture of the preview: its path and its place in the list the caller passed. */
public class DeleteImage {
	private int index;
	private String path;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
