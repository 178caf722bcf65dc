package com.jd.jalvadex.base.task.choice;

import android.content.Context;

import com.jd.jalvadex.base.task.HttpCallback;
import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.ResJSON;

import org.json.JSONObject;

/** The count of choices published after the newest one the list has shown. */
public class ChoiceTask extends RequestExecutor<String> {
	/** Publish time (seconds) of the newest choice shown. */
	private static long lastPublishTime;

	public ChoiceTask(Context context) {
		super(context, "/community/choice/info", false);
		param("since", lastPublishTime);
	}

	@Override
	protected String parse(ResJSON res) throws Exception {
		return ((JSONObject) res.getData()).optString("newCount");
	}

	public static void load(Context context, HttpCallback<String> callback) {
		new ChoiceTask(context).execute(callback);
	}

	/** Keeps the newer of the two times. */
	public static void updateLastPublishTime(long time) {
		lastPublishTime = Math.max(lastPublishTime, time);
	}
}
