package com.jd.jalvadex.ui.info;

import android.widget.VideoView;

/** Plays and pauses a post's video. */
class VideoController {
	private final VideoView videoView;

	VideoController(VideoView videoView) {
		this.videoView = videoView;
	}

	void pause() {
		videoView.pause();
	}

	void resume() {
		videoView.start();
	}
}
