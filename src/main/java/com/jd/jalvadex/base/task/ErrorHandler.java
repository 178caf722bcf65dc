package com.jd.jalvadex.base.task;

/** Why a request failed: the server's retCode and message, or -1 and the network error. */
public class ErrorHandler {
	private final int code;
	private final String msg;

	public ErrorHandler(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
