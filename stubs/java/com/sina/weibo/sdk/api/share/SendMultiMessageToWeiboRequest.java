// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): plain, Weibo is not installed here, so nothing is shared.
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {
	public String transaction;
	public WeiboMultiMessage multiMessage;

	/** Writes the transaction and the message's texts into the bundle. */
	public void toBundle(Bundle bundle) {
		bundle.putString("_weibo_transaction", transaction);
		if (multiMessage != null && multiMessage.textObject != null) {
			bundle.putString("_weibo_text", multiMessage.textObject.text);
			bundle.putString("_weibo_title", multiMessage.textObject.title);
		}
		if (multiMessage != null && multiMessage.mediaObject != null) {
			bundle.putString("_weibo_url", multiMessage.mediaObject.actionUrl);
		}
	}
}
