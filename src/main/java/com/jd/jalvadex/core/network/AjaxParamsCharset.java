/*
 * Form parameters that URL-encode with a charset chosen per instance, defaulting to UTF-8, for
 * both the request body and the query string.
 */
package com.jd.jalvadex.core.network;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;

public class AjaxParamsCharset extends AjaxParams {
	protected String charset = "UTF-8"; // 默认为UTF-8

	public AjaxParamsCharset(String charset) {
		super();
		this.charset = charset;
		if (TextUtils.isEmpty(this.charset))
			;
	}

	@Override
	public HttpEntity getEntity() {
		HttpEntity entity = null;
		// With file parts present the base class builds the entity; otherwise a URL-encoded form
		// body is built in charset, and an unsupported charset leaves the result null.
		if (!fileParams.isEmpty()) {
			entity = super.getEntity();
		} else {
			try {
				entity = new UrlEncodedFormEntity(getParamsList(), charset);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return entity;
	};

	@Override
	public String getParamString() {
		return URLEncodedUtils.format(getParamsList(), charset);
	}
}
