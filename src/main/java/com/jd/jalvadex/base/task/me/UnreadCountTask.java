/*
 * Requests the unread counts with no parameters and reads them into UnreadCountI's system and
 * aboutme fields.
 */
package com.jd.jalvadex.base.task.me;

import android.content.Context;

import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.me.model.UnreadCountI;

/** Counts of unread notices and replies. */
public class UnreadCountTask extends RequestExecutor<UnreadCountI> {
	public UnreadCountTask(Context context) {
		super(context, "/community/me/unread", false);
	}
}
