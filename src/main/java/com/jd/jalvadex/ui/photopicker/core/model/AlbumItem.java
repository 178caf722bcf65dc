/*
 * Plain holder of one album for the picker. The name and cover path are fixed at creation, while
 * the picture count starts at zero and the tick starts off until set.
 */
package com.jd.jalvadex.ui.photopicker.core.model;

/** An album (media bucket): name, cover picture and number of pictures. */
public class AlbumItem {
	private String name;
	private String coverPath;
	private int count;
	private boolean checked;

	public AlbumItem(String name, String coverPath) {
		this.name = name;
		this.coverPath = coverPath;
	}

	public String getName() {
		return name;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
