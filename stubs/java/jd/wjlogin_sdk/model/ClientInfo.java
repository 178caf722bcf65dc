// Stand-in for the JD login SDK (jd.wjlogin_sdk): signs in from what the user typed; see WJLoginHelper.
package jd.wjlogin_sdk.model;

/**
 * Only stores the values given to its setters; it has no getters, and WJLoginHelper's constructor
 * takes it without reading it.
 */
public class ClientInfo {
	private short dwAppID;
	private String clientType;
	private String osVer;
	private String dwAppClientVer;
	private String screen;
	private String appName;
	private String area;
	private String uuid;
	private int dwGetSig;

	public void setDwAppID(short dwAppID) {
		this.dwAppID = dwAppID;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public void setOsVer(String osVer) {
		this.osVer = osVer;
	}

	public void setDwAppClientVer(String dwAppClientVer) {
		this.dwAppClientVer = dwAppClientVer;
	}

	public void setScreen(String screen) {
		this.screen = screen;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setDwGetSig(int dwGetSig) {
		this.dwGetSig = dwGetSig;
	}
}
