package com.jd.jalvadex.entities;

/**
 * The version check reply: status ("0" newest, "1" forced update, "2" optional update), the new
 * version code, the APK's download address and the release notes.
 */
public class VersionEntity {

	public String status;
	public String newVersionCode;
	public String updateUrl;
	public String info;

	@Override
	public String toString() {
		return "VersionEntity{status=" + status + ", newVersionCode=" + newVersionCode + ", updateUrl=" + updateUrl
				+ ", info=" + info + "}";
	}
}
