package com.jd.jalvadex.app;

import cn.sharesdk.framework.Platform;

/**
 * Called after a share completes, with the platform it went to.
 */
public interface ShareCallback {
	public void onSuccess(Platform platform);
}
