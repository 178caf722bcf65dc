/*
 * Requests system notices after a feed id and time, with type, start, page size, version and flag,
 * and reads them into LastSyncSystemInfoEntity's flag and nodes.
 */
package com.jd.jalvadex.base.task.me;

import android.content.Context;

import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.me.model.SystemMsgItem;

import java.util.List;

/** A page of system notices, after feedId (first page "0"). */
public class NoticeNoticeTask extends RequestExecutor<NoticeNoticeTask.LastSyncSystemInfoEntity> {
	public NoticeNoticeTask(Context context, int type, int start, String feedId, String time, int pageSize, String version, boolean flag) {
		super(context, "/community/me/notice/system", false);
		param("type", type);
		param("start", start);
		param("feedId", feedId);
		param("time", time);
		param("pageSize", pageSize);
		param("version", version);
		// The boolean flag sent here is a separate value from the int flag read back in the
		// answer.
		param("flag", flag);
	}

	/** flag -1: more pages follow. */
	public static class LastSyncSystemInfoEntity {
		private int flag;
		private List<SystemMsgItem> nodes;

		public int getFlag() {
			return flag;
		}

		public List<SystemMsgItem> getNodes() {
			return nodes;
		}
	}
}
