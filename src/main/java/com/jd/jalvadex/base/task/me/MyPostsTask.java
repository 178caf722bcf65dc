/*
 * Calls the posts endpoint that UserPostListTask uses, but keeps only the posts, as MediaItem, the
 * way CollectPostsTask does.
 */
package com.jd.jalvadex.base.task.me;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.ResJSON;
import com.jd.jalvadex.base.task.homepage.model.MediaItem;

import org.json.JSONObject;

import java.util.List;

/** A page of a user's posts, as a list. */
public class MyPostsTask extends RequestExecutor<List<MediaItem>> {
	public MyPostsTask(Context context, int pageIndex, int pageSize, String userId, boolean cache) {
		super(context, "/community/me/posts", false);
		param("userId", userId);
		param("pageSize", pageSize);
		param("pageIndex", pageIndex);
	}

	/** The page's posts only. */
	@Override
	protected List<MediaItem> parse(ResJSON res) throws Exception {
		// The data must be a JSON object with a "posts" array; otherwise the cast or getJSONArray
		// throws and parsing fails.
		return new Gson().fromJson(((JSONObject) res.getData()).getJSONArray("posts").toString(), new TypeToken<List<MediaItem>>() {
		}.getType());
	}
}
