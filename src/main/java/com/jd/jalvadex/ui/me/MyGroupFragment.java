/*
 * Lists the groups the current user has joined, a page at a time, in a list that can be pulled
 * both ways. Once the view exists, initViews attaches a MyGroupAdapter over myTopics and loads the
 * first page. requestMyGroups sends a MyTopicTask with the user id, page and pageSize, and
 * MyGroupTopicsListener handles the reply. loadAllGroups fetches a short list through
 * TopicListTask for MyGroupRecommendListener. page is the shared paging state: a pull-down and a
 * -3 result reset it to 1, and a pull-up advances it.
 */
package com.jd.jalvadex.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.account.AccountHelper;
import com.jd.jalvadex.base.task.me.MyTopicTask;
import com.jd.jalvadex.base.task.me.TopicListTask;
import com.jd.jalvadex.base.task.me.model.MyTopic;
import com.jd.jalvadex.ui.common.BaseFragment;
import com.jd.jalvadex.ui.me.adapter.MyGroupAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyGroupFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {

    @Bind(R.id.lv_pullListview)
    PullToRefreshListView lv_pullListview;

    List<MyTopic> myTopics = null;
    MyGroupAdapter myGroupAdapter = null;

    boolean needRefresh = true;
    /**
     * Example: two pull-ups from the start take page from 1 to 3; a pull-down then sets it back to
     * 1 before the request.
     */
    int page = 1;
    private int pageSize = 100;

    protected void initViews() {
        myTopics = new ArrayList<MyTopic>();
        myGroupAdapter = new MyGroupAdapter(context, myTopics);
        lv_pullListview.setMode(PullToRefreshBase.Mode.BOTH);
        lv_pullListview.setOnRefreshListener(this);
        lv_pullListview.setAdapter(myGroupAdapter);
        lv_pullListview.setRefreshing();
        requestMyGroups();
    }

    /**
     * 加载指定用户加入的群
     */
    private void requestMyGroups() {
        new MyTopicTask(this.context, AccountHelper.getUserId(), page, pageSize,
                needRefresh).request(new MyGroupTopicsListener(this));
    }

    /**
     * 请求全部群
     */
    public void loadAllGroups() {
        // Passes 3 in the slot where AllGroupActivity passes its page size, and false where
        // requestMyGroups passes needRefresh.
        new TopicListTask(this.context, 2, 7004, 1031, 0, 3, false)
                .request(new MyGroupRecommendListener(this));
    }

    /**
     * resultCode 为 -3 时更新列表
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == -3) {
            // Set before refreshMyGroups so that the task built in requestMyGroups carries true.
            needRefresh = true;
            refreshMyGroups();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 刷新我加入的群
     */
    private void refreshMyGroups() {
        // Back to the first page.
        page = 1;
        requestMyGroups();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_mygroup, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only once the view exists, since initViews uses lv_pullListview.
        initViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // 获取话题列表并展示
        refreshMyGroups();
    }

    /**
     * 加载更多
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        page += 1;
        requestMyGroups();
    }
}
