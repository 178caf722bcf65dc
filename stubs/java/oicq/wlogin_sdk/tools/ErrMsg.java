// Stand-in for the QQ wlogin SDK (oicq.wlogin_sdk): signs in from what the user typed; see WtloginHelper.
package oicq.wlogin_sdk.tools;

public class ErrMsg {
	private final String message;

	public ErrMsg(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
