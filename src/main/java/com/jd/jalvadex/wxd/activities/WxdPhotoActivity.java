/*
 * Lets the user take a photo or pick one from the gallery, then either crops it or compresses it
 * to the target size, and returns the result file's path to the caller. launch passes the size and
 * crop flag, and load reads them. onClick creates the output file with getOutputMediaFile and
 * opens the camera or the picker. onActivityResult handles the camera, picker and crop callbacks
 * and finishes with result 6034 plus a "file" extra, or with 6077. file is kept across activity
 * recreation through onSaveInstanceState and onCreate.
 */
package com.jd.jalvadex.wxd.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.core.util.PhotoUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Description: 拍照或从图片浏览器选择图片<br>
 * 
 */

public class WxdPhotoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The three request codes let onActivityResult tell the camera, picker and crop callbacks
	 * apart.
	 */
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 6033;// 开启拍照
	private static final int PHOTO_IMAGE_ACTIVITY_REQUEST_CODE = 6633;// 开启图片浏览器
	private static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 6833;// 开启裁剪图片

	@ViewInject(id = R.id.tv_wxd_photo)
	TextView tv_wxd_photo;// 图片浏览器
	@ViewInject(id = R.id.tv_wxd_camera)
	TextView tv_wxd_camera;// 拍照
	@ViewInject(id = R.id.tv_wxd_cancle)
	TextView tv_wxd_cancle;// 取消

	@ViewInject(id = R.id.wxd_img)
	ImageView wxd_img;

	private boolean isPhoto;
	/**
	 * This is the single output file. The camera writes into it, cropping writes into it, and
	 * compression writes into it, and its path is what the caller receives.
	 */
	private File file;
	private Uri originalUri;// 原始图片Uri
	private File photoFile;// 原始图片文件

	/**
	 * 目标图片宽
	 */
	private int targetWidth;
	/**
	 * 目标图片高
	 */
	private int targetHeight;
	/**
	 * 是否需要裁剪图片
	 */
	private boolean isCrop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_wxd_photo_new);
		addListeners();
		load();
		// Restoring file lets a callback that arrives after recreation still find the output path.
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
		// When the extras are absent, crop defaults to on and both target sizes to 0.
		isCrop = getIntent().getBooleanExtra("isCrop", true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_wxd_photo:// 图片浏览器
			isPhoto = true;
			file = getOutputMediaFile();
			// Unlike the camera branch, a missing output folder ends here without a toast.
			if (null == file) {
				break;
			}
			PhotoUtil.openPhotosBrowser(this, PHOTO_IMAGE_ACTIVITY_REQUEST_CODE);
			break;
		case R.id.tv_wxd_camera:// 拍照
			isPhoto = false;
			file = getOutputMediaFile();
			if (file == null) {
				toast("拍照失败");
				break;
			}
			// The camera is told to write the full picture directly into file.
			PhotoUtil.openCamera(this, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE, Uri.fromFile(file));
			break;
		case R.id.tv_wxd_cancle:// 取消
			finish();
			// Passing 0 and 0 turns off the exit animation; every finish in this class does the
			// same.
			overridePendingTransition(0, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE == requestCode) {// 处理拍照调用
			if (Activity.RESULT_OK == resultCode) {
				// This branch runs only when the camera returned an intent and file was not
				// written. A null intent or an existing file falls through to the file-based
				// branch below.
				if (null != data && !file.exists()) {
					if (data.hasExtra("data")) {// 如果data包含图片，则直接获取
						Bitmap bp = (Bitmap) data.getParcelableExtra("data");
					}
				} else {// 通过文件来获取图片
					// Otherwise the camera has written the full picture into file.
					// Cropping then reads and writes that same file.
					if (isCrop) {// 需要裁剪
						PhotoUtil.cropImage(this, Uri.fromFile(file), Uri.fromFile(file), targetWidth, targetHeight,
								CROP_IMAGE_ACTIVITY_REQUEST_CODE, false);
					} else {
						// Compresses in place, replacing the camera picture with the resized one.
						PhotoUtil.compressBitmap(file.getPath(), file.getPath(), targetWidth, targetHeight);
						getIntent().putExtra("file", file.getPath());
						setResult(6034, getIntent());
						finish();
						overridePendingTransition(0, 0);
					}
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {// 取消
				// On cancel or failure the activity stays open, so the user can choose again.
				toast("拍照取消");
			} else {// 失败
				toast("拍照失败");
			}
		} else if (PHOTO_IMAGE_ACTIVITY_REQUEST_CODE == requestCode) {// 处理从图片浏览器中回调
			if (Activity.RESULT_OK == resultCode) {
				originalUri = data.getData();
				if (isCrop) {// 需要裁剪
					// Crops straight from the picked Uri, with file as the output.
					PhotoUtil.cropImage(this, originalUri, Uri.fromFile(file), targetWidth, targetHeight,
							CROP_IMAGE_ACTIVITY_REQUEST_CODE, false);
				} else {
					photoFile = null;
					Cursor cursor = null;
					try {
						String imagePath;
						// On KitKat and later the Uri is resolved by PhotoUtil.getPath. Earlier
						// versions read the MediaStore DATA column. Any exception leaves photoFile
						// null, which leads to result 6077.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
							imagePath = PhotoUtil.getPath(this, originalUri);
						} else {
							String[] proj = { MediaStore.Images.Media.DATA };
							cursor = managedQuery(originalUri, proj, null, null, null);
							int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor.moveToFirst();
							imagePath = cursor.getString(column_index);
						}
						photoFile = new File(imagePath);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (null != cursor) {
							cursor.close();
							cursor = null;
						}
					}

					// 6034 carries the compressed file's path in the "file" extra. 6077 tells the
					// caller the pick was not a usable image and carries no path.
					if (null != photoFile && PhotoUtil.isImage(PhotoUtil.getFileType(photoFile.getName()))) {// 图片
						// The picked original stays untouched; the compressed copy goes into file.
						PhotoUtil.compressBitmap(photoFile.getPath(), file.getPath(), targetWidth, targetHeight);
						getIntent().putExtra("file", file.getPath());
						setResult(6034, getIntent());
					} else {// 非图片
						setResult(6077, getIntent());
					}
					finish();
					overridePendingTransition(0, 0);
				}
			}
		} else if (CROP_IMAGE_ACTIVITY_REQUEST_CODE == requestCode) {// 处理裁剪图片回调
			if (Activity.RESULT_OK == resultCode) {
				// The crop activity has already written into file, because file was its output
				// Uri. A crop that does not return RESULT_OK leaves this screen open.
				getIntent().putExtra("file", file.getPath());
				setResult(6034, getIntent());
				finish();
				overridePendingTransition(0, 0);
			}
		}
	}

	/**
	 * 获取文件
	 */
	private File getOutputMediaFile() {
		// Files go to Pictures/JalvadexApp in public external storage, named IMG_ plus a timestamp
		// to the second, so two calls within one second get the same name. Returns null if the
		// folder cannot be made.
		File mediaStorageDir = null;
		try {
			mediaStorageDir = new File(
					Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "JalvadexApp");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
		return mediaFile;
	}

	/**
	 * 启动该Activity
	 * 
	 * @param targetWidth
	 *            目标图片宽
	 * @param targetHeight
	 *            目标图片高
	 * @param isCrop
	 *            是否需要裁剪图片
	 */
	public static void launch(Context context, int targetWidth, int targetHeight, boolean isCrop, int requestCode) {
		// context is cast to BaseActivity and Activity, so passing any other Context throws
		// ClassCastException. The result comes back to that activity under requestCode.
		Intent intent = new Intent(context, WxdPhotoActivity.class);
		intent.putExtra("targetWidth", targetWidth);
		intent.putExtra("targetHeight", targetHeight);
		intent.putExtra("isCrop", isCrop);
		((BaseActivity) context).startActivityForResultOrignal(intent, requestCode);
		((Activity) context).overridePendingTransition(0, 0);
	}
}
