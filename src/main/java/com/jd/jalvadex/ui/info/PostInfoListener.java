/*
 * Serves two callbacks. onEvent handles PostInfoActivityV1's post request, and onSuc fills
 * PostInfoActivity's shareUsers list. The constructor used decides which activity field is set,
 * and the other one stays null.
 */
package com.jd.jalvadex.ui.info;

import com.jd.jalvadex.base.task.ErrorHandler;
import com.jd.jalvadex.base.task.HttpCallback;
import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.ResJSON;
import com.jd.jalvadex.base.task.info.model.Post;
import com.jalvadex.base.ui.toast.ToastUtil;
import com.jd.jalvadex.base.task.info.model.PostUser;

import java.util.List;

/** Shows the users who liked an article; for the second version of the page, the loaded post. */
class PostInfoListener implements HttpCallback<List<PostUser>>, RequestExecutor.EventListener<Post> {
	private final PostInfoActivity activity;
	private PostInfoActivityV1 activityV1;

	PostInfoListener(PostInfoActivity activity) {
		this.activity = activity;
	}

	PostInfoListener(PostInfoActivityV1 activity) {
		this.activity = null;
		activityV1 = activity;
	}

	/** The second version's post: its pictures, share button and comments. */
	@Override
	public void onEvent(ResJSON res, Post post) {
		// The loading indicator is hidden before the null check, so it also goes away when no post
		// comes back.
		activityV1.hideLoading();
		// A null post toasts the response's message and stops, leaving the activity's post
		// unchanged.
		if (post == null) {
			ToastUtil.getInstance().show(activityV1, res.getMsg());
			return;
		}
		// The post is stored before the share content is built and the comments are loaded, so
		// those steps see the new post.
		activityV1.post = post;
		activityV1.buildShareContent();
		// postType 0 skips the picture binding; any other value binds the pictures.
		if (activityV1.postType != 0) {
			activityV1.bindPgcPictures();
		}
		activityV1.loadComments(activityV1.postId);
	}

	@Override
	public void onSuc(List<PostUser> users) {
		// Clearing and then adding makes each result a full replacement of shareUsers.
		activity.shareUsers.clear();
		activity.shareUsers.addAll(users);
		activity.userAdapter.setUsers(activity.shareUsers);
	}

	@Override
	public void onFail(ErrorHandler e) {
	}
}
