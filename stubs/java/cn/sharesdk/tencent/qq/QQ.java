// Stand-in for ShareSDK (cn.sharesdk.tencent.qq): plain, the QQ share target; nothing is ever shared.
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

	public QQ(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return "QQ";
	}
}
