/*
 * Tests the photo picker, crop, camera and preview screens against a media store provider
 * registered under the "media" authority and backed by an in-memory SQLite table. Each test writes
 * real JPEG files and inserts a row for each through picture. It then drives the screens and reads
 * the result intent's "photos" list or "delete" indexes. Native graphics mode gives bitmaps real
 * pixels for compressing, decoding and cropping. The provider is created before each test and its
 * database is closed after it.
 */
package com.jd.jalvadex.ui.photopicker;

import static com.jd.jalvadex.login.LoginTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.ui.common.preview.ViewPagePhoto;
import com.jd.jalvadex.ui.photopicker.data.model.PhotoItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Pick pictures of the media store, crop them, preview and delete them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPickerTest {

	/** The device's media store: image rows kept in an in-memory database. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Opened in onCreate and closed by closeMediaStore after each test.
		 */
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A null path opens an in-memory database, so each test's provider starts with no
			// rows.
			db = SQLiteDatabase.create(null);
			// The columns are those picture fills: the file path, the album name and the time
			// added.
			db.execSQL("create table images (_id integer primary key, _data text, bucket_display_name text, date_added integer)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The uri is ignored; every query reads the images table with the caller's projection,
			// selection and order, with no grouping.
			return db.query("images", projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Appends the new row id to the uri; insert gives -1 when the row is not added.
			return Uri.withAppendedPath(uri, "" + db.insert("images", null, values));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	MediaStoreProvider mediaStore;

	@Before
	public void mediaStore() {
		// "media" is the authority of MediaStore's content URIs, so resolver calls for
		// EXTERNAL_CONTENT_URI reach this provider.
		mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	@After
	public void closeMediaStore() {
		mediaStore.db.close();
	}

	/** A 200x100 picture file, put in the media store under the album. */
	static String picture(String name, String album, int time) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		FileOutputStream os = new FileOutputStream(file);
		// A blank 200x100 bitmap saved as JPEG at quality 90.
		Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
		os.close();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
		// The time orders the pictures: the highest value comes first in the grid.
		values.put(MediaStore.Images.Media.DATE_ADDED, time);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		return file.getAbsolutePath();
	}

	static CheckBox box(GridView grid, int position) {
		// Idles so the grid has laid out its children; the position is a child index and matches
		// the item only while every row is on screen.
		shadowOf(Looper.getMainLooper()).idle();
		return (CheckBox) grid.getChildAt(position).findViewById(R.id.cb_photo);
	}

	@Test
	public void pickByAlbumUpToTheMaxPreviewAndReturnThePaths() throws Exception {
		String a = picture("a.jpg", "Camera", 1);
		String b = picture("b.jpg", "Camera", 2);
		String c = picture("c.jpg", "Screenshots", 3);
		// as the post screen opens the picker: 2 free places, empty grid
		Intent intent = new Intent().putExtra("change_main_photo", false).putExtra("key_max", 2).putExtra("have_main", true);
		PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();
		PhotoPickerFragment fragment = picker.fragment;
		GridView grid = (GridView) picker.findViewById(R.id.photo_selector_gridView);
		assertEquals(3, grid.getAdapter().getCount());

		ListView albums = (ListView) picker.findViewById(R.id.album_listView);
		// Three rows: position 0 shows every picture again, and position 1 is the Screenshots
		// album.
		assertEquals(3, albums.getAdapter().getCount());
		picker.findViewById(R.id.galary_button).performClick();
		assertTrue(fragment.albumLayout.isShown());
		// Back first closes the album list instead of the picker.
		picker.onBackPressed();
		assertFalse(fragment.albumLayout.isShown());
		assertFalse(picker.isFinishing());
		picker.findViewById(R.id.galary_button).performClick();
		albums.performItemClick(null, 1, 1);
		assertEquals("Screenshots", ((Button) picker.findViewById(R.id.galary_button)).getText().toString());
		assertEquals(1, grid.getAdapter().getCount());
		albums.performItemClick(null, 0, 0);
		assertEquals(3, grid.getAdapter().getCount());

		// Newest first gives c, b, a; the first two boxes pick c and b, and a third is refused
		// once the maximum of 2 is reached.
		box(grid, 0).performClick();
		box(grid, 1).performClick();
		CheckBox third = box(grid, 2);
		third.performClick();
		assertEquals("您最多只可以选取2张照片", ShadowToast.getTextOfLatestToast());
		assertFalse(third.isChecked());
		assertEquals("确定( 2/2 )", fragment.confirmButton.getText().toString());

		picker.findViewById(R.id.photo_preview_button).performClick();
		Intent preview = shadowOf(picker).getNextStartedActivity();
		PhotoPreviewActivity previewScreen = Robolectric.buildActivity(PhotoPreviewActivity.class, preview).setup().get();
		assertEquals(2, ((ViewPager) previewScreen.findViewById(R.id.mViewPager)).getAdapter().getCount());
		// The page counter is drawn at the title's size.
		PhotoPreviewFragment previewPage = (PhotoPreviewFragment) previewScreen.getSupportFragmentManager().getFragments().get(0);
		// 18 sp converted to pixels with the screen's metrics, allowed to differ by half a pixel.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, previewScreen.getResources().getDisplayMetrics()),
				previewPage.indicatorText.getTextSize(), 0.5f);

		fragment.confirmButton.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		List<PhotoItem> picked = (List<PhotoItem>) shadowOf(picker).getResultIntent().getSerializableExtra("photos");
		assertEquals(2, picked.size());
		assertEquals(c, picked.get(0).getPath());
		assertEquals(b, picked.get(1).getPath());
	}

	@Test
	public void cropReturnsTheCroppedFile() throws Exception {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		PhotoItem photo = new PhotoItem();
		photo.setPath(picture("d.jpg", "Camera", 1));
		List<PhotoItem> photos = new ArrayList<>();
		photos.add(photo);
		// Request code 33; the last argument is false here.
		CropImageFragment.startCrop(caller, photos, 33, false);
		final CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class,
				shadowOf(caller).getNextStartedActivity()).setup().visible().get();
		final CropImageFragment fragment = (CropImageFragment) crop.getSupportFragmentManager().findFragmentById(R.id.base_fragment_container);
		// visible() lets the crop view lay out; the crop area is only set after that, so the test
		// waits for it before pressing done.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		await(() -> fragment.cropArea != null);
		crop.findViewById(R.id.btn_done).performClick();
		await(crop::isFinishing);

		List<PhotoItem> result = (List<PhotoItem>) shadowOf(crop).getResultIntent().getSerializableExtra("photos");
		Bitmap cropped = BitmapFactory.decodeStream(new FileInputStream(result.get(0).getPath()));
		assertTrue(result.get(0).getPath().startsWith(crop.getCacheDir().getPath()));
		// The crop comes out at 80x80 from the 200x100 source.
		assertEquals(80, cropped.getWidth());
		assertEquals(80, cropped.getHeight());
	}

	@Test
	public void takePhotoReturnsTheCamerasFullPicture() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "comment_1.jpg");
		TakePhotoActivity take = Robolectric.buildActivity(TakePhotoActivity.class,
				TakePhotoActivity.getIntent(RuntimeEnvironment.getApplication(), file, false)).setup().get();
		// The screen starts the camera for a result with EXTRA_OUTPUT; the test writes a 640x480
		// JPEG to that path, as a camera would.
		Intent camera = shadowOf(take).getNextStartedActivityForResult().intent;
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream os = new FileOutputStream(output.getPath());
		Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
		os.close();
		// RESULT_OK with no data intent: the screen reads the picture from the output file.
		shadowOf(take).receiveResult(camera, Activity.RESULT_OK, null);

		List<PhotoItem> result = (List<PhotoItem>) shadowOf(take).getResultIntent().getSerializableExtra("photos");
		// A width of 640 shows the full picture came back without being scaled down.
		assertEquals(640, BitmapFactory.decodeFile(result.get(0).getPath()).getWidth());
	}

	@Test
	public void viewPagePhotoDeletesAPictureAndReturnsIt() throws Exception {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		// Opens on index 1 of three pictures, with request code 66.
		ViewPagePhoto.start(caller, 1, new String[]{picture("e.jpg", "Camera", 1), picture("f.jpg", "Camera", 2),
				picture("g.jpg", "Camera", 3)}, 66);
		ViewPagePhoto preview = Robolectric.buildActivity(ViewPagePhoto.class, shadowOf(caller).getNextStartedActivity())
				.setup().get();
		// The counter is one-based: index 1 of 3 shows 2/3.
		assertEquals("预览  (2/3)", preview.getTitleBar().getTitleView().getText().toString());

		preview.findViewById(R.id.btn_delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Deleting the middle picture leaves two, and the counter then shows 1/2.
		assertEquals("预览  (1/2)", preview.getTitleBar().getTitleView().getText().toString());
		assertEquals(2, ((ViewPager) preview.findViewById(R.id.view_pager)).getAdapter().getCount());

		preview.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
		// The result lists the deleted picture by its index in the list given at start.
		assertEquals("[1]", shadowOf(preview).getResultIntent().getIntegerArrayListExtra("delete").toString());
	}
}
