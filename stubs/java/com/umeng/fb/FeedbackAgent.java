// Stand-in for the Umeng feedback SDK (com.umeng.fb): plain, the feedback service is not rebuilt, so there are no replies to sync and no conversation screen.
package com.umeng.fb;

import android.app.Activity;
import android.widget.Toast;

public class FeedbackAgent {
	private final Activity activity;

	public FeedbackAgent(Activity activity) {
		this.activity = activity;
	}

	/** No feedback service: there are no replies to fetch. */
	public void sync() {
	}

	/** No conversation screen: a short message says feedback is not available. */
	public void startFeedbackActivity() {
		Toast.makeText(activity, "意见反馈暂不可用", Toast.LENGTH_SHORT).show();
	}
}
