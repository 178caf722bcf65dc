/*
 * Runs work on a static fixed-size thread pool that initThreadPool must create before any start
 * call. Each instance wraps either a given Runnable or its own overridable run() in an inner task.
 * That task prepares a Looper, runs the work, then clears isRun and notifies under the instance's
 * lock, which lets join() wait for completion.
 */
package cn.drarito.framework.base.thread;

import android.os.Handler;
import android.os.Looper;

import cn.drarito.framework.base.BaseFramework;
import cn.drarito.framework.base.log.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class IThread {

	private static final Logger log = Logger.create(IThread.class);

	/** 线程池 **/
	private static ThreadPoolExecutor THREAD_POOL = null;

	/** 获取线程池 **/
	public static ThreadPoolExecutor getThreadPool() {
		return THREAD_POOL;
	}

	/**
	 * 初始化线程池大小
	 * 
	 * @param size
	 */
	public static void initThreadPool(int size) {
		// Shutting down the old pool stops it accepting work but lets already submitted tasks
		// finish. A size of 0 or less leaves no pool.
		if (THREAD_POOL != null) {
			THREAD_POOL.shutdown();
			THREAD_POOL = null;
		}
		if (size > 0) {
			THREAD_POOL = (ThreadPoolExecutor) Executors.newFixedThreadPool(size);
		}
	}

	private Runnable runnable = null;
	private boolean isRun = false;

	public IThread() {
	}

	public IThread(Runnable runnable) {
		this.runnable = runnable;
	}

	public void join() throws InterruptedException {
		synchronized (this) {
			if (isRun) {
				wait();
			}
		}
	}

	private Runnable run = new Runnable() {
		public void run() {
			try {
				Looper localLooper = Looper.myLooper();
				if (localLooper == null) {
					Looper.prepare();
				}
				isRun = true;
				if (runnable == null) {
					IThread.this.run();
				} else {
					runnable.run();
				}
			} catch (Throwable e) {
				if (BaseFramework.isDebug()) {
					log.e(e);
				}
			} finally {
				isRun = false;
				synchronized (IThread.this) {
					IThread.this.notifyAll();
				}
			}
		}
	};

	/** 启动线程 **/
	public void start() {
		if (THREAD_POOL == null) {
			throw new NullPointerException("ThreadPool is not init");
		}
		synchronized (this) {
			// isRun is set under the lock before submitting, so a join() that follows start()
			// waits even if the task has not begun.
			isRun = true;
			THREAD_POOL.submit(this.run);
		}
	}

	/** 延时start **/
	public void start(int time) {
		if (time <= 0) {
			start();
		} else {
			// The no-argument Handler binds to the calling thread's Looper, so the delayed form
			// needs a Looper thread.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					start();
				}
			}, time);
		}
	}

	public void run() {
	}
}
