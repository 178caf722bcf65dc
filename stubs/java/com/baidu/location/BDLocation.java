// Stand-in for the Baidu location SDK's fix: a place, its coordinates and how it was found.
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	private final int locType;
	private final String addrStr;
	private final double latitude;
	private final double longitude;

	public BDLocation(int locType, String addrStr, double latitude, double longitude) {
		this.locType = locType;
		this.addrStr = addrStr;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getLocType() {
		return locType;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
