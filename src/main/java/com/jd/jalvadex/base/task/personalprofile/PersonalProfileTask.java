package com.jd.jalvadex.base.task.personalprofile;

import android.content.Context;

import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.personalprofile.model.PersonalProfile;

/** A user's profile page: the user, their posts, what they collected and their shop's new products. */
public class PersonalProfileTask extends RequestExecutor<PersonalProfile> {
	public PersonalProfileTask(Context context, String userId) {
		super(context, "/community/profile/info", false);
		param("userId", userId);
	}
}
