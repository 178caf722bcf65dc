// Stand-in for the QQ wlogin SDK (oicq.wlogin_sdk): signs in from what the user typed; see WtloginHelper.
package oicq.wlogin_sdk.request;

/** Tickets of a signed-in account (empty arrays before sign-in). */
public class WUserSigInfo {
	public byte[] _sKey = new byte[0];
	public byte[] _lsKey = new byte[0];
	public byte[] _userStWebSig = new byte[0];
}
