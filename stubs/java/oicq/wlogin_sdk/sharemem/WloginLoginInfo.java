// Stand-in for the QQ wlogin SDK (oicq.wlogin_sdk): signs in from what the user typed; see WtloginHelper.
package oicq.wlogin_sdk.sharemem;

public class WloginLoginInfo {
	public String mAccount;
	public long mUin;
}
