/*
 * Saves an edited post by post id with new text, coordinates, address and pictures, and reads the
 * Post back; no topic is sent.
 */
package com.jd.jalvadex.base.task.ugcpost;

import android.content.Context;

import com.google.gson.Gson;
import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.info.model.Post;
import com.jd.jalvadex.base.task.ugcpost.model.ImageUrlContent;

import java.util.List;

/** Saves an edited post: text, place and pictures (the first with its tags). */
public class PostUpdateTask extends RequestExecutor<Post> {
	public PostUpdateTask(Context context, String postId, String desc, String longitude, String latitude,
			String address, List<ImageUrlContent> pictures) {
		super(context, "/community/ugc/post/update", true);
		param("postId", postId);
		param("desc", desc);
		param("longitude", longitude);
		param("latitude", latitude);
		param("address", address);
		// The pictures are sent as Gson JSON text, the same form PostCreateTask sends, so both
		// endpoints get the same url and tags keys.
		param("pictures", new Gson().toJson(pictures));
	}
}
