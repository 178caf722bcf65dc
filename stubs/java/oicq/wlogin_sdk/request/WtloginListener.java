// Stand-in for the QQ wlogin SDK (oicq.wlogin_sdk): signs in from what the user typed; see WtloginHelper.
package oicq.wlogin_sdk.request;

/** Answers of WtloginHelper; all empty here, subclasses override what they need. */
public abstract class WtloginListener {

	public void OnGetStWithoutPasswd(String userAccount, long dwSrcAppid, long dwDstAppid, int dwMainSigMap,
			long dwSubDstAppid, WUserSigInfo userSigInfo, int ret) {
	}

	public void OnGetStWithoutPasswd(String userAccount, long dwSrcAppid, long dwDstAppid, int dwMainSigMap,
			long dwSubDstAppid, long[] dwDstSubAppid, WUserSigInfo userSigInfo, byte[][] data, int ret) {
	}

	public void OnGetStWithPasswd(String userAccount, long dwAppid, int dwMainSigMap, long dwSubDstAppid,
			String userPasswd, WUserSigInfo userSigInfo, int ret) {
	}

	public void OnGetStWithPasswd(String userAccount, long dwAppid, int dwMainSigMap, long dwSubDstAppid,
			long[] dwSubAppid, String userPasswd, WUserSigInfo userSigInfo, byte[][] data, int ret) {
	}

	public void OnCheckPictureAndGetSt(String userAccount, byte[] pictureData, WUserSigInfo userSigInfo, int ret) {
	}

	public void OnRefreshPictureData(String userAccount, byte[] pictureData, int ret) {
	}

	public void OnException(Exception e, int cmd) {
	}
}
