package com.jd.jalvadex.ui.photopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.jd.jalvadex.ui.photopicker.data.model.PhotoItem;
import com.jd.jalvadex.ui.photopicker.crop.CropUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** Takes a picture with the device's camera, saves it to the given file and returns it under "photos". */
public class TakePhotoActivity extends Activity {

	public static Intent getIntent(Context context, File output, boolean crop) {
		return new Intent(context, TakePhotoActivity.class).putExtra("output", output.getAbsolutePath());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap picture = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
		if (resultCode == RESULT_OK && picture != null) {
			String path = getIntent().getStringExtra("output");
			FileOutputStream os = null;
			try {
				os = new FileOutputStream(path);
				picture.compress(Bitmap.CompressFormat.JPEG, 90, os);
				PhotoItem photo = new PhotoItem();
				photo.setPath(path);
				ArrayList<PhotoItem> photos = new ArrayList<>();
				photos.add(photo);
				setResult(RESULT_OK, new Intent().putExtra("photos", photos));
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				CropUtils.closeQuietly(os);
			}
		}
		finish();
	}
}
