/*
 * Builds login tokens as Base64 of the platform-charset bytes of "uin=…&lskey=…&type=N", with N
 * set to 2 for an skey, 4 for a sid and 1 for the lskey form; decode turns a token back into raw
 * bytes.
 */
package com.jd.jalvadex.member.login;

import com.jd.jalvadex.core.util.Base64;

public class LoginTokeUtil {
		
	private static String encode(String uin, String token, int type) {
		String unencrypted = "uin=" + uin + "&lskey=" + token + "&type=" + type;
		String encryptToken = Base64.encode(unencrypted.getBytes());
		return encryptToken;
	}
	
	public static String encodeSkey(String uin, String skey) {
		return encode(uin, skey, 2);
	}
	
	public static String encode(String uin, String lskey, String skey) {
		String format = "uin=%s&lskey=%s&type=1";
		// Type is fixed at 1 here, e.g. uin 10001 and lskey ab give Base64 of
		// "uin=10001&lskey=ab&type=1".
		return Base64.encode(String.format(format,  uin, lskey).getBytes());
	}
	
	public static String encodeSid(String uin, String sid) {
		return encode(uin, sid, 4);
	}
	
	public static byte[] decode(String tokeSkey) {
		byte[] bs =Base64.decode(tokeSkey);
		return bs;
	}

}
