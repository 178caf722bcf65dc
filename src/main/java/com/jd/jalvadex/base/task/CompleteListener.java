package com.jd.jalvadex.base.task;

import com.google.gson.Gson;

import org.json.JSONObject;

/** Answer of a request as the raw envelope: onSuccess or onFailure, then onFinish; onError when unreachable. */
public abstract class CompleteListener {
	protected void onFinish() {
	}

	protected abstract void onSuccess(JSONObject jo);

	protected void onFailure(JSONObject jo) {
	}

	protected void onError() {
	}

	/** The envelope's data read as that class. */
	public <T> T parseJson(JSONObject jo, Class<T> type) {
		Object data = jo.opt("data");
		return data == null ? null : new Gson().fromJson(data.toString(), type);
	}
}
