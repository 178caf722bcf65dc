/*
 * Sends a new post to a topic, giving the topic's id and title with the text, coordinates and
 * address, and reads the created Post back.
 */
package com.jd.jalvadex.base.task.ugcpost;

import android.content.Context;

import com.google.gson.Gson;
import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.info.model.Post;
import com.jd.jalvadex.base.task.ugcpost.model.ImageUrlContent;

import java.util.List;

/** Writes a new post in a topic: text, place and pictures (the first with its tags). */
public class PostCreateTask extends RequestExecutor<Post> {
	public PostCreateTask(Context context, String topicId, String topicTitle, String desc, String longitude,
			String latitude, String address, List<ImageUrlContent> pictures) {
		super(context, "/community/ugc/post/create", true);
		param("topicId", topicId);
		param("topicTitle", topicTitle);
		param("desc", desc);
		param("longitude", longitude);
		param("latitude", latitude);
		param("address", address);
		// The pictures go as one JSON string made by Gson, so each ImageUrlContent's keys come
		// from its field names, url and tags; a null list becomes the text null.
		param("pictures", new Gson().toJson(pictures));
	}
}
