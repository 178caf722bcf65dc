/*
 * Launches the camera on first creation to write into the path from the "output" extra. When the
 * camera returns OK and that file is non-empty, the path is returned in a one-item PhotoItem list.
 * The activity finishes in every case.
 */
package com.jd.jalvadex.ui.photopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jd.jalvadex.core.util.PhotoUtil;
import com.jd.jalvadex.ui.photopicker.data.model.PhotoItem;

import java.io.File;
import java.util.ArrayList;

/** Takes a picture with the device's camera, which writes it in full to the given file, and returns it under "photos". */
public class TakePhotoActivity extends Activity {

	public static Intent getIntent(Context context, File output, boolean crop) {
		return new Intent(context, TakePhotoActivity.class).putExtra("output", output.getAbsolutePath());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance skips this, so the camera is not launched a second time after
		// recreation.
		if (savedInstanceState == null) {
			PhotoUtil.openCamera(this, 1, Uri.fromFile(new File(getIntent().getStringExtra("output"))));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String path = getIntent().getStringExtra("output");
		if (resultCode == RESULT_OK && new File(path).length() > 0) {
			PhotoItem photo = new PhotoItem();
			photo.setPath(path);
			ArrayList<PhotoItem> photos = new ArrayList<>();
			photos.add(photo);
			setResult(RESULT_OK, new Intent().putExtra("photos", photos));
		}
		finish();
	}
}
