/*
 * Counts down to an auction's start or end and shows the remaining time as styled text, using the
 * server clock from DateUtils and a Handler that reschedules itself every second.
 * setStartAndEndTimeLong converts second timestamps to milliseconds and picks a phase by comparing
 * them with the server time. dispatchBiddingAction then stores the remaining offset, records the
 * current elapsedRealtime as the base and starts ticking with a tick listener for that phase. Each
 * tick rebuilds the text in updateText; when the remaining seconds reach zero, the listener moves
 * to the next phase, re-dispatches and notifies the ChangeStatusListener. Ticks run only while the
 * view is both started and visible in a window.
 */
package com.jd.jalvadex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.utils.DateUtils;

import java.util.Formatter;
import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * 竞拍倒计时控件：拍前显示距开拍时间，拍中显示距结束时间，拍后显示已结束。
 */
@RemoteViews.RemoteView
public class MyChronometer extends TextView {
	public static final int BID_BEFORE = 0;// 竞拍开始前
	public static final int BIDDING = 1;// 竞拍中
	public static final int BID_END = 2;// 竞拍结束
	/**
	 * Message code for every tick message, so removeMessages can cancel all pending ticks at once.
	 */
	private static final int TICK_WHAT = 2;

	/**
	 * elapsedRealtime at the moment the current phase began counting; the remaining milliseconds
	 * are mBase + countDownValue - now.
	 */
	private long mBase;
	private boolean mVisible;
	private boolean mStarted;
	/**
	 * Whether tick messages are currently scheduled; updateRunning keeps it equal to mVisible &&
	 * mStarted.
	 */
	private boolean mRunning;
	private OnChronometerTickListener mOnChronometerTickListener;
	private StringBuilder mRecycle = new StringBuilder(8);
	/**
	 * Whole seconds left in the current phase, written by updateText and read by the tick
	 * listeners to detect expiry; in BID_END updateText returns early and leaves the last value.
	 */
	private long seconds;
	private static final String TAG = "Chronometer";
	/**
	 * Prefix texts indexed by phase: 0 before the auction, 1 while bidding, 2 after the end.
	 */
	private String[] mFormat;
	public static final int WHICH_DEFAULT = 0;// 默认的样式 距开拍时等
	public static final int WHICH_LIST = 1;// 列表样式 开始倒数
	private int which = WHICH_DEFAULT;
	private StringBuilder mFormatBuilder;
	private Formatter mFormatter;
	private Locale mFormatterLocale;
	private Object[] mFormatterArgs;
	private boolean mLogged;
	/**
	 * Each prefix is 3 characters, which the span ranges 0..3 and the start index 4 in updateText
	 * and BID_END rely on.
	 */
	private String[] defaultFormat = { "距开拍", "距结束", "距结束" };
	/**
	 * 竞拍开始或结束时间相对服务器时间的差值
	 */
	private long countDownValue;

	/**
	 * 竞拍版状态 -1默认0\"拍前\"1\"拍中\"2\"拍后\"
	 */
	public int currentBidFlag = -1;
	/**
	 * Auction start and end in milliseconds, i.e. the passed seconds times 1000.
	 */
	private long startTimeLong, endTimeLong;

	/**
	 * Reused on every tick and cleared at the top of updateText, which is synchronized.
	 */
	private SpannableStringBuilder ssbTime = new SpannableStringBuilder();
	/**
	 * Holds the format pattern built for the current tick.
	 */
	private StringBuffer formatBuilder = new StringBuffer();

	public static interface ChangeStatusListener {
		/**
		 * 当状态改变时
		 * 
		 * @param flag
		 *            BID_BEFORE = 0, BIDDING = 1,BID_END=2;
		 */
		public void onChangeStatus(int flag);
	}

	/**
	 * A callback that notifies when the chronometer ticks.
	 */
	public interface OnChronometerTickListener {

		/**
		 * Notification that the chronometer has changed.
		 */
		void onChronometerTick(MyChronometer chronometer);

	}

	public MyChronometer(Context context) {
		this(context, null, 0);
	}

	public MyChronometer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyChronometer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * currentBidFlag is still -1 here, so updateText returns without setting any text.
	 */
	private void init() {
		mBase = SystemClock.elapsedRealtime();
		setFormat(defaultFormat);
		updateText(mBase);
	}

	private void setBase(long base) {
		mBase = base;
	}

	/**
	 * 竞拍开始和结束时间 ,默认显示倒计时样式
	 */
	public void setStartAndEndTimeLong(long sStartTimeLong, long sEndTimeLong) {
		setStartAndEndTimeLong(sStartTimeLong, sEndTimeLong, WHICH_DEFAULT,
				null);
	}

	/**
	 * 竞拍开始和结束时间，样式选项
	 */
	public void setStartAndEndTimeLong(long sStartTimeLong,
			long sEndTimeLong, int which, final ChangeStatusListener changeStatusListener) {
		this.which = which;
		// Inputs are in seconds; for example 1000 becomes 1000000 ms.
		startTimeLong = sStartTimeLong * 1000;
		endTimeLong = sEndTimeLong * 1000;
		// The server time is also scaled by 1000 and read again on each call. A start or end equal
		// to the server time counts as already passed.
		boolean bidBeforeFlag = startTimeLong > DateUtils.getServiceTime() * 1000L;
		boolean bidflag = endTimeLong > DateUtils.getServiceTime() * 1000L;
		Log.d(TAG, "setStartAndEndTimeLong:   sStartTimeLong" + sStartTimeLong
				+ " sEndTimeLong " + sEndTimeLong + " getServiceTime "
				+ DateUtils.getServiceTime());
		if (bidBeforeFlag) {
			currentBidFlag = BID_BEFORE;
		} else {// 拍中或者拍后
			if (bidflag) {
				currentBidFlag = BIDDING;
			} else {
				currentBidFlag = BID_END;
			}
		}
		Log.d(TAG, "bidflag : " + bidflag);
		dispatchBiddingAction(changeStatusListener);
	}

	private void dispatchBiddingAction(final ChangeStatusListener changeStatusListener) {
		// Each call resets the base to now and replaces the tick listener, so the countdown always
		// measures from the moment of dispatch.
		switch (currentBidFlag) {
		case BID_BEFORE:// 竞拍前，开拍前倒计时
			// Milliseconds until the start; a start 100 s ahead of the server time gives 100000.
			countDownValue = startTimeLong
					- (DateUtils.getServiceTime() * 1000L);
			updateBiddStatus(new OnChronometerTickListener() {

				@Override
				public void onChronometerTick(MyChronometer chronometer) {
					// Once the start is reached, switch to BIDDING and re-dispatch, which counts
					// down to the end instead. The status listener is called after the new phase
					// is set up.
					if (chronometer.seconds <= 0 && mRunning) {
						currentBidFlag = BIDDING;
						dispatchBiddingAction(changeStatusListener);
						if (changeStatusListener != null) {
							changeStatusListener
									.onChangeStatus(currentBidFlag);
						}
					}
				}
			});
			break;
		case BIDDING:// 竞拍时,拍中倒计时
			countDownValue = endTimeLong
					- (DateUtils.getServiceTime() * 1000L);
			updateBiddStatus(new OnChronometerTickListener() {

				@Override
				public void onChronometerTick(MyChronometer chronometer) {
					if (chronometer.seconds <= 0 && mRunning) {
						currentBidFlag = BID_END;
						dispatchBiddingAction(changeStatusListener);
						if (changeStatusListener != null) {
							changeStatusListener
									.onChangeStatus(currentBidFlag);
						}
						// Stops only after the re-dispatch has drawn the ended text, so no further
						// ticks overwrite it.
						chronometer.stop();
					}
				}
			});
			break;
		case BID_END:// 拍结束,显示 "已结束"
			SpannableStringBuilder ssbTime = new SpannableStringBuilder();
			if (which == WHICH_DEFAULT) {
				// The text becomes the prefix, two spaces and the ended label; spans cover 0..3
				// for the prefix and 4 to the end for the rest.
				ssbTime.append("" + mFormat[2]);
				ssbTime.setSpan(
						new AbsoluteSizeSpan(
								12, true), 0, 3
								, 
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssbTime.setSpan(new ForegroundColorSpan(getResources().getColor(
						R.color.color_333333)), 0, 3,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssbTime.append("  已结束");
				ssbTime.setSpan(
						new AbsoluteSizeSpan(12,
								true), 4, ssbTime.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssbTime.setSpan(new ForegroundColorSpan(getResources().getColor(
						R.color.main_sub_text)), 4, ssbTime.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				setText(ssbTime);
			} else if (WHICH_LIST == which) {
				// List样式 没有“距结束”字样
				setText("");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The base is set before start so the first updateText measures from now. The listener is set
	 * after start, so a tick dispatched inside start reaches the previous listener.
	 */
	private void updateBiddStatus(OnChronometerTickListener chronometerTickListener) {
		setBase(SystemClock.elapsedRealtime());
		start();
		setOnChronometerTickListener(chronometerTickListener);
	}

	/**
	 * Return the base time as set through {@link #setBase}.
	 * 
	 * @return The base time, expressed in {@link SystemClock#elapsedRealtime}.
	 */
	private long getBase() {
		return mBase;
	}

	/**
	 * Sets the prefix texts shown before the remaining time: index 0 before
	 * the auction, index 1 while bidding, index 2 after the end.
	 * 
	 * @param format
	 *            the prefix texts.
	 */
	public void setFormat(String[] format) {
		// The builder that backs mFormatter is created once, on the first non-null format.
		mFormat = format;
		if (format != null && mFormatBuilder == null) {
			mFormatBuilder = new StringBuilder();
		}
	}

	public String[] getFormat() {
		return mFormat;
	}

	private void setOnChronometerTickListener(
			OnChronometerTickListener listener) {
		mOnChronometerTickListener = listener;
	}

	private OnChronometerTickListener getOnChronometerTickListener() {
		return mOnChronometerTickListener;
	}

	/**
	 * Start updating the display. This does not affect the base as set from
	 * {@link #setBase}, just the view display.
	 * 
	 * Chronometer works by regularly scheduling messages to itself to update
	 * the display. Each message also notifies the tick listener.
	 */
	public void start() {
		mStarted = true;
		updateRunning();
	}

	/**
	 * Stop updating the display. This does not affect the base as set from
	 * {@link #setBase}, just the view display.
	 * 
	 * This stops the messages of the chronometer, and the chronometer won't
	 * update its text until the next call to start().
	 */
	public void stop() {
		mStarted = false;
		updateRunning();
	}

	/**
	 * The same as calling {@link #start} or {@link #stop}.
	 * 
	 * @param started
	 *            If true, starts the chronometer. If false, stops it.
	 */
	public void setStarted(boolean started) {
		mStarted = started;
		updateRunning();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mVisible = false;
		updateRunning();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Any visibility other than VISIBLE pauses the ticks; becoming visible again resumes them
		// if started.
		mVisible = visibility == VISIBLE;
		updateRunning();
	}

	// 拍前、拍中时刷新剩余时间的显示，其余状态不处理
	private synchronized void updateText(long now) {
		// Both buffers are reset so every tick starts from an empty text and an empty pattern.
		ssbTime.clear();
		formatBuilder.setLength(0);
		if (currentBidFlag == BIDDING) {
			// Example: base 5000, countDownValue 100000, now 65000 gives 40000 ms left.
			seconds = mBase + countDownValue - now;
			if (which == WHICH_DEFAULT) {
				ssbTime.append(mFormat[1] + " ");
			}

		} else if (currentBidFlag == BID_BEFORE) {
			seconds = mBase + countDownValue - now;
			if (which == WHICH_DEFAULT) {
				ssbTime.append(mFormat[0] + " ");
			}
		} else {
			return;
		}
		// Integer division truncates toward zero, so -500 ms becomes 0 seconds, which the tick
		// listeners treat as expired.
		seconds /= 1000;
		String text = DateUtils.formatElapsedTime(mRecycle, seconds);
		if (mFormat != null) {
			Locale loc = Locale.getDefault();
			// The Formatter is rebuilt only when the default locale changes between ticks.
			if (mFormatter == null || !loc.equals(mFormatterLocale)) {
				mFormatterLocale = loc;
				mFormatter = new Formatter(mFormatBuilder, loc);
			}
			mFormatBuilder.setLength(0);
			// Each colon-separated part of the elapsed text becomes one format argument.
			String[] args = text.split(":");
			mFormatterArgs = new Object[args.length];

			for (int i = 0; i < args.length; i++) {
				mFormatterArgs[i] = args[i];
			}
			// Labels are matched from the right: seconds, minutes, hours. Inserting each at the
			// front builds "%s时%s分%s秒" for three parts, or "%s分%s秒" for two.
			String[] timeFormat = new String[] { "秒", "分", "时" };
			for (int i = 0; i < mFormatterArgs.length; i++) {
				formatBuilder.insert(0, "%s" + timeFormat[i]);
			}
			try {
				// On IllegalFormatException the text keeps its colon-separated form.
				mFormatter.format(formatBuilder.toString(),
						mFormatterArgs);

				text = mFormatBuilder.toString();

			} catch (IllegalFormatException ex) {
				if (!mLogged) {
					mLogged = true;
				}
				ex.printStackTrace();
			}
		}

		if (which == WHICH_DEFAULT) {
			// The prefix plus its space must be at least 4 characters for the spans below; "距结束 "
			// is exactly 4. A shorter prefix leaves the previous text in place.
			if (ssbTime.length() < 4) {
				return;
			}
			ssbTime.setSpan(new AbsoluteSizeSpan(12, true), 0, 3,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssbTime.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.color_333333)), 0, 3,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssbTime.append(text);
			// From index 4 onward, i.e. the time text after the prefix and its space.
			ssbTime.setSpan(new AbsoluteSizeSpan(12, true), 4,
					ssbTime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssbTime.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.color_ee4141)), 4, ssbTime.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			setText(ssbTime);
		} else if (WHICH_LIST == which) {
			// This holds once the countdown has run out, so the list style shows zeros on that
			// tick.
			if (seconds <= 0) {
				ssbTime.append("00时00分00秒");
				ssbTime.setSpan(new ForegroundColorSpan(getResources().getColor(
						R.color.color_ee4141)), 0, ssbTime.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				setText(ssbTime);
			} else {
				ssbTime.append(text);
				ssbTime.setSpan(new ForegroundColorSpan(getResources().getColor(
						R.color.color_ee4141)), 0, ssbTime.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				setText(ssbTime);
			}
		}
	}

	/**
	 * Acts only on a change of state. Starting draws the text at once, fires a tick and schedules
	 * the next one 1000 ms later; stopping removes pending ticks.
	 */
	private void updateRunning() {
		boolean running = mVisible && mStarted;
		if (running != mRunning) {
			if (running) {
				updateText(SystemClock.elapsedRealtime());
				dispatchChronometerTick();
				mHandler.sendMessageDelayed(
						Message.obtain(mHandler, TICK_WHAT), 1000);
			} else {
				mHandler.removeMessages(TICK_WHAT);
			}
			mRunning = running;
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message m) {
			// Rechecked because a message already queued can arrive after stop; in that case the
			// chain ends here.
			if (mRunning) {
				updateText(SystemClock.elapsedRealtime());
				dispatchChronometerTick();
				// The delay counts from the end of this tick, but the text is recomputed from
				// elapsedRealtime, so the shown time does not drift.
				sendMessageDelayed(Message.obtain(this, TICK_WHAT), 1000);
			}
		}
	};

	void dispatchChronometerTick() {
		if (mOnChronometerTickListener != null) {
			mOnChronometerTickListener.onChronometerTick(this);
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		// Reports this class name to accessibility services instead of the TextView name.
		event.setClassName(MyChronometer.class.getName());
	}

	@Override
	@SuppressLint("NewApi")
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(MyChronometer.class.getName());
	}

	public void setWhich(int which) {
		// Only affects the next render; it does not redraw by itself.
		this.which = which;
	}

}
