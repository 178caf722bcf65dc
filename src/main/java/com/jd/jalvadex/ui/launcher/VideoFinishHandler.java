/*
 * Handler on the main looper that opens HomeActivity and finishes the video screen when it gets
 * message 0.
 */
package com.jd.jalvadex.ui.launcher;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jd.jalvadex.ui.home.HomeActivity;

/** Message 0 (the video is about to end) goes home, once. */
class VideoFinishHandler extends Handler {
	private final SurfaceVideoActivity activity;

	VideoFinishHandler(SurfaceVideoActivity activity) {
		// The main looper makes the activity calls in handleMessage run on the UI thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The isFinishing check makes any later message 0 do nothing once the screen is closing.
		if (msg.what == 0 && !activity.isFinishing()) {
			activity.startActivity(new Intent(activity, HomeActivity.class));
			activity.finish();
		}
	}
}
