// Stand-in for ShareSDK (cn.sharesdk.framework): plain, a share target that only knows its name; nothing is ever shared.
package cn.sharesdk.framework;

import android.content.Context;

/**
 * A share target. Nothing is shared through it, so no share ever reports success for it.
 */
public abstract class Platform {

	protected Platform(Context context) {
	}

	/** The platform's name, e.g. "QQ". */
	public abstract String getName();
}
