// Stand-in for afinal's HTTP client (net.tsz.afinal.FinalHttp): Apache HttpClient on a worker thread,
// answers through AjaxCallBack on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class FinalHttp {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	/**
	 * afinal's FinalHttp asks for gzip responses and inflates them, while this stub's plain
	 * DefaultHttpClient adds no Accept-Encoding header of its own.
	 */
	private final DefaultHttpClient client = new DefaultHttpClient();
	private final List<Header> headers = new ArrayList<Header>();
	private String charset = "UTF-8";

	public void configTimeout(int timeout) {
		HttpConnectionParams.setConnectionTimeout(client.getParams(), timeout);
		HttpConnectionParams.setSoTimeout(client.getParams(), timeout);
	}

	public void addHeader(String name, String value) {
		headers.add(new BasicHeader(name, value));
	}

	public void configRequestExecutionRetryCount(int count) {
		client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(count, true));
	}

	public void configCharset(String charset) {
		this.charset = charset;
	}

	public void configCookieStore(CookieStore cookieStore) {
		client.setCookieStore(cookieStore);
	}

	public <T> void get(String url, AjaxCallBack<T> callBack) {
		get(url, null, null, callBack);
	}

	public <T> void get(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		get(url, null, params, callBack);
	}

	public <T> void get(String url, Header[] headers, AjaxParams params, AjaxCallBack<T> callBack) {
		String query = params == null ? "" : params.getParamString();
		if (query.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		send(new HttpGet(url), headers, callBack);
	}

	public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		post(url, null, params, null, callBack);
	}

	public <T> void post(String url, Header[] headers, AjaxParams params, String contentType,
			AjaxCallBack<T> callBack) {
		post(url, headers, params == null ? null : params.getEntity(), contentType, callBack);
	}

	public <T> void post(String url, HttpEntity entity, String contentType, AjaxCallBack<T> callBack) {
		post(url, null, entity, contentType, callBack);
	}

	private <T> void post(String url, Header[] headers, HttpEntity entity, String contentType,
			AjaxCallBack<T> callBack) {
		HttpPost post = new HttpPost(url);
		if (entity != null) {
			post.setEntity(entity);
		}
		if (contentType != null) {
			post.setHeader("Content-Type", contentType);
		}
		send(post, headers, callBack);
	}

	private <T> void send(final HttpUriRequest request, Header[] extraHeaders, final AjaxCallBack<T> callBack) {
		for (Header header : headers) {
			request.addHeader(header);
		}
		if (extraHeaders != null) {
			for (Header header : extraHeaders) {
				request.addHeader(header);
			}
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		callBack.onStart();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpResponse response = client.execute(request);
					int status = response.getStatusLine().getStatusCode();
					final String body = response.getEntity() == null ? ""
							: EntityUtils.toString(response.getEntity(), charset);
					if (status >= 300) {
						fail(handler, callBack, new IOException("HTTP " + status), status, body);
					} else {
						handler.post(new Runnable() {
							@SuppressWarnings("unchecked")
							@Override
							public void run() {
								// The callback gets the whole body at once, since this stub never
								// reports progress, while afinal calls onLoading during the
								// transfer when progress is turned on in the callback.
								callBack.onSuccess((T) body);
							}
						});
					}
				} catch (UnknownHostException e) {
					fail(handler, callBack, e, 0, "unknownHost: " + e.getMessage());
				} catch (Exception e) {
					fail(handler, callBack, e, 0, String.valueOf(e.getMessage()));
				}
			}
		});
	}

	private static <T> void fail(Handler handler, final AjaxCallBack<T> callBack, final Throwable t,
			final int errorNo, final String message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, errorNo, message);
			}
		});
	}
}
