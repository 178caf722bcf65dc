/*
 * Share targets; the order is fixed because content.SharePlatform's numbers are these ordinals.
 */
package com.jd.jalvadex.ui.common.share.model;

public enum SharePlatform {
	Wechat, WechatMoments, QQ, QZone, SinaWeibo, ShortMessage, Link
}
