// Stand-in for the JD login SDK (jd.wjlogin_sdk): signs in from what the user typed; see WJLoginHelper.
package jd.wjlogin_sdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5 {

	private MD5() {
	}

	/** Lower-case 32-digit hex MD5 of the UTF-8 bytes. */
	public static String encrypt32(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
