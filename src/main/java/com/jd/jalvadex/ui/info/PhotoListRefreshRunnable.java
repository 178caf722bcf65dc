package com.jd.jalvadex.ui.info;

/** Shows the comment's pictures above the input. */
class PhotoListRefreshRunnable implements Runnable {
	private final PostInfoActivityV1 activity;

	PhotoListRefreshRunnable(PostInfoActivityV1 activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.photoAdapter.notifyDataSetChanged();
	}
}
