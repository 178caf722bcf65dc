/*
 * Holds one image's upload state, remote URL and local file; the state uses the five constants and
 * starts as Successed.
 */
package com.jd.jalvadex.wxd.entity;

import java.io.File;

public class ImageItem {
	public static final int Normal = 0; // 正常状态
	public static final int Uploading = 1; // 正在上传
	public static final int Successed = 2; // 上传成功
	public static final int Failed = 3; // 上传失败
	public static final int Deleted = 4; // 已删除

	public int imageState = Successed;
	public String imageURL;
	public File imageFile;
}
