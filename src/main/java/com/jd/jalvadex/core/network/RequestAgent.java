/*
 * Runs one afinal HTTP request and serves as its own callback. Construction sets up a FinalHttp
 * with a 30-second timeout, no retries and any saved login cookies. The get and post methods merge
 * FinalRequest's common parameters and send. The on* callbacks report to a NetRequestListener
 * under requestTag and remove that tag from FinalRequest's queue on success or failure. Cancelling
 * only sets a flag and detaches the listener, and the later callbacks honour that flag. Failure
 * toasts are guarded by the shared CoreConstants.HAS_SHOW_NET_ERROR flag, which a success clears.
 */
package com.jd.jalvadex.core.network;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.jd.jalvadex.core.network.intf.NetRequestListener;
import com.jd.jalvadex.core.network.intf.RequestController;
import com.jd.jalvadex.core.util.CoreConstants;

import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.CookieStore;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestAgent extends AjaxCallBack<String> {
	/**
	 * Uses the runtime class name, so subclasses log under their own name.
	 */
	private String TAG = getClass().getSimpleName();
	private String requestTag;
	private String url;
	/**
	 * Set by cancelRequest; every callback checks it and, when it is set, only removes requestTag
	 * from FinalRequest's queue.
	 */
	private boolean isCanceled;
	private AjaxParams params;
	private NetRequestListener netRequestListener;
	private RequestController controller;
	private FinalHttp finalHttp;
	public CookieStore cookieStore;


	protected RequestAgent() {
		if (finalHttp == null) {
			finalHttp = new FinalHttp();
			
			//默认添加30s超时
			finalHttp.configTimeout(30000);

		}
		
		// Needs CoreConstants.CONTEXT to be set before any agent is constructed.
		SharedPreferences sharedPreferences = CoreConstants.CONTEXT.getSharedPreferences("LOGIN_INFO",
				Context.MODE_PRIVATE);
		String cookies = sharedPreferences.getString("login_cookies", "");
		
		if (!TextUtils.isEmpty(cookies)) {
			// Stored cookies are comma-separated; e.g. "a=1,b=2" becomes the header value "a=1;
			// b=2".
			String cookiesString = cookies.replaceAll(",", "; ");
			finalHttp.addHeader("Cookie", cookiesString);
		}

		// Zero retries, so a failed request reaches onFailure once without being resent.
		finalHttp.configRequestExecutionRetryCount(0);
		if (params == null) {
			params = new AjaxParams();
		}
	}
	
	public RequestAgent(RequestController controller, String requestTag, NetRequestListener requestListener,
			String charsetName) {
		this();

		if (!TextUtils.isEmpty(charsetName)) {
			finalHttp.configCharset(charsetName);
		}
		this.controller = controller;
		this.requestTag = requestTag;
		this.netRequestListener = requestListener;
	}

	/**
	 * Merges FinalRequest's default parameters into the given params at once, so params must be
	 * non-null. This constructor sets no controller, so belongsToController returns false for it.
	 */
	public RequestAgent(String requestTag, String url, AjaxParams params, NetRequestListener requestListener) {
		this();

		this.requestTag = requestTag;
		this.url = url;
		this.params = params;

		//添加默认参数
		Map<String, String> defaultMap = FinalRequest.getParams();
		for (String key : defaultMap.keySet()) {
			this.params.put(key, defaultMap.get(key));
		}

		this.netRequestListener = requestListener;
	}

	public String getRequestTag() {
		return requestTag;
	}

	public void setRequestTag(String requestTag) {
		this.requestTag = requestTag;
	}

	public boolean isCanceled() {
		return isCanceled;
	}

	public void setCanceled(boolean isCanceled) {
		this.isCanceled = isCanceled;
	}

	/**
	 * 添加公共参数
	 */
	private void addCommonParams() {
		Map<String, String> defaultMap = FinalRequest.getParams();
		for (String key : defaultMap.keySet()) {
			this.params.put(key, defaultMap.get(key));
		}
	}

	private String addCommonParams(String url) {
		Map<String, String> defaultParams = FinalRequest.getParams();
		if(null != defaultParams && defaultParams.size() > 0) {
			for (String key : defaultParams.keySet()) {
				if(key.equals("appToken")) {
					//POST通过URL传递appToken
					if(url.endsWith("?")) {
						url += "appToken" + "=" + defaultParams.get(key);
					}else {
						url += (url.contains("?") ? "&" : "?") + "appToken" + "=" + defaultParams.get(key);
					}
				}else {
					this.params.put(key, defaultParams.get(key));
				}
			}
		}
		this.url = url;
		return this.url;
	}

	/**
	 * 初始化参数
	 * 
	 * @param ajaxParams
	 */
	private void initParams(AjaxParams ajaxParams) {
		this.params = ajaxParams;
	}

	/**
	 * get请求
	 * 
	 * @param url
	 */
	public void get(String url) {
		// Sends only the URL; no params and no common parameters are added.
		this.url = url;
		finalHttp.get(this.url, this);
	}

	/**
	 * get请求
	 * 
	 * @param url
	 * @param ajaxParams
	 */
	public void get(String url, AjaxParams ajaxParams) {
		this.url = url;
		initParams(ajaxParams);

		//添加公共参数
		addCommonParams();

		// For GET every default, appToken included, travels in params, unlike the POST variants.
		finalHttp.get(this.url, this.params, this);
	}

	/**
	 * 
	 * get请求
	 * 
	 * @param url
	 * @param headers
	 * @param ajaxParams
	 */
	public void get(String url, Header[] headers, AjaxParams ajaxParams) {
		this.url = url;
		initParams(ajaxParams);

		//添加公共参数
		addCommonParams();

		finalHttp.get(this.url, headers, this.params, this);
	}

	/**
	 * post请求
	 * 
	 * @param url
	 */
	public void post(String url) {
		this.url = url;

		//添加公共参数
		addCommonParams(url);

		// Sends the params from construction, which stay an empty AjaxParams unless the
		// url-and-params constructor supplied one.
		finalHttp.post(this.url, this.params, this);
	}

	/**
	 * post请求
	 * 
	 * @param url
	 * @param ajaxParams
	 *            参数设置
	 */
	public void post(String url, AjaxParams ajaxParams) {
		this.url = url;
		initParams(ajaxParams);

		//添加公共参数
		addCommonParams(url);

		finalHttp.post(this.url, this.params, this);
	}

	/**
	 * post请求
	 * 
	 * @param url
	 * @param ajaxParams
	 */
	public void post(String url, Header[] headers, AjaxParams ajaxParams, String contentType) {
		this.url = url;
		
		initParams(ajaxParams);

		//添加公共参数
		addCommonParams(url);


		finalHttp.post(this.url, headers, this.params, contentType, this);
	}

	/**
	 * Posts a prebuilt entity as is; neither common parameters nor appToken are added.
	 */
	public void post(String url, HttpEntity entity, String contentType) {
		this.url = url;
		finalHttp.post(this.url, entity, contentType, this);
	}

	/**
	 * Notifies the listener of the cancel first and then detaches it, so no later callback reaches
	 * it; the request itself is only flagged here, not stopped.
	 */
	public void cancelRequest() {
		Log.d(TAG + "-requestTag: ***** " + requestTag + " *****", "取消网络请求" + controller + "取消网络请求");
		netRequestListener.requestDidCancel(requestTag);
		netRequestListener = null;
		isCanceled = true;
	}

	public boolean belongsToController(RequestController controller) {
		return controller != null && this.controller != null && controller == this.controller;
	}

	@Override
	public boolean isProgress() {
		return super.isProgress();
	}

	@Override
	public int getRate() {
		return super.getRate();
	}

	@Override
	public AjaxCallBack<String> progress(boolean progress, int rate) {
		return super.progress(progress, rate);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Installs FinalRequest's cookie store on this agent's FinalHttp at every start.
		finalHttp.configCookieStore(FinalRequest.getCookieStore());

		Log.d(TAG + "-requestTag: ***** " + requestTag + " *****", "********* 网络请求开始 Start *********");
		Log.d(TAG + "-requestTag: ***** " + requestTag + " *****", "URL: " + urlWithoutQuery(url));

		if (isCanceled) { // 取消请求
			FinalRequest.removeRequestFromRequestQueueByKey(requestTag);
		} else {
			if (netRequestListener != null) {
				netRequestListener.requestDidStart(requestTag);
			}
		}

	}

	@Override
	public void onLoading(long count, long current) {
		super.onLoading(count, current);
		if (isCanceled) { // 取消请求
			FinalRequest.removeRequestFromRequestQueueByKey(requestTag);
		} else {
			if (netRequestListener != null) {
				netRequestListener.requestLoading(count, current);
			}
		}
	}

	@Override
	public void onSuccess(String response) {
		super.onSuccess(response);

		// Any success clears the shared network-error flag, so the next unknown-host failure may
		// show its toast again.
		if (CoreConstants.HAS_SHOW_NET_ERROR) {
			CoreConstants.HAS_SHOW_NET_ERROR = false;
		}
		
		JSONObject responseObject = null;
		
		if (isCanceled) { // 取消请求
			FinalRequest.removeRequestFromRequestQueueByKey(requestTag);
		} else {

			FinalRequest.removeRequestFromRequestQueueByKey(requestTag);

			try {
				responseObject = new JSONObject(response);
			} catch (JSONException e1) {

				// Bodies that are not JSON objects are wrapped instead of failed, e.g. the text OK
				// is delivered as {"data":"OK"}.
				try {
					// 非JSON响应包装到data字段中
					responseObject = new JSONObject();
					responseObject.put("data", response);
				} catch (JSONException e) {
					Log.d(TAG + "-requestTag: ***** " + requestTag + " *****", "********* 网络请求结束 requestDidFinished *********");
					Log.d(TAG + "-requestTag: ***** " + requestTag + " *****", "********* Json 解析失败 *********");
					Log.d(TAG + "-requestTag: ***** " + requestTag + " *****", "Exception:\n"
							+ e.getLocalizedMessage());
					if (netRequestListener != null) {
						netRequestListener.requestDidFailed(requestTag, e, -1, "网络请求失败 - Json解析失败 ：" + response);
					}
					return;
				}
			}

			Log.d(TAG + "-requestTag: ***** " + requestTag + " *****", "********* 网络请求成功 Success *********");

			if (isCanceled) { // 取消请求
				FinalRequest.removeRequestFromRequestQueueByKey(requestTag);
			} else {
				if (netRequestListener != null) {
					netRequestListener.requestDidSuccess(requestTag, responseObject);
				}
			}
		}
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);

		if (isCanceled) { // 取消请求
			FinalRequest.removeRequestFromRequestQueueByKey(requestTag);
		} else {
			FinalRequest.removeRequestFromRequestQueueByKey(requestTag);

			Log.d(TAG + "-requestTag: ***** " + requestTag + " *****", "********* 网络请求失败 Failure *********");
			Log.d(TAG + "-requestTag: ***** " + requestTag + " *****", "errorNo:" + errorNo + "  Message:" + strMsg);
			Log.d(TAG + "-requestTag: ***** " + requestTag + " *****", "Exception:\n" + t.getLocalizedMessage());

			// All toasts and the listener's requestDidFailed sit inside this check, so with no
			// context set the listener is not told of the failure.
			if (CoreConstants.CONTEXT != null) {
				// Only 404 and 500 get a status toast; other codes fall through here without one.
				switch (errorNo) {
				case 404:
					Toast.makeText(CoreConstants.CONTEXT, "网络请求出错，找不到页面-404", Toast.LENGTH_SHORT).show();
					break;
				case 500:
					Toast.makeText(CoreConstants.CONTEXT, "网络请求出错，内部服务器错误-500", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}

				// On an unknown-host message only Wi-Fi and mobile connectivity are checked; when
				// neither is connected, errorNo is replaced by 99999, which is the code the
				// listener then receives.
				if (strMsg != null && strMsg.contains("unknownHost")) {
					ConnectivityManager manager = (ConnectivityManager) CoreConstants.CONTEXT
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo netWrkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);// 获取移动网络信息
					NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);// 获取WIFI信息

					if ((wifiInfo != null && wifiInfo.isConnected())
							|| (netWrkInfo != null && netWrkInfo.isConnected())) {
						/*
						 * 有可用网络，DNS解析失败
						 */
						if (isRunningForeground(CoreConstants.CONTEXT) && !CoreConstants.HAS_SHOW_NET_ERROR) {
							// Reached only in the foreground with the flag clear; setting the flag
							// before the toast keeps later failures quiet until onSuccess clears
							// it.
							CoreConstants.setHasShowNetError(true);
							Toast.makeText(CoreConstants.CONTEXT, "网络环境较差，数据加载失败 \n" + strMsg, Toast.LENGTH_SHORT).show();
						}
					} else {
						errorNo = 99999;
						/*
						 * 无可用网络
						 */
						if (isRunningForeground(CoreConstants.CONTEXT) && !CoreConstants.HAS_SHOW_NET_ERROR) {
							CoreConstants.setHasShowNetError(true);
							Toast.makeText(CoreConstants.CONTEXT, "当前没有可用网络，请检查网络连接状态", Toast.LENGTH_SHORT).show();
						}

					}

				}
				
				if (netRequestListener != null) {
					netRequestListener.requestDidFailed(requestTag, t, errorNo, strMsg);
				}

			}

			
		}
	}
	
	private static String urlWithoutQuery(String url) {
		if (url == null) {
			return null;
		}
		int index = url.indexOf('?');
		return index < 0 ? url : url.substring(0, index);
	}

	/**
	 * 判断当前程序是否运行在前台
	 */
	private boolean isRunningForeground(Context context) {
		// Compares the package of the top activity in the most recent running task with this app's
		// package; an empty package name counts as background.
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName componentInfo = activityManager.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = componentInfo.getPackageName();
		if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(context.getPackageName())) {
			return true;
		} else{
			return false;
		}

	}

}
