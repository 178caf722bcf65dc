/*
 * Runs one community request. A subclass fixes the path, the method and the parameters; execute
 * wraps one of four callback shapes as an Answer. run shows an optional progress dialog, appends
 * uid and skey, and sends on a new thread. send builds a GET query, or a URL-encoded or multipart
 * POST body, and returns the raw answer. The worker wraps that answer in ResJSON and parses data
 * as T only when retCode is 0. The outcome is posted to the main thread, where the dialog is
 * dismissed before the callback runs.
 */
package com.jd.jalvadex.base.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.jalvadex.base.ui.debug.LogManager;
import com.jd.jalvadex.base.account.AccountHelper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request of the community part to its server, run on a worker thread with its answer on the main thread.
 * A task names its path and parameters; the envelope's data is read as the task's type argument T. Every request
 * carries the signed-in user's uid and skey.
 */
public abstract class RequestExecutor<T> {
	/** The community server. */
	public static final String SERVER = "https://community.example";

	/** Answer of a request: the envelope, and its data when the envelope is ok. */
	public interface EventListener<T> {
		/**
		 * data is null on any failure; res is then the server's envelope, or one built from code
		 * -1 and the error message when nothing was read.
		 */
		void onEvent(ResJSON res, T data);
	}

	/** The answer of a request, whatever the caller's callback shape. */
	private interface Answer<T> {
		/**
		 * ok is reached only when retCode is 0, and res is then never null.
		 */
		void ok(ResJSON res, T data);

		/**
		 * res is null only when no envelope was obtained (a connection error, a non-JSON body, or
		 * a parse exception), with code -1.
		 */
		void fail(ResJSON res, int code, String msg);
	}

	/**
	 * Built on the main looper, so dismissal and every callback run on the UI thread, whichever
	 * thread called execute.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	protected final Context context;
	private final String path;
	private final boolean post;
	/**
	 * Insertion order is kept, so the query lists parameters as added, with uid and skey last. A
	 * repeated name replaces its value in place.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private final Map<String, File> files = new LinkedHashMap<String, File>();
	private boolean showDialog;
	private boolean cancelable = true;
	private String message = "";

	protected RequestExecutor(Context context, String path, boolean post) {
		this.context = context;
		this.path = path;
		this.post = post;
	}

	/** Adds a parameter; a null value is sent as "". */
	protected RequestExecutor<T> param(String name, Object value) {
		params.put(name, value == null ? "" : String.valueOf(value));
		return this;
	}

	/** Adds a file, sent in a multipart body. */
	protected RequestExecutor<T> file(String name, File file) {
		files.put(name, file);
		return this;
	}

	/** The envelope's data read as T (the task's type argument); a task overrides it for other shapes. */
	protected T parse(ResJSON res) throws Exception {
		Object data = res.getData();
		// A JSON "data": null arrives as JSONObject.NULL, not Java null, so both are checked.
		if (data == null || data == JSONObject.NULL) {
			return null;
		}
		// The cast needs the subclass to extend RequestExecutor directly with a concrete type
		// argument, such as AdsTask's List<ADs>. A task whose data has another shape overrides
		// parse instead.
		Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		return new Gson().fromJson(data.toString(), type);
	}

	public RequestExecutor<T> setShowLoading(boolean show) {
		showDialog = show;
		return this;
	}

	public RequestExecutor<T> setShowProgress(boolean show) {
		return setShowLoading(show);
	}

	public RequestExecutor<T> setShowDialog(boolean show) {
		return setShowLoading(show);
	}

	public RequestExecutor<T> showProgress(boolean show) {
		return setShowLoading(show);
	}

	public RequestExecutor<T> setLoadingMessage(String message) {
		this.message = message;
		return this;
	}

	public RequestExecutor<T> setProgressMessage(String message) {
		return setLoadingMessage(message);
	}

	public RequestExecutor<T> setLoadingText(String message) {
		return setLoadingMessage(message);
	}

	/** Whether the loading dialog closes on back; it shows only when asked for. */
	public RequestExecutor<T> setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	public void execute(final HttpCallback<T> callback) {
		run(new Answer<T>() {
			public void ok(ResJSON res, T data) {
				callback.onSuc(data);
			}

			public void fail(ResJSON res, int code, String msg) {
				callback.onFail(new ErrorHandler(code, msg));
			}
		});
	}

	public void execute(final DefaultCallback<T> callback) {
		run(new Answer<T>() {
			public void ok(ResJSON res, T data) {
				callback.onSuccess(data, res.getMsg());
			}

			public void fail(ResJSON res, int code, String msg) {
				callback.onFailure(String.valueOf(code), msg);
			}
		});
	}

	public void execute(final EventListener<T> listener) {
		run(new Answer<T>() {
			public void ok(ResJSON res, T data) {
				listener.onEvent(res, data);
			}

			public void fail(ResJSON res, int code, String msg) {
				// When unreachable, the listener gets a built envelope such as
				// {"retCode":-1,"msg":...}, so res is never null here.
				listener.onEvent(res != null ? res : new ResJSON(failure(code, msg)), null);
			}
		});
	}

	public void execute(final CompleteListener listener) {
		run(new Answer<T>() {
			public void ok(ResJSON res, T data) {
				listener.onSuccess(res.getJson());
				// onFinish follows onSuccess here, and follows onFailure or onError below, so it
				// runs once per request.
				listener.onFinish();
			}

			public void fail(ResJSON res, int code, String msg) {
				if (res == null) {
					listener.onError();
				} else {
					listener.onFailure(res.getJson());
				}
				listener.onFinish();
			}
		});
	}

	private static JSONObject failure(int code, String msg) {
		try {
			return new JSONObject().put("retCode", code).put("msg", msg);
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	private void run(final Answer<T> answer) {
		// The dialog needs an Activity context; with any other context, no dialog is shown even
		// when one was asked for.
		final ProgressDialog dialog = showDialog && context instanceof Activity
				? ProgressDialog.show(context, null, message, true, cancelable) : null;
		// Added on every run, so executing the same task twice sends the current user's values,
		// replacing the earlier ones.
		param("uid", AccountHelper.getUserId());
		param("skey", AccountHelper.getSkey());
		// One thread per request; the request keeps going until it answers or times out.
		new Thread() {
			public void run() {
				ResJSON res = null;
				T data = null;
				String error = null;
				try {
					// A body that is not JSON throws here and is reported as a network failure.
					res = new ResJSON(new JSONObject(send()));
					if (res.isOk()) {
						// A parse exception also lands in the catch, setting error although res
						// was already read.
						data = parse(res);
					}
				} catch (Exception e) {
					error = "网络不给力，请稍后再试";
				}
				final ResJSON result = res;
				final T value = data;
				final String networkError = error;
				MAIN.post(new Runnable() {
					public void run() {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						// Checked before result, so a parse failure reports -1 with the fixed
						// message rather than the server's envelope.
						if (networkError != null) {
							answer.fail(null, -1, networkError);
						} else if (result.isOk()) {
							answer.ok(result, value);
						} else {
							answer.fail(result, result.getRetCode(), result.getMsg());
						}
					}
				});
			}
		}.start();
	}

	/** Sends the request and reads the answer's body. */
	private String send() throws Exception {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// For example, page=1, pageSize=20, uid=u and skey=k give
			// "page=1&pageSize=20&uid=u&skey=k", with each value encoded as UTF-8.
			form.append(form.length() == 0 ? "" : "&").append(entry.getKey()).append('=')
					.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		// Only GET carries the form in the URL; files are sent only when post is true.
		URL url = new URL(SERVER + path + (post ? "" : "?" + form));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		// Connecting and reading each wait up to 15 seconds before throwing.
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		if (post) {
			connection.setDoOutput(true);
			if (files.isEmpty()) {
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
			} else {
				sendMultipart(connection);
			}
		}
		InputStream in = null;
		try {
			in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			String answer = new String(body.toByteArray(), "UTF-8");
			// Logs the URL, the form and the answer; for a multipart POST, the form text is logged
			// although it was not sent that way.
			LogManager.addHttpLog(url.toString(), form.toString(), answer);
			return answer;
		} finally {
			if (in != null) {
				in.close();
			}
			connection.disconnect();
		}
	}

	private void sendMultipart(HttpURLConnection connection) throws Exception {
		// Made unique per request from the current time in milliseconds.
		String boundary = "----community" + System.currentTimeMillis();
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = connection.getOutputStream();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Multipart values go raw, without URL encoding, unlike the form body.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> entry : files.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"; filename=\"" + entry.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(entry.getValue());
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The closing boundary ends with "--", and the stream is closed before the answer is read.
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
	}
}
