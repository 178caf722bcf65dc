// Stand-in for the Tencent MTA analytics SDK (com.tencent.stat / com.tencent.mid.api): plain, does nothing.
package com.tencent.stat;

public final class StatConfig {

	private StatConfig() {
	}

	public static void setDebugEnable(boolean debug) {
	}
}
