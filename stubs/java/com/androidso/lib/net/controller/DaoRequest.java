// Stand-in for the in-house request library (com.androidso.lib.net.controller.DaoRequest): HTTP over OkHttp 2, answers as JSON on the main thread.
package com.androidso.lib.net.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.androidso.lib.net.api.FileCallBack;
import com.androidso.lib.net.api.NetRequestListener;
import com.androidso.lib.net.utils.CookieUtils;
import com.androidso.lib.net.utils.DialogUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a request for a screen and answers its listener on the main thread: requestDidStart at once,
 * then requestDidSuccess with the body as a JSON object, or requestDidFailed (no answer, an HTTP status
 * of 300 or more as errorCode, or a body that is no JSON object), or requestDidCancel when the screen
 * is finishing by then. The cookies saved with CookieUtils go along as the Cookie header. With
 * showDialog, a loading dialog covers the screen until the answer.
 */
public class DaoRequest {
	private static final OkHttpClient CLIENT = new OkHttpClient();

	static {
		CLIENT.setConnectTimeout(30, TimeUnit.SECONDS);
		CLIENT.setReadTimeout(30, TimeUnit.SECONDS);
		CLIENT.setWriteTimeout(30, TimeUnit.SECONDS);
	}

	/** GET url with params (or null) added to its query. */
	public static void get(Activity activity, String tag, String url, Map<String, String> params,
			NetRequestListener listener) {
		get(activity, tag, url, params, listener, false, null);
	}

	/** As get, with a loading dialog when showDialog, and the body read in charset (null: as the server says, else UTF-8). */
	public static void get(Activity activity, String tag, String url, Map<String, String> params,
			NetRequestListener listener, boolean showDialog, String charset) {
		HttpUrl.Builder httpUrl = HttpUrl.parse(url).newBuilder();
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				httpUrl.addQueryParameter(param.getKey(), param.getValue());
			}
		}
		send(activity, tag, newRequest(activity, httpUrl.build().toString()).build(), listener, showDialog, charset);
	}

	/** POST params (or null) as a form (UTF-8) to url. */
	public static void post(Activity activity, String tag, String url, Map<String, String> params,
			NetRequestListener listener, boolean showDialog) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
			}
		}
		send(activity, tag, newRequest(activity, url).post(form.build()).build(), listener, showDialog, null);
	}

	/**
	 * GETs url into a file (see FileCallBack); the listener's tag is url and requestDidSuccess gets a null
	 * response once the file is complete.
	 */
	public static void download(final Activity activity, final String url, final FileCallBack callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		callBack.requestDidStart(url);
		CLIENT.newCall(newRequest(activity, url).build()).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				fail(handler, activity, url, callBack, null, e, 0, String.valueOf(e.getMessage()));
			}

			@Override
			public void onResponse(Response response) {
				if (response.code() >= 300) {
					String message = "HTTP " + response.code();
					fail(handler, activity, url, callBack, null, new IOException(message), response.code(), message);
					return;
				}
				try {
					File file = callBack.parseNetWorkResponse(response);
					if (file == null) {
						callBack.saveFile(response, handler);
					}
				} catch (Exception e) {
					fail(handler, activity, url, callBack, null, e, response.code(), String.valueOf(e.getMessage()));
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (activity.isFinishing()) {
							callBack.requestDidCancel(url);
						} else {
							callBack.requestDidSuccess(url, null);
						}
					}
				});
			}
		});
	}

	private static Request.Builder newRequest(Activity activity, String url) {
		Request.Builder request = new Request.Builder().url(url);
		String cookies = CookieUtils.getCookies(activity.getApplicationContext());
		if (!TextUtils.isEmpty(cookies)) {
			request.header("Cookie", cookies);
		}
		return request;
	}

	private static void send(final Activity activity, final String tag, Request request,
			final NetRequestListener listener, boolean showDialog, final String charset) {
		final Handler handler = new Handler(Looper.getMainLooper());
		final DialogUtils dialog = showDialog ? new DialogUtils().showDialog(activity, "加载中...") : null;
		listener.requestDidStart(tag);
		CLIENT.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				fail(handler, activity, tag, listener, dialog, e, 0, String.valueOf(e.getMessage()));
			}

			@Override
			public void onResponse(Response response) {
				final String body;
				try {
					body = charset == null ? response.body().string()
							: new String(response.body().bytes(), Charset.forName(charset));
				} catch (IOException e) {
					fail(handler, activity, tag, listener, dialog, e, response.code(), String.valueOf(e.getMessage()));
					return;
				}
				if (response.code() >= 300) {
					fail(handler, activity, tag, listener, dialog, new IOException("HTTP " + response.code()),
							response.code(), body);
					return;
				}
				final JSONObject json;
				try {
					json = new JSONObject(body);
				} catch (JSONException e) {
					fail(handler, activity, tag, listener, dialog, e, response.code(), body);
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (dialog != null) {
							dialog.dissDialog();
						}
						if (activity.isFinishing()) {
							listener.requestDidCancel(tag);
						} else {
							listener.requestDidSuccess(tag, json);
						}
					}
				});
			}
		});
	}

	private static void fail(Handler handler, final Activity activity, final String tag,
			final NetRequestListener listener, final DialogUtils dialog, final Throwable error, final int errorCode,
			final String message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (dialog != null) {
					dialog.dissDialog();
				}
				if (activity.isFinishing()) {
					listener.requestDidCancel(tag);
				} else {
					listener.requestDidFailed(tag, error, errorCode, message);
				}
			}
		});
	}
}
