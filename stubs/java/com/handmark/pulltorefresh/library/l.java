// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library): PullToRefreshBase.Mode under the obfuscated name l.
package com.handmark.pulltorefresh.library;

public enum l {
	DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
}
