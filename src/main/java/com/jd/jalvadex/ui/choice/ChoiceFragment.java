/*
 * Shows a pull-to-refresh list of Choice items plus a topic gallery. loadData builds the list and
 * adapter, fills it from the local choice cache minus items already in the banner cache, then
 * starts a refresh. The listeners, loader callbacks and UI tasks are all given this fragment and
 * call back into its package-level methods and fields; methods that may run off the UI thread post
 * their view work through runOnUiThread.
 */
package com.jd.jalvadex.ui.choice;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.task.choice.ChoiceLoader;
import com.jd.jalvadex.base.task.choice.TopicLoader;
import com.jd.jalvadex.base.task.choice.model.Choice;
import com.jd.jalvadex.base.task.choice.model.Topic;
import com.jd.jalvadex.ui.session.SessionManager;
import com.jd.jalvadex.ui.choice.adapter.ChoiceAdapterBase;
import com.jd.jalvadex.ui.choice.adapter.TopicAdapter;
import com.jd.jalvadex.ui.choice.data.CacheProvider;
import com.jd.jalvadex.ui.choice.data.ChoiceCache;
import com.jd.jalvadex.ui.choice.widget.GalleryView;
import com.jd.jalvadex.ui.home.BaseFragment;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChoiceFragment extends BaseFragment {
    static final String TAG = ChoiceFragment.class.getCanonicalName();

    /**
     * Set by ChoiceFragment$$ViewBinder and set back to null by its unbind, which is why
     * scrollToTop checks it for null.
     */
    @Bind(R.id.choice_list)
    public PullToRefreshListView listView;
    @Bind(R.id.choice_no_data)
    View choice_no_data;
    @Bind(R.id.choice_refresh_tip)
    View choice_refresh_tip;

    /**
     * loadChoices fetches page only while it does not exceed maxPage; both start at 1 and this
     * class only reads them, so the first call loads page 1.
     */
    int page = 1;
    int maxPage = 1;
    Choice selectedChoice = null;
    ChoiceCache<Choice> choiceCache = CacheProvider.getChoiceCache();
    ChoiceCache<Topic> topicCache = CacheProvider.getTopicCache();

    ChoiceAdapterBase choiceAdapter;
    TopicAdapter topicAdapter;
    GalleryView galleryView;
    /**
     * Taken by compareAndSet in loadChoices so only one page request runs at a time; this class
     * clears it only on the page > maxPage path.
     */
    AtomicBoolean loading = new AtomicBoolean(false);

    RadioGroup filterGroup;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_choice;
    }

    @Override
    protected void loadData() {
        // setupListView must run first because it creates choiceAdapter, which the cache branch
        // below uses.
        setupListView();
        List<Choice> choices = choiceCache.getAll();
        // Entries are removed from this same list in place, so the emptiness check below sees the
        // filtered list.
        filterChoices(choices);
        if (choices != null && !choices.isEmpty()) {
            Log.i(TAG, "使用本地精选缓存");
            updateMaxPublishTime(choices);
            choiceAdapter.setChoices(choices);
            choiceAdapter.notifyDataSetChanged();
            if (!choiceCache.isEmpty()) {
            }
            // setRefreshing(false) enters the refreshing state without scrolling the header into
            // view; both branches do it, so a refresh starts whether or not cached items were
            // shown.
            listView.setRefreshing(false);
        } else {
            listView.setRefreshing(false);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        choice_no_data.setVisibility(View.GONE);
        choice_refresh_tip.setVisibility(View.GONE);
        getTabController().attachListView(listView);
    }

    @Override
    public void onResume() {
        // 重新开启广告轮播
        resumeGallery();
        // 同步Session
        SessionManager.getInstance().sync();
        super.onResume();
    }

    @Override
    public void onPause() {
        // 暂停广告轮播
        pauseGallery();
        super.onPause();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    private void setupListView() {
        // 去掉OverScroll效果
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            ListView refreshableView = listView.getRefreshableView();
            refreshableView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        // 使用双向拉动来刷新
        listView.setMode(PullToRefreshBase.Mode.BOTH); // 双向拉动，下拉刷新，上拉加载

        // 创建潮流适配器
        choiceAdapter = new ChoiceAdapter(this, getActivity());
        listView.setAdapter(choiceAdapter);
        choiceAdapter.notifyDataSetChanged();

        // 刷新或加载事件监听器
        listView.setOnRefreshListener(new RefreshListener(this));
        // 滚动监听器
        listView.setOnScrollListener(new ScrollListener(this));
    }

    /**
     * 缓存不为空时，移除横幅缓存中已包含的精选
     */
    private void filterChoices(List<Choice> choices) {
        // The list passed in is modified in place. Example: choices [A, B, C] with B in a
        // non-empty banner cache become [A, C]; with an empty banner cache nothing is removed.
        if (choices == null || choices.isEmpty()) {
            return;
        }

        ChoiceCache<Choice> bannerCache = CacheProvider.getBannerCache();
        boolean isEmpty = bannerCache.isEmpty();
        Iterator<Choice> iterator = choices.iterator();
        while (iterator.hasNext()) {
            Choice choice = iterator.next();
            if (!isEmpty && bannerCache.contains(choice)) {
                iterator.remove();
            }
        }
    }

    final void prepareLoad() {
    }

    private void hideLoadingState() {
    }

    /**
     * 提交定时滚动到顶动作
     */
    final void scheduleScrollToTop() {
        // A zero delay still queues the task on the list's message queue, so it runs after the
        // current UI work rather than immediately.
        listView.postDelayed(new ScrollToTopTask(this), 0);
    }

    /**
     * 加载精选图
     */
    void loadChoices(boolean silent) {
        if (loading.compareAndSet(false, true)) {
            // Example: page 2 with maxPage 1 releases the flag, shows a toast unless silent,
            // scrolls to the top and ends the refresh without calling the loader.
            if (page > maxPage) {
                loading.set(false);
                if (!silent) {
                    showToast(getString(R.string.no_more_choices));
                }
                scheduleScrollToTop();
                stopRefreshing();
            } else {
                Log.i(TAG, "获取推荐");
                // The loader may use its cache only when the adapter holds no choices and the call
                // is silent; with 3 choices shown, useCache is false even when silent.
                boolean useCache = choiceAdapter.getChoiceCount() > 0 ? false : silent;
                ChoiceLoader.load(getActivity(), page, 20, useCache, new LoadChoicesCallback(this, silent));
            }
        }
    }

    final void updateMaxPublishTime(List<Choice> choices) {
        if (choices == null || choices.isEmpty()) return;
        // Starting from 0 means all-negative publish times yield 0; for times 100, 250 and 180 the
        // result is 250, which is then posted to the UI thread.
        long maxPublishTime = 0;
        for (Choice choice : choices) {
            maxPublishTime = Math.max(maxPublishTime, choice.getPublishTime());
        }
        getActivity().runOnUiThread(new UpdateMaxTimeTask(this, maxPublishTime));
    }

    /**
     * 向上滚到第一个条目
     */
    public void scrollToTop() {
        if (listView != null) {
            ListView refreshableView = listView.getRefreshableView();
            refreshableView.setSelection(0);
            // The mode is narrowed to PULL_FROM_START while setRefreshing(false) starts the
            // refresh and then restored, so the refresh runs from the top even when the saved mode
            // is BOTH.
            PullToRefreshBase.Mode oldMode = listView.getMode();
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.setRefreshing(false);
            listView.setMode(oldMode);
        }
    }

    /**
     * 刷新精选列表
     */
    void refreshChoices(boolean silent) {
        Log.i(TAG, "刷新操作");
        hideLoadingState();
        // This path does not touch the loading flag, so a refresh can run while a page load is in
        // flight.
        ChoiceLoader.refresh(getActivity(), silent, new RefreshCallback(this, silent));
    }

    /**
     * 在UI线程弹出错误信息
     */
    void showError(final String msg) {
        Log.e(TAG, msg);
        // Posting to the UI thread lets callers on other threads report errors; showToast below
        // does the same for plain messages.
        getActivity().runOnUiThread(new ShowErrorTask(this, msg));
    }

    /**
     * 在UI线程弹出Toast
     */
    private void showToast(final String msg) {
        getActivity().runOnUiThread(new ShowToastTask(this, msg));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (data != null) {
                            String msg = data.getStringExtra("post_id");
                            // Applies only when the returned post_id equals the selected choice's
                            // id, so a result for another post changes nothing.
                            if (msg != null && selectedChoice != null && msg.equals(selectedChoice.getPostId())) {
                                //select_choice中浏览数
                                int serverViewNum = data.getIntExtra("browse_num", -1);
                                if (serverViewNum != -1) {
                                    selectedChoice.setView(serverViewNum);
                                }
                                //select_choice中热度
                                int currentHots = data.getIntExtra("hot_num", -1);
                                if (currentHots != -1) {
                                    selectedChoice.setHot(currentHots);
                                }
                                //select_choice中热度star
                                int hotlevel = data.getIntExtra("hot_grade", -1);
                                if (hotlevel != -1) {
                                    selectedChoice.setHotLevel(hotlevel);
                                }

                                choiceAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                }
                break;
        }
    }

    /**
     * 在UI线程显示话题
     */
    public void showTopics(final List<Topic> topics) {
        if (topics == null || topics.isEmpty()) {
            return;
        }

        getActivity().runOnUiThread(new ShowTopicsTask(this, topics));
    }

    public void refreshTopics() {
        if (galleryView != null) {
            Log.i(TAG, "刷新话题列表");
            pauseGallery();
            //获取话题集
            TopicLoader.load(getActivity(), new TopicsCallback(this));
        }
    }

    final void pauseGallery() {
        if (galleryView != null) {
            galleryView.stopAutoPlay();
        }
    }

    final void resumeGallery() {
        if (galleryView != null) {
            galleryView.startAutoPlay();
        }
    }

    final void loadMoreIfNeeded() {
        ListView refreshableView = listView.getRefreshableView();
        Log.i(TAG,
                "LastVisiblePosition: " + refreshableView.getLastVisiblePosition() +
                        ", Count:" + refreshableView.getCount() +
                        ", ChildCount:" + refreshableView.getChildCount()
        );
        // Fewer than 5 choices counts as too few: 3 shown trigger a silent loadChoices, while 5 or
        // more only end the refresh.
        if (choiceAdapter.getChoiceCount() < 5) {
            Log.i(TAG, "不够一页主动上拉一次");
            loadChoices(true);
        } else {
            stopRefreshing();
        }
    }

    @OnClick(R.id.reload)
    void clickReload() {
        choice_no_data.setVisibility(View.GONE);
        refreshChoices(true);
    }

    final void stopRefreshing() {
        // Posted to the UI thread so callbacks running on any thread can end the refresh
        // animation.
        getActivity().runOnUiThread(new StopRefreshTask(this));
    }
}
