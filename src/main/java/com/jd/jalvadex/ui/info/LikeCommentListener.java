/*
 * Handles the result of liking a comment, on either page version. The constructor used sets either
 * activity or activityV1, and each method prefers the V1 page whenever activityV1 is non-null.
 */
package com.jd.jalvadex.ui.info;

import com.jalvadex.base.ui.toast.ToastUtil;
import com.jd.jalvadex.base.task.ErrorHandler;
import com.jd.jalvadex.base.task.HttpCallback;
import com.jd.jalvadex.base.task.info.model.Comment;

/** Marks the comment liked with its new count. */
class LikeCommentListener implements HttpCallback<Integer> {
	private final PostInfoActivity activity;
	private PostInfoActivityV1 activityV1;
	private final int position;

	/**
	 * Only the last int is stored as the position to update.
	 */
	LikeCommentListener(PostInfoActivity activity, int position1, int position) {
		this.activity = activity;
		this.position = position;
	}

	LikeCommentListener(PostInfoActivityV1 activity, int position1, int position) {
		this.activity = null;
		activityV1 = activity;
		this.position = position;
	}

	@Override
	public void onSuc(Integer likes) {
		// position indexes the comments list as it was when the like was sent. That index must
		// still exist, or get throws.
		Comment comment = (activityV1 != null ? activityV1.comments : activity.comments).get(position);
		comment.setLiked(1);
		// The server's count replaces the local count instead of being added to it.
		comment.setLike_num(likes);
		(activityV1 != null ? activityV1.commentAdapter : activity.commentAdapter).notifyDataSetChanged();
	}

	@Override
	public void onFail(ErrorHandler e) {
		ToastUtil.getInstance().show(activityV1 != null ? activityV1 : activity, e.getMsg());
	}
}
