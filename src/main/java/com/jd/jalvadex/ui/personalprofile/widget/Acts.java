/*
 * Starts topic and post pages from the application context through one shared instance.
 */
package com.jd.jalvadex.ui.personalprofile.widget;

import android.content.Intent;

import com.jalvadex.base.AppContext;
import com.jd.jalvadex.base.task.me.model.PostItem;
import com.jd.jalvadex.ui.info.PostInfoActivity;
import com.jd.jalvadex.ui.topic.TopicActivity;

/** Opens the topic and post pages from cards that keep no activity. */
class Acts {
	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static final Acts instance = new Acts();

	static Acts getInstance() {
		return instance;
	}

	/**
	 * Returns the same shared object.
	 */
	Acts curAct() {
		return this;
	}

	void goTopicChannelAct(String topicId, String topicName) {
		// The topic goes under the extra keys topicid and topicTitle.
		start(new Intent(AppContext.get(), TopicActivity.class).putExtra("topicid", topicId).putExtra("topicTitle", topicName));
	}

	void goTopicPostDetailAct(String postId, PostItem item, int i) {
		start(new Intent(AppContext.get(), PostInfoActivity.class).putExtra("post_id", postId)
				.putExtra("post_title", item.getTitle()).putExtra("post_type", item.getPostType()));
	}

	private void start(Intent intent) {
		// Starting an activity from the application context rather than an activity needs
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppContext.get().startActivity(intent);
	}
}
