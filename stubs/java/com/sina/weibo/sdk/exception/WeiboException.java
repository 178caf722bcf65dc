// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): plain, Weibo is not installed here, so nothing is shared.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	public WeiboException(String message) {
		super(message);
	}
}
