/*
 * Uploads log files from a directory to an HTTP endpoint on a background thread and applies the
 * log level the server sends back. The constructor builds a fixed JSON header from the URL's pt
 * and dt query values, a numeric app code and the device id. run() then walks the directory,
 * reading and deleting each file and posting the header plus level and contents. On a 200 reply it
 * maps Result.CustomLogLevel to a set of level names for Logger.setLeve; one HTTP client serves
 * the whole walk.
 */
package cn.drarito.framework.base.log;

import cn.drarito.framework.base.text.StringUtil;
import cn.drarito.framework.base.text.UrlUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class HttpRecordThread extends Thread {
	private String url = null;
	private File recordDir = null;
	private Map<String, String> dataHead = null;
	private HttpParams httpParams = null;

	public HttpRecordThread(String device, String appName, File recordDir, String url) {
		this.url = url;
		this.recordDir = recordDir;
		// The endpoint URL's query parameters supply the platform and device type ids; for
		// ...?pt=1&dt=2 the header holds PlatformId 1 and DeviceTypeId 2.
		Map<String, String> parm = UrlUtil.getParm(url);
		dataHead = new HashMap<String, String>();
		dataHead.put("PlatformId", parm.get("pt"));
		dataHead.put("DeviceTypeId", parm.get("dt"));
		dataHead.put("AppId", formatApp(appName));
		dataHead.put("DeviceId", device);
		
		httpParams = new BasicHttpParams();
		// Allows 3 s to connect and at most 10 s waiting for data on each request.
		HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);

	}

	/**
	 * Returns the file's lines, each followed by a newline, or null on a read error or when the
	 * argument is not a regular file. The finally block deletes the file whether reading succeeded
	 * or not, so each file is consumed by a single call.
	 */
	private String loadData(File file) {
		if (file != null && file.isFile()) {
			InputStream input = null;
			try {
				input = new FileInputStream(file);
				BufferedReader br = new BufferedReader(new InputStreamReader(input));
				StringBuffer buf = new StringBuffer();
				while (true) {
					String line = br.readLine();
					if (line == null) {
						return buf.toString();
					} else {
						buf.append(line).append("\n");
					}
				}
			} catch (Exception e) {
				return null;
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
					}
				}
				file.delete();
			}
		}
		return null;
	}

	/**
	 * Maps a file name to the numeric LogLevel, from 5 for d.log down to 1 for crash.log; any
	 * other name yields null, which run() skips.
	 */
	private String getLevel(File file) {
		String name = file.getName();
		String level = null;
		if ("d.log".equals(name)) {
			level = "5";
		} else if ("i.log".equals(name)) {
			level = "4";
		} else if ("w.log".equals(name)) {
			level = "3";
		} else if ("e.log".equals(name)) {
			level = "2";
		} else if ("crash.log".equals(name)) {
			level = "1";
		}
		return level;
	}

	/**
	 * Turns CustomLogLevel into the level names to enable, each step up adding one name: 3 gives
	 * crash, e and w. Any value outside 2 to 5, including 0 when the field is absent, enables only
	 * crash.
	 */
	private String[] getLevel(int level) {
		switch (level) {
		case 4:
			return new String[] { "crash", "e", "w", "i" };
		case 3:
			return new String[] { "crash", "e", "w" };
		case 2:
			return new String[] { "crash", "e" };
		case 5:
			return new String[] { "crash", "e", "w", "i", "d" };
		default:
			return new String[] { "crash" };
		}
	}

	/**
	 * Four known package names map to app codes 0 to 3; any other yields -1.
	 */
	private String formatApp(String appName) {
		if ("cn.drarito.client.tv".equals(appName)) {
			return "0";
		} else if ("cn.drarito.launcher.tv".equals(appName)) {
			return "1";
		} else if ("cn.drarito.server.tv".equals(appName)) {
			return "2";
		} else if ("cn.drarito.mobile.tv".equals(appName)) {
			return "3";
		} else {
			return "-1";
		}
	}

	@Override
	public void run() {
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
		try {

			for (File file : recordDir.listFiles()) {
				InputStream input = null;
				try {
					if (!file.isFile()) {
						continue;
					}

					// loadData runs before the emptiness check, so files with unrecognized names
					// or empty contents are still deleted, just not sent.
					String level = getLevel(file);
					String data = loadData(file);

					if (StringUtil.isEmpty(level) || StringUtil.isEmpty(data)) {
						continue;
					}

					// Each body is the shared header plus LogLevel and Message, e.g. LogLevel 2
					// with the text of e.log.
					JSONObject json = new JSONObject(dataHead);
					json.put("LogLevel", level);
					json.put("Message", data);

					HttpPost httpPost = new HttpPost(url);
					httpPost.setEntity(new StringEntity(json.toString(), "UTF-8"));
					httpPost.addHeader("Content-Type", "application/json;charset=utf-8");
					HttpResponse response = httpClient.execute(httpPost);
					int statusCode = response.getStatusLine().getStatusCode();

					if (statusCode == 200) {
						HttpEntity entity = response.getEntity();
						input = entity.getContent();
						// Only what a single read of up to 1024 bytes returns is parsed as the
						// JSON reply.
						byte[] buf = new byte[1024];
						int len = input.read(buf);
						String string = new String(buf, 0, len);
						if (!StringUtil.isEmpty(string)) {
							JSONObject jsonResult = new JSONObject(string);
							jsonResult = jsonResult.optJSONObject("Result");
							if (jsonResult != null) {
								// A reply of {"Result":{"CustomLogLevel":4}} enables crash, e, w
								// and i.
								int userLevel = jsonResult.optInt("CustomLogLevel");
								Logger.setLeve(getLevel(userLevel));
							}
						}
					} else if (response.getEntity() != null) {
						// Non-200 bodies are not parsed; the stream is taken only so the finally
						// block closes it.
						input = response.getEntity().getContent();
					}
				} catch (Exception e) {

				} finally {
					if (input != null) {
						try {
							input.close();
						} catch (Exception e) {
						}
					}
				}
			}
		} catch (Exception e) {
		} finally {
			// Runs after the walk ends or an exception escapes it, releasing the client's
			// connections.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
