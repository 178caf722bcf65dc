/*
 * Same targets as model.SharePlatform but a distinct type; values do not convert between them.
 */
package com.jd.jalvadex.ui.common.share.platform;

public enum SharePlatform {
	Wechat, WechatMoments, QQ, QZone, SinaWeibo, ShortMessage, Link
}
