package com.jd.jalvadex.core.network.intf;

import org.json.JSONObject;

/**
 * 网络请求回调接口
 *
 */

public interface NetRequestListener
{
	//无网络时,requestDidFailed回调的ErrorCode值
	public static final int ERROR_CODE_NO_NETWORK = 99999;
	
	//请求开始时回调
	public void requestDidStart(String methodName);

	//上传或者下载时回调
	public void requestLoading(long totalSize, long currSize);

	//请求成功时回调
	public void requestDidSuccess(String methodName, JSONObject obj);
	
	//请求失败
	public void requestDidFailed(String methodName, Throwable cause, int errorCode, String message);

	//请求被取消
	public void requestDidCancel(String methodName);
}
