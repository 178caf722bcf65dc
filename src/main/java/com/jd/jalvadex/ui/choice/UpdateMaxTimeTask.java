package com.jd.jalvadex.ui.choice;

import com.jd.jalvadex.base.task.choice.ChoiceTask;

/** Keeps the publish time of the newest choice shown, for the home's new-choice badge. */
class UpdateMaxTimeTask implements Runnable {
	private final long maxPublishTime;

	UpdateMaxTimeTask(ChoiceFragment fragment, long maxPublishTime) {
		this.maxPublishTime = maxPublishTime;
	}

	@Override
	public void run() {
		ChoiceTask.updateLastPublishTime(maxPublishTime);
	}
}
