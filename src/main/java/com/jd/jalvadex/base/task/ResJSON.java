package com.jd.jalvadex.base.task;

import org.json.JSONObject;

/** The community server's answer envelope: {"retCode": 0, "msg": "...", "data": ...}; retCode 0 is success. */
public class ResJSON {
	private final JSONObject json;

	public ResJSON(JSONObject json) {
		this.json = json;
	}

	public boolean isOk() {
		return getRetCode() == 0;
	}

	public int getRetCode() {
		return json.optInt("retCode", -1);
	}

	public String getMsg() {
		return json.optString("msg");
	}

	/** The data part: a JSONObject, a JSONArray, or null. */
	public Object getData() {
		return json.opt("data");
	}

	public JSONObject getJson() {
		return json;
	}
}
