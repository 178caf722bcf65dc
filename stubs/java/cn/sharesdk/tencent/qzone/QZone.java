// Stand-in for ShareSDK (cn.sharesdk.tencent.qzone): plain, the QZone share target; nothing is ever shared.
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

	public QZone(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return "QZone";
	}
}
