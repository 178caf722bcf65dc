package com.jalvadex.base.ui.debug;

/**
 * Notes in the "monitor" log when the debug screen starts and stops, with the memory in use.
 */
public class DebugMonitor {
	private static DebugMonitor instance = new DebugMonitor();

	public static DebugMonitor getInstance() {
		return instance;
	}

	private String memory() {
		Runtime rt = Runtime.getRuntime();
		return (rt.totalMemory() - rt.freeMemory()) / 1024 + "K/" + rt.maxMemory() / 1024 + "K";
	}

	public void start() {
		LogManager.log("monitor", "start, memory " + memory());
	}

	public void stop() {
		LogManager.log("monitor", "stop, memory " + memory());
	}
}
