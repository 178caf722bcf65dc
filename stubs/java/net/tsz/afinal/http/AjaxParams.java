// Stand-in for afinal's request parameters (net.tsz.afinal.http.AjaxParams): form fields and files.
package net.tsz.afinal.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;

public class AjaxParams {
	protected Map<String, String> urlParams = new LinkedHashMap<String, String>();
	protected Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public AjaxParams() {
	}

	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public void put(String key, File file) throws FileNotFoundException {
		if (file != null && !file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		if (key != null && file != null) {
			fileParams.put(key, file);
		}
	}

	protected List<BasicNameValuePair> getParamsList() {
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return list;
	}

	public String getParamString() {
		return URLEncodedUtils.format(getParamsList(), "UTF-8");
	}

	/** A form body, or a multipart body when files are present. */
	public HttpEntity getEntity() {
		try {
			if (fileParams.isEmpty()) {
				return new UrlEncodedFormEntity(getParamsList(), "UTF-8");
			}
			String boundary = "----AjaxParams" + System.currentTimeMillis();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (Map.Entry<String, String> entry : urlParams.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
			}
			for (Map.Entry<String, File> entry : fileParams.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"; filename=\"" + entry.getValue().getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				// Each file is read whole into memory here, when the entity is built. Afinal
				// instead opens the file's stream when put is called and streams it from there.
				InputStream in = new FileInputStream(entry.getValue());
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				in.close();
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			ByteArrayEntity entity = new ByteArrayEntity(out.toByteArray());
			entity.setContentType("multipart/form-data; boundary=" + boundary);
			return entity;
		} catch (UnsupportedEncodingException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}
}
