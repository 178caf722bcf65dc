package com.jd.jalvadex.ui.photopicker.crop;

/** Whether the crop view shows a picture: getCurrent() is null while it shows none. */
public enum CropState {
	Shown;

	static CropState current;

	public static CropState getCurrent() {
		return current;
	}
}
