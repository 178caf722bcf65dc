// Stand-in for the QQ wlogin SDK (oicq.wlogin_sdk): signs in from what the user typed; see WtloginHelper.
package oicq.wlogin_sdk.tools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5 {

	private MD5() {
	}

	/** Lower-case hex MD5 of the UTF-8 bytes of text. */
	public static String toMD5(String text) {
		try {
			return getMD5String(text.getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lower-case hex MD5 of data. */
	public static String getMD5String(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
