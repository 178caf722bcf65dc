package com.jd.jalvadex.core.network.intf;

/**
 * 网络请求接口
 *
 */

public interface RequestController
{
	//当前fragment 或 activity 执行onPause操作时回调
	void onContextPause();
}
