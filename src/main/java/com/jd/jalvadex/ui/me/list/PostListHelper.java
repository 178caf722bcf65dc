/*
 * Loads one page of a user's posts through UserPostListTask and hands them to onLoaded, which
 * subclasses override to show them. Call setParams before load, since load reads the stored user
 * id and page.
 */
package com.jd.jalvadex.ui.me.list;

import android.content.Context;

import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.ResJSON;
import com.jd.jalvadex.base.task.me.UserPostListTask;
import com.jd.jalvadex.base.task.me.model.MyPosts;
import com.jd.jalvadex.base.task.me.model.PostItem;

import java.util.List;

/** Loads a page of a user's posts for a screen to show. */
public class PostListHelper {
	protected final Context context;
	protected String uin;
	protected String userName;
	protected int pageIndex;

	public PostListHelper(Context context) {
		this.context = context;
	}

	/** type 0: the user's posts. */
	public void setParams(String uin, String userName, int pageIndex, int type) {
		this.uin = uin;
		this.userName = userName;
		this.pageIndex = pageIndex;
	}

	public void load() {
		// Asks for ten posts per page at the stored page index.
		new UserPostListTask(context, uin, 10, pageIndex, true).execute(new RequestExecutor.EventListener<MyPosts>() {
			@Override
			public void onEvent(ResJSON res, MyPosts data) {
				// A failed answer or a missing post list is dropped silently, so onLoaded only
				// gets a non-null list.
				if (res.isOk() && data.getPosts() != null) {
					onLoaded(data.getPosts());
				}
			}
		});
	}

	/**
	 * Does nothing here; subclasses override it.
	 */
	protected void onLoaded(List<PostItem> posts) {
	}
}
