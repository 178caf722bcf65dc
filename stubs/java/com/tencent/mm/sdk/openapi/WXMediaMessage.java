// Stand-in for the WeChat SDK (com.tencent.mm.sdk, old openapi generation): plain, no WeChat app here, so nothing is sent or received.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

public class WXMediaMessage {
	public WXWebpageObject mediaObject;
	public String title;
	public String description;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/** The thumbnail is not kept: nothing is sent. */
	public void setThumbImage(Bitmap bitmap) {
	}
}
