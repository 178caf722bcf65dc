// Stand-in for the JD login SDK (jd.wjlogin_sdk): signs in from what the user typed; see WJLoginHelper.
package jd.wjlogin_sdk.model;

/** Image code (captcha) data; this stand-in never asks for one. */
public class PicDataInfo {
	private String authCode;
	private byte[] sPicData;

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public byte[] getsPicData() {
		return sPicData;
	}
}
