/*
 * Holds the QQ app id as a shared constant.
 */
package com.jd.jalvadex.ui.common.share;

public class ShareConfig {
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
}
