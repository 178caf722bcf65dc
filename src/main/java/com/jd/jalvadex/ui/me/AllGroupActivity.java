/*
 * Shows the full group list in a pull-to-refresh list on its own screen. initViews needs the
 * layout from onCreate to be in place, because it uses the title bar and lvPullListview. It wires
 * the list to an AllGroupAdapter over allTopics and starts the first request. Pulling down,
 * pulling up, and a result code of -3 from a child screen all end in requestTopics, which sends a
 * TopicListTask whose answer goes to AllGroupTopicsListener.
 */
package com.jd.jalvadex.ui.me;

import android.content.Intent;
import android.os.Bundle;

import butterknife.Bind;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.task.me.TopicListTask;
import com.jd.jalvadex.base.task.me.model.AllTopic;
import com.jd.jalvadex.ui.common.BaseActivity;
import com.jd.jalvadex.ui.me.adapter.AllGroupAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子列表
 *
 */
public class AllGroupActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    private static final String TAG = AllGroupActivity.class.getSimpleName();

    @Bind(R.id.lv_pullListview)
    PullToRefreshListView lvPullListview;

    /**
     * The adapter keeps this same list instance, so results must go into it rather than replace
     * the field for the list to show them.
     */
    List<AllTopic> allTopics = null;
    AllGroupAdapter allGroupAdapter = null;

    boolean needRefresh = true;

    private int page = 1;

    private int pageSize = 99;

    /**
     * 刷新话题列表
     */
    private void refreshTopics() {
        // 获取话题列表并展示
        requestTopics();
    }

    /**
     * 加载更多话题
     */
    private void loadMoreTopics() {
        // requestTopics takes no page value, so a load-more sends exactly the same task arguments
        // as a refresh.
        requestTopics();
    }

    /**
     * 请求全部群
     */
    private void requestTopics() {
        // The sixth argument is pageSize (99); the other numbers are passed as they stand, and
        // each call builds a new listener holding this activity.
        new TopicListTask(context, 2, 7008, 1031, 0, pageSize, needRefresh).request(new AllGroupTopicsListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_mygroup);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * resultCode 为 -3 时更新列表
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -3) {
            refreshTopics();
        }
    }

    protected void initViews() {
        getTitleBar().setTitle("全部圈子").setBackVisible(false);
        allTopics = new ArrayList<AllTopic>();
        lvPullListview.setOnRefreshListener(this);
        allGroupAdapter = new AllGroupAdapter(context, allTopics);
        lvPullListview.setAdapter(allGroupAdapter);
        // Shows the refreshing indicator before the first load, so the list opens in its loading
        // state.
        lvPullListview.setRefreshing();
        refreshTopics();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        refreshTopics();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadMoreTopics();
    }
}
