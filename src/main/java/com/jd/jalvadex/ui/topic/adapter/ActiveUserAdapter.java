/*
 * Holds a topic's active users and shows each one as a numbered text row. The adapter is its own
 * pull-to-refresh listener: the constructor registers it and puts the list into refreshing. Each
 * refresh fetches the whole list with ActiveUserTask. A success replaces every row and a failure
 * keeps the old rows; both end the refresh indicator.
 */
package com.jd.jalvadex.ui.topic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jd.jalvadex.base.task.ErrorHandler;
import com.jd.jalvadex.base.task.HttpCallback;
import com.jd.jalvadex.base.task.topic.ActiveUserTask;
import com.jd.jalvadex.base.task.topic.model.ActiveUser;

import java.util.ArrayList;
import java.util.List;

/** The active users of a topic, most posts first; loaded at once and again on a pull. */
public class ActiveUserAdapter extends BaseAdapter implements PullToRefreshBase.OnRefreshListener<ListView> {
	final Context context;
	final PullToRefreshListView listView;
	final String topicId;
	final List<ActiveUser> users = new ArrayList<ActiveUser>();

	public ActiveUserAdapter(Context context, PullToRefreshListView listView, String topicId) {
		this.context = context;
		this.listView = listView;
		this.topicId = topicId;
		listView.setOnRefreshListener(this);
		// Putting the list into refreshing here is what starts the first load; false only skips
		// the scroll animation.
		listView.setRefreshing(false);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		new ActiveUserTask(context, topicId).execute(new HttpCallback<List<ActiveUser>>() {
			@Override
			public void onSuc(List<ActiveUser> data) {
				users.clear();
				users.addAll(data);
				notifyDataSetChanged();
				listView.onRefreshComplete();
			}

			@Override
			public void onFail(ErrorHandler error) {
				listView.onRefreshComplete();
			}
		});
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public ActiveUser getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActiveUser user = users.get(position);
		// Only a TextView convertView is reused; anything else gets a fresh one.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		tv.setPadding(24, 24, 24, 24);
		// The rank is position + 1, so the first row reads like "1. name  发帖 12".
		tv.setText((position + 1) + ". " + user.getNickName() + "  发帖 " + user.getPostnum());
		return tv;
	}
}
