/*
 * Told how a share on a platform ended: ok with a finished flag, or err with a message.
 */
package com.jd.jalvadex.ui.common.share;

import com.jd.jalvadex.ui.common.share.model.SharePlatform;

public interface ShareListener {
	void ok(SharePlatform platform, boolean finished);

	void err(SharePlatform platform, String errMsg);
}
