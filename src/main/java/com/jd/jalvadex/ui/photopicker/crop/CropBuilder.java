/*
 * Copies the given pictures into its own list. On start it opens the crop activity for a result,
 * passing them under "data" together with the change-main-photo flag; build returns the same
 * builder.
 */
package com.jd.jalvadex.ui.photopicker.crop;

import android.app.Activity;
import android.content.Intent;

import com.jd.jalvadex.ui.photopicker.CropImageActivity;
import com.jd.jalvadex.ui.photopicker.data.model.PhotoItem;

import java.util.ArrayList;
import java.util.List;

/** Opens the crop screen for a list of pictures; it returns them under "photos". */
public class CropBuilder {
	private final ArrayList<PhotoItem> photos;

	private CropBuilder(List<PhotoItem> photos) {
		// Because of the copy, later changes to the caller's list don't reach the intent.
		this.photos = new ArrayList<>(photos);
	}

	public static CropBuilder of(List<PhotoItem> photos) {
		return new CropBuilder(photos);
	}

	public CropBuilder build() {
		return this;
	}

	public void start(Activity activity, int requestCode, boolean changeMainPhoto) {
		Intent intent = new Intent(activity, CropImageActivity.class);
		intent.putExtra("data", photos);
		intent.putExtra("change_main_photo", changeMainPhoto);
		activity.startActivityForResult(intent, requestCode);
	}
}
