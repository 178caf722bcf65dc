// Stand-in for the in-house request library's listener (com.androidso.lib.net.api.NetRequestListener): the answers DaoRequest gives on the main thread.
package com.androidso.lib.net.api;

import org.json.JSONObject;

public interface NetRequestListener {

	/** Called before the request is sent. */
	void requestDidStart(String requestTag);

	/** Bytes received so far of total (-1 when the server gave no length). */
	void requestLoading(long total, long current);

	/** The answer of a request that went through. */
	void requestDidSuccess(String requestTag, JSONObject response);

	/** No answer, an HTTP status of 300 or more (errorCode), or an answer that is no JSON object. */
	void requestDidFailed(String requestTag, Throwable error, int errorCode, String message);

	/** The screen that sent the request was closing when the answer came, so the answer was dropped. */
	void requestDidCancel(String requestTag);
}
