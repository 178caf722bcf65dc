// Stand-in for the QQ wlogin SDK (oicq.wlogin_sdk): signs in from what the user typed; see WtloginHelper.
package oicq.wlogin_sdk.request;

public class WloginLastLoginInfo {
	public String mAccount;
	public long mUin;
}
