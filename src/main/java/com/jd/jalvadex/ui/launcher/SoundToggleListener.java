package com.jd.jalvadex.ui.launcher;

import android.media.AudioManager;
import android.widget.CompoundButton;

/** Checked mutes the video through the music volume; unchecked gives the starting volume back. */
class SoundToggleListener implements CompoundButton.OnCheckedChangeListener {
	private final SurfaceVideoActivity activity;

	SoundToggleListener(SurfaceVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.soundOn = !isChecked;
		activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, isChecked ? 0 : activity.originalVolume, 0);
	}
}
