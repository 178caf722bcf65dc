package com.jd.jalvadex.utils;

/**
 * Countdown of a timed sale in two phases: first to the start, then to the end. Each tick reports
 * the time left split into hours, minutes and seconds.
 */
public class JDMiaoShaUtil {

	/** Phase: counting down to the start. */
	public static final int WHAT_TO_START = 1;
	/** Phase: counting down to the end. */
	public static final int WHAT_TO_END = 2;

	public interface CountDownListener {
		/**
		 * A phase has run out; endRemainTime is what is left to the end (0 at the end). Returning
		 * false goes on with the next phase, true stops the countdown here.
		 */
		boolean finish(DateCountdownTimer cad, long endRemainTime, int what);

		/** A tick; HMS holds the hours, minutes and seconds left in this phase. */
		void changed(DateCountdownTimer cad, long millisUntilFinished, long[] HMS, int what);
	}

	private DateCountdownTimer timer;

	/**
	 * Starts counting: with startRemainTime above 0 (milliseconds to the start) the start phase
	 * runs first, then the end phase over what is left of endRemainTime (milliseconds to the end);
	 * otherwise only the end phase runs. A countdown already running is cancelled first.
	 */
	public void setCountdown(long startRemainTime, final long endRemainTime, final CountDownListener listener) {
		countdownCancel();
		if (startRemainTime > 0) {
			final long endAfterStart = endRemainTime - startRemainTime;
			start(startRemainTime, WHAT_TO_START, new DateCountdownTimer.OnTickListener() {
				@Override
				public void onTick(DateCountdownTimer t, long millisUntilFinished) {
					listener.changed(t, millisUntilFinished, toHMS(millisUntilFinished), WHAT_TO_START);
				}

				@Override
				public void onFinish(DateCountdownTimer t) {
					if (!listener.finish(t, Math.max(endAfterStart, 0), WHAT_TO_START) && endAfterStart > 0) {
						startEnd(endAfterStart, listener);
					}
				}
			});
		} else if (endRemainTime > 0) {
			startEnd(endRemainTime, listener);
		}
	}

	/** Stops the running phase, if any; no further callback comes. */
	public void countdownCancel() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void startEnd(long endRemainTime, final CountDownListener listener) {
		start(endRemainTime, WHAT_TO_END, new DateCountdownTimer.OnTickListener() {
			@Override
			public void onTick(DateCountdownTimer t, long millisUntilFinished) {
				listener.changed(t, millisUntilFinished, toHMS(millisUntilFinished), WHAT_TO_END);
			}

			@Override
			public void onFinish(DateCountdownTimer t) {
				timer = null;
				listener.finish(t, 0, WHAT_TO_END);
			}
		});
	}

	private void start(long millis, int what, DateCountdownTimer.OnTickListener tickListener) {
		timer = new DateCountdownTimer(millis, what, tickListener);
		timer.start();
	}

	/** Milliseconds as {hours, minutes, seconds}; hours do not wrap at 24. */
	private static long[] toHMS(long millis) {
		long seconds = millis / 1000;
		return new long[]{seconds / 3600, seconds / 60 % 60, seconds % 60};
	}
}
