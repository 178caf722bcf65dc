package com.jd.jalvadex.entities;

import java.util.List;

/**
 * One day of the footprint list: the day as text and the items viewed that day.
 */
public class FootPrintView {

	private String date;
	private List<FootPrint> mfootPrintList;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<FootPrint> getMfootPrintList() {
		return mfootPrintList;
	}

	public void setMfootPrintList(List<FootPrint> mfootPrintList) {
		this.mfootPrintList = mfootPrintList;
	}
}
