package com.jd.jalvadex.shop;

import java.io.UnsupportedEncodingException;

/**
 * Measures and cuts strings by their encoded byte length, so that in GBK a Chinese character
 * counts 2 and an ASCII character 1.
 */
public class CharactersSplit {

	private CharactersSplit() {
	}

	/**
	 * Longest prefix of str whose encoding takes at most byteLength bytes. A character is never
	 * split: if the next one would exceed the limit it is left out. For example ("中文ab", 3, "GBK")
	 * gives "中".
	 */
	public static String substring(String str, int byteLength, String charsetName)
			throws UnsupportedEncodingException {
		if (str == null) {
			return null;
		}
		int bytes = 0;
		int end = 0;
		while (end < str.length()) {
			int next = str.offsetByCodePoints(end, 1);
			int charBytes = str.substring(end, next).getBytes(charsetName).length;
			if (bytes + charBytes > byteLength) {
				break;
			}
			bytes += charBytes;
			end = next;
		}
		return str.substring(0, end);
	}

	/**
	 * Number of bytes str takes in the charset; 0 for null.
	 */
	public static int getStringLength(String str, String charsetName) throws UnsupportedEncodingException {
		if (str == null) {
			return 0;
		}
		return str.getBytes(charsetName).length;
	}
}
