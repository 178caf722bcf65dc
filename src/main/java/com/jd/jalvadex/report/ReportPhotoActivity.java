/*
 * Lets the user supply photos from either the gallery or the camera, shrinks or crops them to a
 * target size, and hands the resulting path(s) back to the caller. A caller starts it through
 * launch, which sets the target size, photo count and crop flag as Intent extras; load reads them
 * back in onCreate. onClick starts the chosen child activity, and onActivityResult finishes the
 * job, choosing the branch by request code. Results go back by adding a "file" extra to this
 * activity's own launch Intent and returning it with result code 6034, or 6077 when the gallery
 * gave no images.
 */
package com.jd.jalvadex.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.drarito.framework.base.text.StringUtil;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.core.util.PhotoUtil;
import com.jd.jalvadex.shoppingcircle.MultiChoosePicActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 照相的主界面
 */
public class ReportPhotoActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(id = R.id.tv_wxd_photo)
	TextView tv_wxd_photo;
	@ViewInject(id = R.id.tv_wxd_camera)
	TextView tv_wxd_camera;
	@ViewInject(id = R.id.tv_wxd_cancle)
	TextView tv_wxd_cancle;

	/**
	 * Request codes for the three child activities; onActivityResult tells their results apart
	 * only by these values.
	 */
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 6033;
	private static final int PHOTO_IMAGE_ACTIVITY_REQUEST_CODE = 6633;
	private static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 6833;

	/**
	 * Camera output path, later overwritten by crop or compression; saved in onSaveInstanceState
	 * because the activity can be recreated while the camera app is in front.
	 */
	private File file;
	private int targetWidth;
	private int targetHeight;
	/**
	 * Passed unchanged to MultiChoosePicActivity.launch.
	 */
	private int photoCount;
	private boolean isCrop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_wxd_photo_new);
		addListeners();
		load();
		// Restores the path saved in onSaveInstanceState so that onActivityResult can still find
		// the camera file after recreation.
		if (savedInstanceState != null) {
			file = (File) savedInstanceState.getSerializable("file");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("file", file);
	}

	private void addListeners() {
		tv_wxd_photo.setOnClickListener(this);
		tv_wxd_camera.setOnClickListener(this);
		tv_wxd_cancle.setOnClickListener(this);

	}

	private void load() {
		targetWidth = getIntent().getIntExtra("targetWidth", 0);
		targetHeight = getIntent().getIntExtra("targetHeight", 0);
		photoCount = getIntent().getIntExtra("photoCount", 0);
		// isCrop defaults to true when the launching Intent lacks the extra.
		isCrop = getIntent().getBooleanExtra("isCrop", true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//相册
		case R.id.tv_wxd_photo:
			file = getOutputMediaFile(0);
			MultiChoosePicActivity.launch(this, photoCount, 5, PHOTO_IMAGE_ACTIVITY_REQUEST_CODE);
			break;
		//照相
		case R.id.tv_wxd_camera:
			file = getOutputMediaFile(0);
			// getOutputMediaFile returns null when the pictures directory cannot be created, so
			// the camera is not opened.
			if (file == null) {
				toast("拍照失败");
				break;
			}
			PhotoUtil.openCamera(this, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE, Uri.fromFile(file));
			break;
		//取消
		case R.id.tv_wxd_cancle:
			finish();
			// Zero animations, matching the transition used in launch.
			this.overridePendingTransition(0, 0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE == requestCode) {
			if (RESULT_OK == resultCode) {
				if (data != null && !file.exists()) {
					if (data.hasExtra("data")) {
						Bitmap bitmap = data.getParcelableExtra("data");
					}
				} else {
					// Otherwise the camera is taken to have written into file. Crop
					// and compress both overwrite that same file in place.
					if (isCrop) {// 如果包含剪切直接进行剪切
						// Source and destination are the same Uri, so the crop overwrites the
						// photo; its result comes back under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
						PhotoUtil.cropImage(this, Uri.fromFile(file), Uri.fromFile(file), targetWidth, targetHeight, CROP_IMAGE_ACTIVITY_REQUEST_CODE, false);
					} else {// 不包含剪切则压缩后直接回调
						PhotoUtil.compressBitmap(file.getPath(), file.getPath(), targetWidth, targetHeight);
						// The caller reads the path from the "file" extra of the Intent returned
						// with result code 6034.
						getIntent().putExtra("file", file.getPath());
						this.setResult(6034, getIntent());
						finish();
						this.overridePendingTransition(0, 0);
					}
				}
			} else if (resultCode == RESULT_CANCELED) {
				toast("拍照取消");
			} else {
				toast("拍照失败");
			}
		} else if (PHOTO_IMAGE_ACTIVITY_REQUEST_CODE == requestCode) {
			if (RESULT_OK == resultCode) {
				// "photos" holds a semicolon-separated list of picked paths.
				String photos = data.getStringExtra("photos");
				String photo[] = photos.split(";");
				StringBuffer tempFileName = new StringBuffer();
				for (int i = 0; i < photo.length; i++) {
					File photoFile = new File(photo[i]);
					// Entries that are not images are dropped and add nothing to the result.
					String fileType = PhotoUtil.getFileType(photoFile.getName());
					if (PhotoUtil.isImage(fileType)) {
						// The index i is appended to the name so files made in the same second
						// differ; for example timestamp T with i=2 gives IMG_T2.jpg.
						File tempFile = getOutputMediaFile(i);
						if (tempFile == null) {
							// Without a temp file the original path is passed through
							// uncompressed.
							tempFileName.append(photoFile.getPath()).append(";");
							continue;
						}
						PhotoUtil.compressBitmap(photoFile.getPath(), tempFile.getPath(), targetWidth, targetHeight);
						tempFileName.append(tempFile.getPath()).append(";");
					}
				}
				if (!StringUtil.isEmpty(tempFileName.toString())) {
					// The substring drops the trailing separator, so "a.jpg;b.jpg;" becomes
					// "a.jpg;b.jpg".
					getIntent().putExtra("file", tempFileName.toString().substring(0, tempFileName.length() - 1));
					this.setResult(6034, getIntent());
				} else {
					this.setResult(6077, getIntent());
				}
				finish();
				this.overridePendingTransition(0, 0);
			}
		} else if (CROP_IMAGE_ACTIVITY_REQUEST_CODE == requestCode) {
			// Returns the path in file, which the crop wrote over in place.
			getIntent().putExtra("file", file.getPath());
			this.setResult(6034, getIntent());
			finish();
			this.overridePendingTransition(0, 0);
		}
	}

	// 生成缓存文件
	private File getOutputMediaFile(int i) {
		File mediaStorageDir = null;
		try {
			// The folder sits under the public Pictures directory and is created on first use.
			mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "JalvadexApp");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
			return null;
		}
		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + i + ".jpg");
		return mediaFile;
	}

	/**
	 * Launch this activity.
	 */
	public static void launch(Context requestActivity, int targetWidth, int targetHeight, int photoCount, boolean isCrop, int requestCode) {
		Intent intent = new Intent(requestActivity, ReportPhotoActivity.class);
		intent.putExtra("targetWidth", targetWidth);
		intent.putExtra("targetHeight", targetHeight);
		intent.putExtra("photoCount", photoCount);
		intent.putExtra("isCrop", isCrop);
		((BaseActivity) requestActivity).startActivityForResultOrignal(intent, requestCode);
		((Activity) requestActivity).overridePendingTransition(0, 0);
	}

}
