package com.jd.jalvadex.ui.photopicker;

import com.jalvadex.base.AppContext;

import java.io.File;

/** Files of the picture screens. */
public class PhotoPickerUtil {
	/** A new file for a camera picture. */
	public static File getOutputYstFile() {
		File dir = AppContext.get().getExternalFilesDir("Pictures");
		if (dir == null) {
			dir = AppContext.get().getFilesDir();
		}
		dir.mkdirs();
		return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
	}
}
