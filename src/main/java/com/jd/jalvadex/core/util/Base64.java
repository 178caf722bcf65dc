package com.jd.jalvadex.core.util;

/**
 * Standard Base64 (RFC 4648 alphabet with padding). encode emits one line without line breaks;
 * decode also accepts input that contains line breaks.
 */
public class Base64 {

	private Base64() {
	}

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}
}
