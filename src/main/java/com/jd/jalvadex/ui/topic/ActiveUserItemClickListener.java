/*
 * Opens the profile of the active user in the tapped row, identified by its uin.
 */
package com.jd.jalvadex.ui.topic;

import android.view.View;
import android.widget.AdapterView;

import com.jd.jalvadex.base.task.topic.model.ActiveUser;
import com.jd.jalvadex.ui.personalprofile.PersonalProfileActivity;

/** A tap on an active user opens their profile. */
class ActiveUserItemClickListener implements AdapterView.OnItemClickListener {
	private final ActiveUserActivity activity;

	ActiveUserItemClickListener(ActiveUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the list through getItemAtPosition, so the position counts as the
		// list counts it, and the item must be an ActiveUser.
		PersonalProfileActivity.start(activity, ((ActiveUser) parent.getItemAtPosition(position)).getUin());
	}
}
