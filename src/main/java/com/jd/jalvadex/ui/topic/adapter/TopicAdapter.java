/*
 * Drives the topic page's pull-to-refresh list in both directions. The constructor builds a header
 * of text views, including the active-user and post buttons, and registers the adapter as
 * listener; it starts no load itself. A pull down fetches the topic info into the header and the
 * first page of posts, as two separate requests. A pull up fetches the page after pageIndex. Posts
 * build up in one list, which page 1 clears.
 */
package com.jd.jalvadex.ui.topic.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jd.jalvadex.base.task.ErrorHandler;
import com.jd.jalvadex.base.task.HttpCallback;
import com.jd.jalvadex.base.task.me.model.MyPosts;
import com.jd.jalvadex.base.task.me.model.PostItem;
import com.jd.jalvadex.base.task.topic.TopicInfoTask;
import com.jd.jalvadex.base.task.topic.TopicPostsTask;
import com.jd.jalvadex.base.task.topic.model.TopicInfo;
import com.jd.jalvadex.ui.topic.ActiveUserActivity;
import com.jd.jalvadex.ui.topic.TopicActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The topic page's list: a header with the topic, its active users and the post button, then its posts.
 * Pulling down reloads the topic and the first page, pulling up adds the next page.
 */
public class TopicAdapter extends BaseAdapter implements PullToRefreshBase.OnRefreshListener2<ListView> {
	static final int PAGE_SIZE = 10;

	final TopicActivity activity;
	final String topicId;
	final PullToRefreshListView listView;
	final List<PostItem> posts = new ArrayList<PostItem>();
	/**
	 * The last page that loaded successfully; a pull up asks for the one after it.
	 */
	int pageIndex = 1;
	final TextView tvName;
	final TextView tvNotice;
	final TextView tvCount;

	public TopicAdapter(final TopicActivity activity, final String topicId, PullToRefreshListView listView) {
		this.activity = activity;
		this.topicId = topicId;
		this.listView = listView;
		LinearLayout header = new LinearLayout(activity);
		header.setOrientation(LinearLayout.VERTICAL);
		tvName = text(header, "");
		tvNotice = text(header, "");
		tvCount = text(header, "");
		text(header, "活跃用户榜").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActiveUserActivity.start(activity, topicId);
			}
		});
		text(header, "发帖").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.loadUser();
			}
		});
		listView.getRefreshableView().addHeaderView(header);
		// BOTH enables pulling down to reload and pulling up to fetch more.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
	}

	private static TextView text(LinearLayout parent, String text) {
		TextView tv = new TextView(parent.getContext());
		tv.setText(text);
		tv.setPadding(24, 12, 24, 12);
		parent.addView(tv);
		return tv;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		new TopicInfoTask(activity, topicId).execute(new HttpCallback<TopicInfo>() {
			@Override
			public void onSuc(TopicInfo info) {
				tvName.setText(info.getTopicname());
				tvNotice.setText(info.getNotice());
				// The header count line shows the people and post totals, e.g. "12人参与 · 30篇帖子".
				tvCount.setText(info.getPeoplenum() + "人参与 · " + info.getPostnum() + "篇帖子");
				activity.showTopic(info);
			}

			@Override
			public void onFail(ErrorHandler error) {
				activity.showToast(error.getMsg());
			}
		});
		// The page request runs alongside the info request, and only its callbacks end the refresh
		// indicator.
		loadPage(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadPage(pageIndex + 1);
	}

	private void loadPage(final int page) {
		new TopicPostsTask(activity, topicId, PAGE_SIZE, page).execute(new HttpCallback<MyPosts>() {
			@Override
			public void onSuc(MyPosts data) {
				// pageIndex moves only on success. After pages 1 and 2, a failed request for page
				// 3 leaves it at 2, and the next pull up asks for 3 again.
				pageIndex = page;
				// Page 1 replaces the list; any other page appends to it.
				if (page == 1) {
					posts.clear();
				}
				posts.addAll(data.getPosts());
				notifyDataSetChanged();
				listView.onRefreshComplete();
			}

			@Override
			public void onFail(ErrorHandler error) {
				activity.showToast(error.getMsg());
				listView.onRefreshComplete();
			}
		});
	}

	@Override
	public int getCount() {
		return posts.size();
	}

	@Override
	public PostItem getItem(int position) {
		return posts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PostItem post = posts.get(position);
		// Each row is built anew; convertView is not reused.
		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.VERTICAL);
		text(row, post.getTitle());
		text(row, post.getBrief());
		// The third line joins author, hot score and view count.
		text(row, post.getAuthor() + " · 热度 " + post.getHotScore() + " · 浏览 " + post.getNumSee());
		return row;
	}
}
