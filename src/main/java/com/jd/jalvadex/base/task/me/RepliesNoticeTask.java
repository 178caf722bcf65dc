/*
 * Requests replies about the user after a feed id and time, as NoticeNoticeTask does but with no
 * version, and reads them into LastSyncUserInfoEntity's flag and replies.
 */
package com.jd.jalvadex.base.task.me;

import android.content.Context;

import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.me.model.UserMsgItem;

import java.util.List;

/** A page of replies about the user, after feedId (first page "0"). */
public class RepliesNoticeTask extends RequestExecutor<RepliesNoticeTask.LastSyncUserInfoEntity> {
	public RepliesNoticeTask(Context context, int type, int start, String feedId, String time, int pageSize, boolean flag) {
		super(context, "/community/me/notice/replies", false);
		param("type", type);
		param("start", start);
		param("feedId", feedId);
		param("time", time);
		param("pageSize", pageSize);
		param("flag", flag);
	}

	/** flag -1: more pages follow. */
	public static class LastSyncUserInfoEntity {
		private int flag;
		/**
		 * The list comes under replies here, where the system notices use nodes.
		 */
		private List<UserMsgItem> replies;

		public int getFlag() {
			return flag;
		}

		public List<UserMsgItem> getReplies() {
			return replies;
		}
	}
}
