// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): plain, Weibo is not installed here, so nothing is shared.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public final class Utility {

	private Utility() {
	}

	/** A new random id without dashes. */
	public static String generateGUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
