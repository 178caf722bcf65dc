package com.jd.jalvadex.ui.photopicker;

/** Told of the crop screen's lifecycle. */
public interface LifecycleCallbacks {
	void onCreate(CropImageActivity activity);

	void onStart(CropImageActivity activity);

	void onStop(CropImageActivity activity);

	void onDestroy(CropImageActivity activity);
}
