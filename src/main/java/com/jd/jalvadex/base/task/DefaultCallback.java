package com.jd.jalvadex.base.task;

/** Answer of a request: its data and the server's message, else the retCode and message (ignored unless overridden). */
public abstract class DefaultCallback<T> {
	public abstract void onSuccess(T data, String tip);

	public void onFailure(String code, String msg) {
	}
}
