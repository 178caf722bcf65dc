package com.jd.jalvadex.utils;

import android.os.CountDownTimer;

/**
 * One phase of a JDMiaoShaUtil countdown: a one-second countdown tagged with the phase ("what")
 * it counts towards.
 */
public class DateCountdownTimer extends CountDownTimer {

	/** Receives the ticks and the end of the countdown. */
	public interface OnTickListener {
		void onTick(DateCountdownTimer timer, long millisUntilFinished);

		void onFinish(DateCountdownTimer timer);
	}

	private final int what;
	private final OnTickListener listener;

	public DateCountdownTimer(long millisInFuture, int what, OnTickListener listener) {
		super(millisInFuture, 1000);
		this.what = what;
		this.listener = listener;
	}

	public int getWhat() {
		return what;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		listener.onTick(this, millisUntilFinished);
	}

	@Override
	public void onFinish() {
		listener.onFinish(this);
	}
}
