/*
 * Manipulates URL strings by plain text matching: it completes a bare domain, reads the query into
 * a map, merges new parameters back in, and splits out the host and port. getDomain is the base
 * for getHost and getPort. setParm reuses getParm so existing and new parameters are combined
 * before the query is rebuilt. Keys and values are URL-decoded on read and URL-encoded as UTF-8 on
 * write.
 */
package cn.drarito.framework.base.text;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 对URL字符串进行操作 特别是对参数的操作
 * 
 */
public class UrlUtil {
	private UrlUtil() {

	}

	/**
	 * 解析域名，域名为一字符串（http://）将域名修缮完整 输出如：http://www.example.com/
	 * 
	 * @param domain
	 * @return
	 */
	public static String fullDomain(String domain) {
		if (StringUtil.isEmpty(StringUtil.ignoreNull(domain))) {
			return null;
		}
		if (domain.indexOf("http://") != 0 && domain.indexOf("https://") != 0) {
			domain = "http://" + domain;
		}
		if (domain.lastIndexOf("/") < domain.length() - 1) {
			domain = domain + "/";
		}
		return domain;
	}

	private static final String CHARSET = "UTF-8";

	/**
	 * 从url中将参数取出 成一个Map
	 * 
	 * @param url
	 * @return
	 */
	public static Map<String, String> getParm(String url) {
		if (url == null || StringUtil.isEmpty(url)) {
			return new HashMap<String, String>();
		}
		int start = url.indexOf('?');

		// A '?' at index 0 is treated the same as having no query.
		if (start <= 0) {
			return new HashMap<String, String>();
		}
		Map<String, String> map = new HashMap<String, String>();
		url = url.substring(start + 1);
		String[] parmStrs = url.split("&");
		for (String parmStr : parmStrs) {
			String[] paramaters = parmStr.split("=");
			// Only pieces with exactly one '=' and text on both sides are kept. "a=1=2", "flag"
			// and "x=" (split drops the empty value) are skipped, as are pairs that fail to
			// decode.
			if (paramaters.length == 2) {
				try {
					String key = paramaters[0];
					String value = paramaters[1];
					if (StringUtil.isEmpty(key)) {
						continue;
					}
					key = URLDecoder.decode(key.trim(), CHARSET);
					value = URLDecoder.decode(value.trim(), CHARSET);
					if (StringUtil.isEmpty(key) || StringUtil.isEmpty(value)) {
						continue;
					}
					map.put(key, value);
				} catch (UnsupportedEncodingException e) {
					continue;
				} catch (IllegalArgumentException e) {
					continue;
				}
			}
		}
		return map;
	}

	/**
	 * 在url中添加或设置参数 自动判断参数是否存在
	 * 
	 * @param url
	 * @param parm
	 * @return
	 */
	public static String setParm(String url, Map<String, String> parm) {
		if (url == null || StringUtil.isEmpty(url)) {
			return null;
		}
		if (parm == null || parm.isEmpty()) {
			return url;
		}
		Map<String, String> parms = getParm(url);
		// Entries from parm override same-named ones already in the URL. The rebuilt query follows
		// HashMap order, not the original order.
		parms.putAll(parm);
		int start = url.indexOf('?');
		StringBuffer sb = null;
		if (start >= 0) {
			sb = new StringBuffer(url.substring(0, start));
		} else {
			sb = new StringBuffer(url);
		}
		sb.append("?");
		Set<String> keys = parms.keySet();
		for (String key : keys) {
			String value = parms.get(key);
			try {
				key = URLEncoder.encode(key.trim(), CHARSET);
				value = URLEncoder.encode(value.trim(), CHARSET);
				if (StringUtil.isEmpty(key) || StringUtil.isEmpty(value)) {
					continue;
				}
				sb.append(key).append("=").append(value).append("&");
			} catch (UnsupportedEncodingException e) {
				continue;
			}
		}
		url = sb.toString().trim();
		if (url.substring(url.length() - 1).equals("&")) {
			url = url.substring(0, url.length() - 1);
		}
		return url;
	}

	/**
	 * 从Url中获取端口
	 * 
	 * @param url
	 * @param d_port
	 * @return
	 */
	public static int getPort(String url, int d_port) {
		String port = getDomain(url);
		if (port != null) {
			int index = port.indexOf(":");
			if (index >= 0) {
				port = port.substring(index + 1);
			}
			if (port == null || port.trim().length() == 0) {
				return d_port;
			}
			try {
				d_port = Integer.parseInt(port.trim());
			} catch (Exception e) {
				return d_port;
			}
		}
		return d_port;
	}

	/**
	 * 从Url中获取域名
	 * 
	 * @param url
	 * @return
	 */
	public static String getHost(String url) {
		String host = getDomain(url);
		if (host == null) {
			return null;
		}
		int index = host.indexOf(":");
		if (index >= 0) {
			host = host.substring(0, index);
		}
		return host;
	}

	/**
	 * 从Url中提取出域名
	 * 
	 * @param url
	 * @return
	 */
	public static String getDomain(String url) {
		if (url == null || url.trim().length() == 0) {
			return null;
		}
		url = url.toLowerCase();
		// replace removes every occurrence, not just a leading one, and runs after lowercasing so
		// an uppercase scheme is also removed.
		url = url.replace("http://", ""); // 去掉HTTP头
		url = url.replace("https://", "");
		int index = url.indexOf("/");
		if (index >= 0) {
			url = url.substring(0, index);
		}
		return url;
	}
}
