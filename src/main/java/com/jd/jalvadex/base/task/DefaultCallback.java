package com.jd.jalvadex.base.task;

/** Answer of a request: its data and the server's message, else the retCode and message. */
public interface DefaultCallback<T> {
	void onSuccess(T data, String tip);

	void onFailure(String code, String msg);
}
