package com.jd.jalvadex.base.task;

/** Answer of a request: its data on success, else why it failed. */
public interface HttpCallback<T> {
	void onSuc(T data);

	void onFail(ErrorHandler error);
}
