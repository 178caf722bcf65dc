package cn.drarito.framework.base.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * 延时执行的线程
 */
public class DelayThread extends IThread {
	private static Handler handler = new Handler(Looper.getMainLooper());

	private long mDelayTime = 0;// 被挤执行时间阀值
	private long mPollingInterval = 0;// 轮询时间间隔(间隔越小越消耗资源;)
	private DelayTask mTask = null;// 执行Task
	private boolean isStop = false;// 释放线程标示 true则退出线程

	/**
	 * 初始化延时线程 并且开始
	 */
	public DelayThread(long time) {
		mDelayTime = time;
		// Checks five times per delay. For example, a 1000 ms delay is checked every 200 ms. A
		// delay under 5 is polled every 1 ms, since wait(0) would wait until notified.
		mPollingInterval = Math.max(1, mDelayTime / 5);
		// Started through the shared pool, so initThreadPool must have run or this throws.
		start();
	}

	/**
	 * 默认初始化1秒的延时线程
	 */
	public DelayThread() {
		this(1000);
	}

	@Override
	public void run() {
		while (true) {
			DelayTask exu = null;
			synchronized (this) {
				try {
					if (mTask == null) {
						wait();
					} else {
						// 有任务执行 则等待小间隔执行;
						wait(mPollingInterval);
					}
				} catch (InterruptedException localInterruptedException) {
				}
				// 释放线程退出;
				if (isStop) {
					break;
				}
				// 轮询等待到达执行时间立刻执行
				if ((mTask != null) && (System.currentTimeMillis() - mTask.mInTime >= mDelayTime)) {
					exu = mTask;
					mTask = null;
				}
			}
			// Runs outside the lock, so execute and releaseDelayThread are not blocked while the
			// task works.
			if (exu != null) {
				try {
					exu.run();
				} catch (Exception exception) {
				}
			}
		}
	}

	/**
	 * 延时执行
	 * 
	 * @param work
	 */
	public void execute(DelayTask work) {
		if (work != null) {
			work.mInTime = System.currentTimeMillis();
			synchronized (this) {
				// A new task replaces any pending one and restarts the delay, so only the last of
				// quick repeated calls runs.
				mTask = work;
				notifyAll();
			}
		}
	}

	/**
	 * 释放线程 推出run
	 */
	public void releaseDelayThread() {
		synchronized (this) {
			isStop = true;
			notifyAll();
		}
	}

	public static abstract class DelayTask implements Runnable {
		private long mInTime = -1;
		Object mData = null;

		@Override
		public void run() {
			// uiExecute is posted to the main thread and awaited before backgroundExecute runs on
			// this thread.
			final CountDownLatch uiDone = new CountDownLatch(1);
			boolean posted = handler.post(new Runnable() {
				public void run() {
					try {
						uiExecute();
					} catch (Exception exception) {
					} finally {
						uiDone.countDown();
					}
				}
			});
			if (posted) {
				try {
					uiDone.await();
				} catch (InterruptedException interruptedException) {
				}
			}
			try {
				// If backgroundExecute throws, mData keeps its previous value and that value goes
				// to callbackExecute.
				mData = backgroundExecute();
			} catch (Exception localException) {
			}
			handler.post(new Runnable() {
				public void run() {
					try {
						callbackExecute(mData);
					} catch (Exception exception) {
					}
				}
			});
		}

		/**
		 * 前执行(UI 线程) 在backgroundExecute(后台线程)之前调用
		 */
		public abstract void uiExecute();

		/**
		 * 后台执行(后台线程)
		 * 
		 * @return
		 */
		public abstract Object backgroundExecute();

		/**
		 * 回调执行(UI 线程) 在backgroundExecute执行之后
		 * 
		 * @param obj
		 */
		public abstract void callbackExecute(Object obj);
	}
}
