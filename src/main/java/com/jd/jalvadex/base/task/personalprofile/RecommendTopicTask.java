package com.jd.jalvadex.base.task.personalprofile;

import android.content.Context;

import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.personalprofile.model.RecommendTopic;

import java.util.List;

/** Topics recommended to the reader of a profile page, count of them from start. */
public class RecommendTopicTask extends RequestExecutor<List<RecommendTopic>> {
	public RecommendTopicTask(Context context, String moduleId, String appId, String start, String type, String count) {
		super(context, "/community/profile/topics", false);
		param("moduleId", moduleId);
		param("appId", appId);
		param("start", start);
		param("type", type);
		param("count", count);
	}
}
