/*
 * Shows the active users of one topic: start puts the topic id in the "tid" extra, onCreate reads
 * it back and gives it to an adapter that fills the pull-to-refresh list, with taps passed to a
 * click listener.
 */
package com.jd.jalvadex.ui.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.Bind;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jd.jalvadex.R;
import com.jd.jalvadex.ui.common.BaseActivity;
import com.jd.jalvadex.ui.topic.adapter.ActiveUserAdapter;

public class ActiveUserActivity extends BaseActivity {

	public static void start(Activity activity,String tid){
		Intent intent = new Intent(activity,ActiveUserActivity.class);
		intent.putExtra("tid",tid);
		activity.startActivity(intent);
	}
    @Bind(R.id.listView)
	PullToRefreshListView listView;

    ActiveUserAdapter adapter;
	String topicId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activeuser);
		topicId = getIntent().getStringExtra("tid");
		// A missing or whitespace-only id ends the screen before the adapter is built.
		if(topicId==null||topicId.trim().length()==0){
			finish();
			return;
		}
		getTitleBar().setTitle("活跃用户榜");
		adapter = new ActiveUserAdapter(context,listView,topicId);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ActiveUserItemClickListener(this));
	}

}
