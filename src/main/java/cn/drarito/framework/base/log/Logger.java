/*
 * Provides per-class loggers that send each message to Android's Logcat when the shared isOpen
 * switch is on, and also hand it to LogHelper for a per-level file when that level was enabled
 * through setLeve. The level set and the switch are static, so every Logger instance shares them.
 * Loading the class also installs a process-wide uncaught exception handler that records the crash
 * trace before passing the crash on.
 */
package cn.drarito.framework.base.log;

import android.util.Log;

import cn.drarito.framework.base.text.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

public class Logger {

	public static boolean isOpen = true;

	/**
	 * 是否向文件记录日志
	 */
	private static final Set<String> leve = new HashSet<String>();

	/**
	 * Level names are stored lowercased, so setLeve("D") enables the "d" check used by d(). Null
	 * arrays and empty names are ignored, and levels can only be added, never removed.
	 */
	public static void setLeve(String... leves) {
		if (leves != null) {
			for (String leve : leves) {
				if (!StringUtil.isEmpty(leve)) {
					Logger.leve.add(leve.toLowerCase());
				}
			}
		}
	}

	public static Logger create(Class<?> clazz) {
		return new Logger(clazz);
	}

	public static void openLog(boolean isOpen) {
		Logger.isOpen = isOpen;
	}

	private static Thread.UncaughtExceptionHandler defaultUncaughtException = null;

	/**
	 * 将Trace转换为字符串
	 * 
	 * @param e
	 * @return
	 */
	private static String getStackTrace(Throwable e) {
		// Prints the trace into an in-memory buffer and decodes it with the platform charset;
		// returns null if that fails.
		String result = null;
		ByteArrayOutputStream bos = null;
		try {
			bos = new ByteArrayOutputStream();
			e.printStackTrace(new PrintStream(bos));
			result = new String(bos.toByteArray());
		} catch (Exception e2) {
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e3) {
				}
			}
		}
		return result;
	}

	static {
		defaultUncaughtException = Thread.getDefaultUncaughtExceptionHandler();
		// Replaces the global handler. The earlier one, saved above, still receives each crash
		// after the trace is written to crash.log.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				LogHelper.log(null, "crash.log", getStackTrace(ex));
				defaultUncaughtException.uncaughtException(thread, ex);
			}
		});

	}

	private String className;

	private Logger(Class<?> className) {
		this.className = className.getName();
	}

	public void d(String tag, String message) {
		this.d(tag + " :: " + message);
	}

	public void e(Throwable e) {
		String str = getStackTrace(e);
		e(str);
	}

	public void d(String message) {
		if (isOpen) {
			Log.d(className, message);
		}
		if (leve.contains("d")) {
			LogHelper.log(className, "d.log", message);
		}
	}

	public void i(String message) {
		if (isOpen) {
			Log.i(className, message);
		}
		if (leve.contains("i")) {
			LogHelper.log(className, "i.log", message);
		}
	}

	public void w(String message) {
		if (isOpen) {
			Log.w(className, message);
		}
		if (leve.contains("w")) {
			LogHelper.log(className, "w.log", message);
		}
	}

	public void e(String message) {
		if (isOpen) {
			Log.e(className, message);
		}
		if (leve.contains("e")) {
			LogHelper.log(className, "e.log", message);
		}
	}
}
