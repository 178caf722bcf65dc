// Stand-in for ShareSDK (cn.sharesdk.framework): plain, sharing is a service not rebuilt here.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/** Nothing to set up: no platform in this stand-in shares anything. */
	public static void initSDK(Context context) {
	}
}
