/*
 * Handles a later page of post users on PostInfoActivity by appending it to supportUsers and
 * giving the whole list to userAdapter. A failure changes nothing.
 */
package com.jd.jalvadex.ui.info;

import com.jd.jalvadex.base.task.ErrorHandler;
import com.jd.jalvadex.base.task.HttpCallback;
import com.jd.jalvadex.base.task.info.model.PostUser;

import java.util.List;

/** Adds the next page of the users who liked the post. */
class MorePostUsersListener implements HttpCallback<List<PostUser>> {
	private final PostInfoActivity activity;

	MorePostUsersListener(PostInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuc(List<PostUser> users) {
		activity.supportUsers.addAll(users);
		// The full accumulated list is passed, not just the new page, so the first page from
		// PostUsersListener stays visible.
		activity.userAdapter.setUsers(activity.supportUsers);
	}

	@Override
	public void onFail(ErrorHandler e) {
	}
}
