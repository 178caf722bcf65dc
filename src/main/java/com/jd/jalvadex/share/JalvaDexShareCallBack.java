/*
 * Callback interface whose single method receives an AppInfo.
 */
package com.jd.jalvadex.share;

import com.jd.jalvadex.share.bean.AppInfo;

public interface JalvaDexShareCallBack {
    public void onComplete(final AppInfo appInfo);
}
