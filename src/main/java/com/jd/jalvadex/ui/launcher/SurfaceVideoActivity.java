/*
 * Plays the bundled splash video full screen on a SurfaceView before the home screen. initPlayer
 * saves the ringer mode and music volume, forces normal ringer mode, sizes the surface and starts
 * a polling thread; surfaceCreated builds and starts a fresh MediaPlayer; onPause and onResume
 * stop and restart it; onDestroy releases it, ends the poller and restores the saved audio
 * settings. The activity itself is the lock shared by the poller, surfaceCreated and onDestroy
 * around mediaPlayer.
 */
package com.jd.jalvadex.ui.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.OnClick;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.util.ScaleUtils;
import com.jd.jalvadex.ui.common.BaseActivity2;
import com.jd.jalvadex.ui.home.HomeActivity;
import com.jd.jalvadex.ui.photopicker.util.PickerUtils;

import java.io.IOException;

public class SurfaceVideoActivity extends BaseActivity2 implements SurfaceHolder.Callback {

	// widgets
	@Bind(R.id.surface) SurfaceView surface; // video play surface
	@OnClick(R.id.btn_jump) 
	void onClick_btn_jump() { 
		startActivity(new Intent(activity, HomeActivity.class));
		activity.finish();
	}
	@Bind(R.id.btn_jump) Button btn_jump;	// skip button
	@Bind(R.id.btn_sound) ToggleButton btn_sound;// toggle sound on or off

	MediaPlayer mediaPlayer;	// 播放MP4的Player
	SurfaceHolder surfaceHolder;// 播放MP4渲染的Holder
	AudioManager audioManager; 	// 音量控制器
	/**
	 * Music volume captured before playback; restored on pause when sound is off and always on
	 * destroy.
	 */
	int originalVolume;		// 当前系统音量
	
	/**
	 * Keeps the polling thread looping; onDestroy sets it false, and the thread exits after its
	 * current sleep of up to 1000 ms.
	 */
	boolean isActive = true;
	
	private int maxVolume = 0;	// 当前最大音量
	private int savedVolume = 0;
	private int originalRingerMode;

	/**
	 * When false, onResume mutes the music stream and onPause puts originalVolume back.
	 */
	boolean soundOn = true;
	
	/**
	 * Receives message 0 from the polling thread when playback is near its end.
	 */
	Handler handler = new VideoFinishHandler(this);
	
	
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		initPlayer();
	}
	
	@Override
	public void onBaseReady() {
		
	}
	
	/**
	 *	初始化 mediaplayer & surfaceview
	 */
	private void initPlayer() { 
		audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		originalRingerMode = audioManager.getRingerMode();
		// The previous ringer mode is saved first so onDestroy can restore it.
		audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL); 
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		surface = (SurfaceView) findViewById(R.id.surface);
		surfaceHolder = surface.getHolder();
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.addCallback(this);
		
		RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) surface.getLayoutParams();
    // scale the 750x1334 video to fit the screen
    float scale = ScaleUtils.getFitScale(PickerUtils.getScreenWidth(activity), PickerUtils.getScreenHeight(activity), 750, 1334);
    // Width and height use the same scale, keeping the 750:1334 ratio; a scale of 1.44 gives 1080
    // by 1920 (1920.96 truncated).
    lParams.width = ( int )(750.0F * scale);
    lParams.height = ( int )(scale * 1334.0F);
    surface.setLayoutParams( lParams ) ;
    
    btn_sound.setOnCheckedChangeListener(new SoundToggleListener(this));
    
    new Thread(new Runnable() {
			@Override
			public void run() {
				// Checks once a second; when under 1000 ms of video remains it posts message 0,
				// and because it keeps polling it can post again on the next pass while still
				// playing.
				while(isActive) { 
					
					synchronized (SurfaceVideoActivity.this) {
						if (mediaPlayer != null && mediaPlayer.isPlaying()) {
							if(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition() < 1000) {
								handler.sendEmptyMessage(0x00);
							}
						}
					}
					
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}
			}
		}
    ).start();
	}
	

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		synchronized (this) {
			// A recreated surface gets a new player, and any previous one is released first so its
			// resources are freed.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
		}
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setDisplay(surfaceHolder);
		AssetFileDescriptor afd = 
				getResources().openRawResourceFd(R.raw.splash);
		try {
			mediaPlayer.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			// The descriptor is closed once the player has its data source; any failure during
			// setup is printed and the video simply does not start.
			afd.close();
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}
	@Override 
	protected void onPause() { 
		super.onPause();
		if (mediaPlayer != null) {
			// stop moves the player to its stopped state, so onResume must prepare it again before
			// start.
			mediaPlayer.pause();
			mediaPlayer.stop();
		}
		if(!soundOn) { 
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
		}
	}
	
	@Override 
	protected void onResume() { 
		super.onResume();
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			try {
				// Re-prepares after the stop in onPause; if prepare throws, start is still
				// attempted.
				mediaPlayer.prepare();
			} catch (IllegalStateException | IOException e) {
				e.printStackTrace();
			}
			mediaPlayer.start();
		}
		if(!soundOn) { 
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		}		
	}
	
	@Override 
	protected void onDestroy() { 
		super.onDestroy();
		synchronized (this) {
			// Stop, release and null happen under the lock, so the polling thread, which checks
			// under the same lock, sees either a live player or null.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = null;
		}
		isActive = false;
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
		audioManager.setRingerMode(originalRingerMode);
	}
	
}
