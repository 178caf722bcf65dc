// Stand-in for ShareSDK (cn.sharesdk.wechat.moments): plain, the WeChat Moments share target; nothing is ever shared.
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

	public WechatMoments(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return "WechatMoments";
	}
}
