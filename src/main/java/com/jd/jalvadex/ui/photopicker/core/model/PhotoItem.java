package com.jd.jalvadex.ui.photopicker.core.model;

/** A picture of the device's gallery in the picker; two items are equal when their paths are. */
public class PhotoItem extends com.jd.jalvadex.ui.photopicker.data.model.PhotoItem {
	private boolean checked;

	public PhotoItem(String path) {
		setPath(path);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PhotoItem && getPath() != null && getPath().equals(((PhotoItem) o).getPath());
	}

	@Override
	public int hashCode() {
		return getPath() == null ? 0 : getPath().hashCode();
	}
}
