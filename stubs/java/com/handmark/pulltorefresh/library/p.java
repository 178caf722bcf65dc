// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library): OnRefreshListener2 under the obfuscated name p.
package com.handmark.pulltorefresh.library;

public interface p {
	/** Pulled down. */
	void a(g refreshView);

	/** Pulled up. */
	void b(g refreshView);
}
