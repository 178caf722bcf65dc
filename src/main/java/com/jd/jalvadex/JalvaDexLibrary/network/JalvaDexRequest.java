/*
 * Sends the app's HTTP requests and keeps the state they share: FinalRequest's common parameter
 * map, its cookie store and a request queue keyed by tag. Every get and post overload except the
 * raw-entity post funnels into send. send moves itself onto the main thread, shows a loading
 * dialog when a message is given, and turns the parameters into AjaxParams. It then registers a
 * RequestAgent under the tag and starts it. The caller's listener reaches the agent wrapped, so
 * the dialog closes on success, failure or cancel before the caller hears of the outcome.
 * initGetUrl reads the same parameter map that putParam fills.
 */
package com.jd.jalvadex.JalvaDexLibrary.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jd.jalvadex.JalvaDexLibrary.view.CommonLoadingDialog;
import com.jd.jalvadex.core.network.AjaxParamsCharset;
import com.jd.jalvadex.core.network.FinalRequest;
import com.jd.jalvadex.core.network.RequestAgent;
import com.jd.jalvadex.core.network.intf.NetRequestListener;
import com.jd.jalvadex.core.network.intf.RequestController;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;
import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

/**
 * The app's request entry point: every call is asynchronous and answers on the UI thread through
 * the listener. GET adds the common parameters to the query; POST adds them to the form and puts
 * appToken in the URL (RequestAgent). A true progress flag or a message shows the loading dialog.
 */
public class JalvaDexRequest {

	/**
	 * An absent key and a key mapped to null both give "", so callers can append the result
	 * without a null check.
	 */
	public static String getParamsValueByKey(String key) {
		String value = FinalRequest.getParams().get(key);
		return value == null ? "" : value;
	}

	/**
	 * Writes into the map shared by every later request; a key already present has its value
	 * replaced.
	 */
	public static void putParam(String key, String value) {
		FinalRequest.getParams().put(key, value);
	}

	public static void removeParam(String key) {
		FinalRequest.getParams().remove(key);
	}

	/**
	 * True while an agent is registered under the tag; send and the raw-entity post register it
	 * before the request starts.
	 */
	public static boolean isRequestExist(String requestTag) {
		return FinalRequest.getRequestQueue().containsKey(requestTag);
	}

	public static void removeRequestFromRequestQueueByKey(String requestTag) {
		FinalRequest.removeRequestFromRequestQueueByKey(requestTag);
	}

	/**
	 * The cookies of the shared store as "name=value,name=value", each name once: a name that several hosts
	 * set (a sign-in on another platform earlier) gives the value set last, which the store keeps last.
	 */
	public static String getCookies() {
		// Removing before putting moves a repeated name to the end of the insertion order, so both
		// its value and its position come from its last occurrence; e.g. a=1, b=2, a=3 gives
		// "b=2,a=3". An empty store gives "".
		Map<String, String> latest = new LinkedHashMap<String, String>();
		for (Cookie cookie : FinalRequest.getCookieStore().getCookies()) {
			latest.remove(cookie.getName());
			latest.put(cookie.getName(), cookie.getValue());
		}
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, String> cookie : latest.entrySet()) {
			if (builder.length() > 0) {
				builder.append(",");
			}
			builder.append(cookie.getKey()).append("=").append(cookie.getValue());
		}
		return builder.toString();
	}

	/** The url with the common parameters as its query, ready for "&..." to be appended. */
	public static String initGetUrl(String url) {
		StringBuilder builder = new StringBuilder(url);
		builder.append(url.contains("?") ? "&" : "?");
		boolean first = true;
		for (Map.Entry<String, String> entry : FinalRequest.getParams().entrySet()) {
			if (!first) {
				builder.append("&");
			}
			first = false;
			// Only values are URL-encoded; keys are appended as they are.
			builder.append(entry.getKey()).append("=").append(encode(entry.getValue()));
		}
		return builder.toString();
	}

	/** Cancels the requests that the given screen started. */
	public static void cancelRequests(RequestController controller) {
		// Iterates a copy of the queue's agents, so the loop is not disturbed if cancelling one
		// changes the queue; agents already cancelled are left alone.
		for (RequestAgent agent : new ArrayList<RequestAgent>(FinalRequest.getRequestQueue().values())) {
			if (agent.belongsToController(controller) && !agent.isCanceled()) {
				agent.cancelRequest();
			}
		}
	}

	/**
	 * The GET overloads differ only in which of params, progress and charset they pass on; a
	 * boolean progress goes through message, and any argument an overload lacks is passed as null.
	 */
	public static void get(Context context, RequestController controller, String requestTag, String url,
			NetRequestListener listener) {
		send(false, context, controller, requestTag, url, null, listener, null, null);
	}

	public static void get(Context context, RequestController controller, String requestTag, String url,
			Map<String, ?> params, NetRequestListener listener) {
		send(false, context, controller, requestTag, url, params, listener, null, null);
	}

	public static void get(Context context, RequestController controller, String requestTag, String url,
			NetRequestListener listener, boolean progress) {
		send(false, context, controller, requestTag, url, null, listener, message(progress), null);
	}

	public static void get(Context context, RequestController controller, String requestTag, String url,
			NetRequestListener listener, String progressMessage) {
		send(false, context, controller, requestTag, url, null, listener, progressMessage, null);
	}

	public static void get(Context context, RequestController controller, String requestTag, String url,
			Map<String, ?> params, NetRequestListener listener, boolean progress) {
		send(false, context, controller, requestTag, url, params, listener, message(progress), null);
	}

	public static void get(Context context, RequestController controller, String requestTag, String url,
			Map<String, ?> params, NetRequestListener listener, String progressMessage) {
		send(false, context, controller, requestTag, url, params, listener, progressMessage, null);
	}

	public static void get(Context context, RequestController controller, String requestTag, String url,
			NetRequestListener listener, boolean progress, String charset) {
		send(false, context, controller, requestTag, url, null, listener, message(progress), charset);
	}

	public static void get(Context context, RequestController controller, String requestTag, String url,
			Map<String, ?> params, NetRequestListener listener, boolean progress, String charset) {
		send(false, context, controller, requestTag, url, params, listener, message(progress), charset);
	}

	/**
	 * The POST overloads follow the same pattern; params may be a Map or a ready AjaxParams, which
	 * toAjaxParams passes through unchanged, so for those the charset only reaches the
	 * RequestAgent.
	 */
	public static void post(Context context, RequestController controller, String requestTag, String url,
			Map<String, ?> params, NetRequestListener listener) {
		send(true, context, controller, requestTag, url, params, listener, null, null);
	}

	public static void post(Context context, RequestController controller, String requestTag, String url,
			AjaxParams params, NetRequestListener listener) {
		send(true, context, controller, requestTag, url, params, listener, null, null);
	}

	public static void post(Context context, RequestController controller, String requestTag, String url,
			NetRequestListener listener, String progressMessage) {
		send(true, context, controller, requestTag, url, null, listener, progressMessage, null);
	}

	public static void post(Context context, RequestController controller, String requestTag, String url,
			Map<String, ?> params, NetRequestListener listener, boolean progress) {
		send(true, context, controller, requestTag, url, params, listener, message(progress), null);
	}

	public static void post(Context context, RequestController controller, String requestTag, String url,
			AjaxParams params, NetRequestListener listener, boolean progress) {
		send(true, context, controller, requestTag, url, params, listener, message(progress), null);
	}

	public static void post(Context context, RequestController controller, String requestTag, String url,
			Map<String, ?> params, NetRequestListener listener, String progressMessage) {
		send(true, context, controller, requestTag, url, params, listener, progressMessage, null);
	}

	public static void post(Context context, RequestController controller, String requestTag, String url,
			NetRequestListener listener, boolean progress, String charset) {
		send(true, context, controller, requestTag, url, null, listener, message(progress), charset);
	}

	public static void post(Context context, RequestController controller, String requestTag, String url,
			Map<String, ?> params, NetRequestListener listener, boolean progress, String charset) {
		send(true, context, controller, requestTag, url, params, listener, message(progress), charset);
	}

	public static void post(Context context, RequestController controller, String requestTag, String url,
			Map<String, ?> params, NetRequestListener listener, String progressMessage, String charset) {
		send(true, context, controller, requestTag, url, params, listener, progressMessage, charset);
	}

	public static void post(Context context, RequestController controller, String requestTag, String url,
			AjaxParams params, NetRequestListener listener, boolean progress, String charset) {
		send(true, context, controller, requestTag, url, params, listener, message(progress), charset);
	}

	public static void post(Context context, RequestController controller, String requestTag, String url,
			AjaxParams params, NetRequestListener listener, String progressMessage, String charset) {
		send(true, context, controller, requestTag, url, params, listener, progressMessage, charset);
	}

	/** Sends the entity as it is: no common parameters and no appToken. */
	public static void post(String requestTag, String url, HttpEntity entity, String contentType,
			NetRequestListener listener) {
		// No controller, no dialog and no charset: the wrapped listener has nothing to close and
		// only forwards outcomes. Unlike send, this path does not switch to the main thread.
		RequestAgent agent = new RequestAgent(null, requestTag, wrap(null, listener), null);
		// Putting under an existing tag replaces that entry in the queue map; the earlier agent is
		// not cancelled here.
		FinalRequest.getRequestQueue().put(requestTag, agent);
		agent.post(url, entity, contentType);
	}

	/** "" shows the dialog with its default text, null shows none. */
	private static String message(boolean progress) {
		return progress ? "" : null;
	}

	private static void send(final boolean post, final Context context, final RequestController controller,
			final String requestTag, final String url, final Object params, final NetRequestListener listener,
			final String progressMessage, final String charset) {
		// The posted Runnable re-enters send with the same arguments on the main thread. This call
		// returns before the request is registered, so isRequestExist can still be false right
		// after it.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// A call from a worker thread starts on the UI thread, where the loading dialog can be made.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					send(post, context, controller, requestTag, url, params, listener, progressMessage, charset);
				}
			});
			return;
		}
		CommonLoadingDialog dialog = null;
		// No dialog is made without a context, even when a message is given; "" takes the dialog's
		// default text, and any other text is shown as given.
		if (progressMessage != null && context != null) {
			dialog = progressMessage.length() == 0 ? new CommonLoadingDialog(context)
					: new CommonLoadingDialog(context, progressMessage);
			dialog.show();
		}
		// The charset chosen here is used both for building the form and by the agent.
		AjaxParams ajaxParams = toAjaxParams(params, charset);
		RequestAgent agent = new RequestAgent(controller, requestTag, wrap(dialog, listener), charset);
		// Registered before the request starts, so the tag can be found by isRequestExist and
		// cancelRequests while it runs; a second request with the same tag replaces the first
		// entry.
		FinalRequest.getRequestQueue().put(requestTag, agent);
		if (post) {
			agent.post(url, ajaxParams);
		} else {
			agent.get(url, ajaxParams);
		}
	}

	private static AjaxParams toAjaxParams(Object params, String charset) {
		// A ready AjaxParams is used as given, so the charset does not apply to it here.
		if (params instanceof AjaxParams) {
			return (AjaxParams) params;
		}
		// Without a charset the form is built as UTF-8. Null params, or any object that is not a
		// Map, give an empty set.
		AjaxParams ajaxParams = new AjaxParamsCharset(charset == null ? "UTF-8" : charset);
		if (params instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) params).entrySet()) {
				// Entries with null values are dropped; keys and values go through String.valueOf,
				// e.g. {"page": 2, "q": null} becomes page=2 only.
				if (entry.getValue() != null) {
					ajaxParams.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
				}
			}
		}
		return ajaxParams;
	}

	/** A listener that closes the loading dialog before passing each outcome on. */
	private static NetRequestListener wrap(final CommonLoadingDialog dialog, final NetRequestListener listener) {
		// Start and progress pass straight through, and the dialog stays open until one of the
		// three final outcomes. A null listener is allowed: the dialog still closes.
		return new NetRequestListener() {
			@Override
			public void requestDidStart(String requestTag) {
				if (listener != null) {
					listener.requestDidStart(requestTag);
				}
			}

			@Override
			public void requestLoading(long totalSize, long currentSize) {
				if (listener != null) {
					listener.requestLoading(totalSize, currentSize);
				}
			}

			@Override
			public void requestDidSuccess(String requestTag, JSONObject resultObject) {
				dismiss();
				if (listener != null) {
					listener.requestDidSuccess(requestTag, resultObject);
				}
			}

			@Override
			public void requestDidFailed(String requestTag, Throwable error, int errorNo, String strMsg) {
				dismiss();
				if (listener != null) {
					listener.requestDidFailed(requestTag, error, errorNo, strMsg);
				}
			}

			@Override
			public void requestDidCancel(String requestTag) {
				dismiss();
				if (listener != null) {
					listener.requestDidCancel(requestTag);
				}
			}

			private void dismiss() {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		};
	}

	private static String encode(String value) {
		try {
			// A null value is sent as the empty string; spaces become "+" and reserved characters
			// become percent escapes, e.g. "a b&c" gives "a+b%26c".
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this fallback to the raw value is not
			// expected to run.
			return value;
		}
	}
}
