package com.jd.jalvadex.ui.topic;

/** Answer of User.get for posting in the topic: a signed-in user picks how to post. */
class UserCallback implements com.jd.jalvadex.base.task.user.model.UserCallback {
	private final TopicActivity activity;

	UserCallback(TopicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoggedIn(com.jd.jalvadex.base.task.user.model.User user) {
		activity.showPhotoDialog();
	}

	@Override
	public void onLoggedOut() {
	}
}
