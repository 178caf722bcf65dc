package com.jd.jalvadex.ui.info;

import com.jalvadex.base.ui.toast.ToastUtil;
import com.jd.jalvadex.base.task.ErrorHandler;
import com.jd.jalvadex.base.task.HttpCallback;
import com.jd.jalvadex.base.task.info.model.Post;

/** Shows the loaded post (article or pictures), its share button, then loads its comments (and likers of a picture post). */
class PostDetailListener implements HttpCallback<Post> {
	private final PostInfoActivity activity;

	PostDetailListener(PostInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuc(Post post) {
		activity.post = post;
		if (activity.postType == 0) {
			activity.bindPostContent();
		} else {
			activity.bindPictureContent();
			activity.loadPostUsers(activity.postId);
		}
		activity.prepareShareData();
		activity.loadComments();
	}

	@Override
	public void onFail(ErrorHandler e) {
		ToastUtil.getInstance().show(activity, e.getMsg());
	}
}
