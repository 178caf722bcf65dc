package com.jd.jalvadex.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.os.Bundle;
import android.view.WindowManagerGlobal;

import com.jd.jalvadex.core.network.FinalRequest;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * The app as each test starts and ends it (robolectric.properties). It starts as in a new process: its request layer
 * holds no token, cookie or request that an earlier test left in the JVM. It ends as when its process goes: its
 * dialogs close, the screens still open close as the system closes them (their pollers stop), every window goes,
 * its timers stop, and what is still being fetched or loaded ends before Robolectric clears the main looper, so
 * nothing that the test started reaches the next test.
 */
public class TestJalvadexApplication extends JalvadexApplication {
	/** The platform's and the test tools' packages: a thread with no other frame is not doing the app's work. */
	private static final String[] PLATFORM = { "java.", "javax.", "jdk.", "sun.", "com.sun.", "android.",
			"com.android.internal.", "dalvik.", "libcore.", "org.robolectric.", "org.junit.", "org.apache.maven." };
	/** Library threads that only keep connections and timeouts between requests. */
	private static final String[] HOUSEKEEPING = { "com.squareup.okhttp.ConnectionPool", "okio.AsyncTimeout" };

	/** The activities created and not destroyed, and of those the ones started and the ones resumed. */
	private final List<Activity> created = new ArrayList<Activity>();
	private final List<Activity> started = new ArrayList<Activity>();
	private final List<Activity> resumed = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		FinalRequest.getParams().clear();
		FinalRequest.getCookieStore().clear();
		FinalRequest.getRequestQueue().clear();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle state) {
				created.add(activity);
			}

			public void onActivityStarted(Activity activity) {
				started.add(activity);
			}

			public void onActivityResumed(Activity activity) {
				resumed.add(activity);
			}

			public void onActivityPaused(Activity activity) {
				resumed.remove(activity);
			}

			public void onActivityStopped(Activity activity) {
				started.remove(activity);
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}

			public void onActivityDestroyed(Activity activity) {
				created.remove(activity);
			}
		});
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			dialog.dismiss();
		}
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		for (Activity activity : new ArrayList<Activity>(resumed)) {
			instrumentation.callActivityOnPause(activity);
		}
		for (Activity activity : new ArrayList<Activity>(started)) {
			instrumentation.callActivityOnStop(activity);
		}
		for (Activity activity : new ArrayList<Activity>(created)) {
			instrumentation.callActivityOnDestroy(activity);
		}
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (String name : windows.getViewRootNames()) {
			windows.removeView(windows.getRootView(name), true);
		}
		try {
			cancelTimers();
			long end = System.currentTimeMillis() + 20000;
			for (String busy = busyThread(); busy != null; busy = busyThread()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("still working after the test: " + busy);
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		super.onTerminate();
	}

	/** Cancels each java.util.Timer that the app made (they have no name of their own), as Timer.cancel does. */
	private static void cancelTimers() throws Exception {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().equals("java.util.TimerThread") && thread.getName().startsWith("Timer-")) {
				Field queueField = thread.getClass().getDeclaredField("queue");
				Field mayScheduleField = thread.getClass().getDeclaredField("newTasksMayBeScheduled");
				queueField.setAccessible(true);
				mayScheduleField.setAccessible(true);
				Object queue = queueField.get(thread);
				Method clear = queue.getClass().getDeclaredMethod("clear");
				clear.setAccessible(true);
				synchronized (queue) {
					mayScheduleField.setBoolean(thread, false);
					clear.invoke(queue);
					queue.notify();
				}
			}
		}
	}

	/** A thread that runs, sleeps or waits for a set time in the app's or a library's code, or null. */
	private static String busyThread() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			if (thread.getKey() == Thread.currentThread() || thread.getKey().getState() == Thread.State.WAITING) {
				continue;
			}
			for (StackTraceElement frame : thread.getValue()) {
				if (!startsWithAny(frame.getClassName(), PLATFORM)) {
					if (!startsWithAny(frame.getClassName(), HOUSEKEEPING)) {
						return thread.getKey().getName() + " at " + frame;
					}
					break;
				}
			}
		}
		return null;
	}

	private static boolean startsWithAny(String name, String[] prefixes) {
		for (String prefix : prefixes) {
			if (name.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}
}
