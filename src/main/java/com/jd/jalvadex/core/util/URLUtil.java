package com.jd.jalvadex.core.util;

import android.util.Log;

import java.net.URLDecoder;

/**
 * 地址工作类
 *
 *
 */
public class URLUtil
{
	public static final String TAG = "URLUtil";

	/**
	 * <p>按UTF-8编码时进行解码</p>
	 * 
	 * @param url 待解码字段
	 * @return 解码后字符串
	 */
	public static String decodeUrlInUTF8(String url) {
		return decodeUrl(url, "utf-8");
	}

	/**
	 * <p>对编码后的url地址解码</p>
	 * 
	 * @param url 待解码字段
	 * @param charset 编码
	 * @return 解码后字符串，失败或为空时返回空串
	 */
	public static String decodeUrl(String url, String charset) {
		// Null, blank input and any decode failure all return an empty string, never null.
		String returnUrl = "";
		
		if (StringUtils.isNotBlank(url)) {
			try {
				returnUrl = URLDecoder.decode(url, charset);
			} catch (Exception e) {
				// A bad charset or malformed percent escape is only logged, and the empty string
				// is returned.
				Log.e(TAG, "Fail to decode [" + url + "] with [" + charset + "]");
			}
		}
		
		return returnUrl;
	}
}
