/*
 * Handles the first page of post users on PostInfoActivity by replacing supportUsers with the
 * result and passing it to userAdapter. MorePostUsersListener later appends further pages to the
 * same list.
 */
package com.jd.jalvadex.ui.info;

import com.jd.jalvadex.base.task.ErrorHandler;
import com.jd.jalvadex.base.task.HttpCallback;
import com.jd.jalvadex.base.task.info.model.PostUser;

import java.util.List;

/** Shows the first page of the users who liked the post. */
class PostUsersListener implements HttpCallback<List<PostUser>> {
	private final PostInfoActivity activity;

	PostUsersListener(PostInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuc(List<PostUser> users) {
		// Clearing first means a reload starts from scratch instead of adding the same users
		// again.
		activity.supportUsers.clear();
		activity.supportUsers.addAll(users);
		activity.userAdapter.setUsers(activity.supportUsers);
	}

	@Override
	public void onFail(ErrorHandler e) {
	}
}
