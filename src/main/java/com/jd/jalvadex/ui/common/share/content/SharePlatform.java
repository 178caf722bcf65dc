/*
 * ShareBuilder indexes model.SharePlatform.values() with these numbers, so adding or reordering a
 * platform there needs the matching change here.
 */
package com.jd.jalvadex.ui.common.share.content;

/**
 * Platform keys of ShareBuilder.setPlatformContents: the ordinals of model.SharePlatform.
 */
public class SharePlatform {
	public static final int Wechat = 0;
	public static final int WechatMoments = 1;
	public static final int QQ = 2;
	public static final int QZone = 3;
	public static final int SinaWeibo = 4;
	public static final int ShortMessage = 5;
	public static final int Link = 6;
}
