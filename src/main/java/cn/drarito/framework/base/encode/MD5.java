/*
 * Hashes a string with MD5 and writes the digest out in hex.
 */
package cn.drarito.framework.base.encode;

import java.security.MessageDigest;

public class MD5 {

	/** Lower-case hex MD5 of the UTF-8 bytes of str. */
	public static String MD5Encode(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a negative byte into 0–255, so %02x always gives two
				// digits; e.g. byte -1 gives "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure yields the decimal hashCode instead, which is not an MD5 value.
			return String.valueOf(str.hashCode());
		}
	}
}
