package com.jd.jalvadex.core.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA (SHA-1) of a string: the digest of its UTF-8 bytes as 40 lowercase hex characters.
 */
public class SHA {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static String getSHA(String source) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("SHA");
		byte[] bytes = digest.digest(source.getBytes(Charset.forName("UTF-8")));
		char[] chars = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
			chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
		}
		return new String(chars);
	}
}
