/*
 * Loads the choice gallery topics with a GET to /community/choice/topics, parsed into List<Topic>.
 */
package com.jd.jalvadex.base.task.choice;

import android.content.Context;

import com.jd.jalvadex.base.task.HttpCallback;
import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.choice.model.Topic;

import java.util.List;

/** Loads the topics of the choice gallery. */
public class TopicLoader {
	/**
	 * Declares only the path and the type argument; parse reads the data from that argument, so it
	 * must stay concrete.
	 */
	static class TopicsTask extends RequestExecutor<List<Topic>> {
		TopicsTask(Context context) {
			super(context, "/community/choice/topics", false);
		}
	}

	public static void load(Context context, HttpCallback<List<Topic>> callback) {
		new TopicsTask(context).execute(callback);
	}
}
