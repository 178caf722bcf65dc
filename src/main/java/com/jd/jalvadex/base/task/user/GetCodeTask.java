package com.jd.jalvadex.base.task.user;

import android.content.Context;

import com.jd.jalvadex.base.task.RequestExecutor;

/**
 * Asks the server to send an SMS code to the phone.
 */
public class GetCodeTask extends RequestExecutor<Object> {

	public GetCodeTask(Context context, String phone) {
		super(context, "/community/user/getCode", true);
		param("phone", phone);
	}
}
