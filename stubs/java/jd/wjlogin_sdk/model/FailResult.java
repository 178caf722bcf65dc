// Stand-in for the JD login SDK (jd.wjlogin_sdk): signs in from what the user typed; see WJLoginHelper.
package jd.wjlogin_sdk.model;

public class FailResult {
	private final int replyCode;
	private final String message;

	public FailResult(int replyCode, String message) {
		this.replyCode = replyCode;
		this.message = message;
	}

	public int getReplyCode() {
		return replyCode;
	}

	public String getMessage() {
		return message;
	}
}
