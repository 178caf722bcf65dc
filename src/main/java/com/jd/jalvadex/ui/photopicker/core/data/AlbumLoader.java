/*
 * Queries the external images table once per call, newest first by date added, asking for the file
 * path and the bucket name. Each load reports to its listener directly on the calling thread.
 * loadAlbumPhotos filters by bucket name, and loadAlbums groups every row by bucket.
 */
package com.jd.jalvadex.ui.photopicker.core.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.jd.jalvadex.ui.photopicker.OnAlbumsLoadedListener;
import com.jd.jalvadex.ui.photopicker.OnPhotosLoadedListener;
import com.jd.jalvadex.ui.photopicker.core.model.AlbumItem;
import com.jd.jalvadex.ui.photopicker.core.model.PhotoItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** Reads the device's pictures and albums from the media store, newest first. */
public class AlbumLoader {
	private final Context context;

	public AlbumLoader(Context context) {
		this.context = context;
	}

	public void loadAllPhotos(OnPhotosLoadedListener listener) {
		loadAlbumPhotos(null, listener);
	}

	/** The pictures of one album, or all with a null name. */
	public void loadAlbumPhotos(String albumName, OnPhotosLoadedListener listener) {
		List<PhotoItem> photos = new ArrayList<>();
		// A null name passes no selection, so every picture is returned; otherwise the name goes
		// in as a bound argument.
		Cursor c = query(albumName == null ? null : MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?",
				albumName == null ? null : new String[]{albumName});
		if (c != null) {
			while (c.moveToNext()) {
				photos.add(new PhotoItem(c.getString(0)));
			}
			c.close();
		}
		listener.onPhotosLoaded(photos);
	}

	/** "最近照片" (all pictures) first, then one album a bucket. */
	public void loadAlbums(OnAlbumsLoadedListener listener) {
		LinkedHashMap<String, AlbumItem> albums = new LinkedHashMap<>();
		AlbumItem recent = null;
		int total = 0;
		Cursor c = query(null, null);
		if (c != null) {
			while (c.moveToNext()) {
				String path = c.getString(0);
				// The first row is the newest picture; it becomes the cover of the all-pictures
				// entry, which starts ticked.
				if (recent == null) {
					recent = new AlbumItem("最近照片", path);
					recent.setChecked(true);
				}
				total++;
				// The LinkedHashMap keeps buckets in the order their newest picture appears, and
				// the first picture seen becomes each bucket's cover. For example, rows from A, B,
				// A give A with 2, then B with 1.
				AlbumItem album = albums.get(c.getString(1));
				if (album == null) {
					album = new AlbumItem(c.getString(1), path);
					albums.put(c.getString(1), album);
				}
				album.setCount(album.getCount() + 1);
			}
			c.close();
		}
		List<AlbumItem> list = new ArrayList<>();
		if (recent != null) {
			recent.setCount(total);
			list.add(recent);
		}
		list.addAll(albums.values());
		listener.onAlbumsLoaded(list);
	}

	private Cursor query(String selection, String[] args) {
		return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
				selection, args, MediaStore.Images.Media.DATE_ADDED + " DESC");
	}
}
