/*
 * Shows the signed-in user's posts in pages of 10, with a date header row placed before each run
 * of posts from the same day. requestPosts fetches through UserPostListTask. The callback clears
 * the posts list for page 1 and hands the reply to appendPosts, which inserts the headers and
 * appends to the list that MyPostAdapter renders. lastDateText carries the day of the last
 * appended post across pages, so a day that continues onto the next page gets no second header.
 * userInfo comes from storage or from UserDataTask and feeds the topic-post share title.
 */
package com.jd.jalvadex.ui.me;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.account.AccountHelper;
import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.ResJSON;
import com.jd.jalvadex.base.task.me.UserDataTask;
import com.jd.jalvadex.base.task.me.UserPostListTask;
import com.jd.jalvadex.base.task.me.model.MyPosts;
import com.jd.jalvadex.base.task.me.model.MyUserInfo;
import com.jd.jalvadex.base.task.me.model.PostItem;
import com.jd.jalvadex.ui.common.BaseFragment;
import com.jd.jalvadex.ui.common.pv.PvEvent;
import com.jd.jalvadex.ui.common.pv.PvLog;
import com.jd.jalvadex.ui.common.share.ShareManager;
import com.jd.jalvadex.ui.common.share.content.ShareBuilder;
import com.jd.jalvadex.ui.common.share.content.SharePlatform;
import com.jd.jalvadex.ui.me.adapter.MyPostAdapter;
import com.jd.jalvadex.ui.util.dialog.DialogUtil;
import com.jalvadex.base.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserPostFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {

    AlertDialog dialog;

    @Bind(R.id.lv_pull_listview)
    PullToRefreshListView lvPullListview;

    MyUserInfo userInfo;

    List<PostItem> posts;

    final int pageSize = 10;
    int pageIndex = 1;

    MyPostAdapter adapter = null;

    boolean hasMore = true;

    @Override
    protected int getLayoutId() {
        return R.layout.my_post_fragment;
    }

    @Override
    protected CharSequence getTitle() {
        return "";
    }

    @Override
    protected void initViews() {
        // When no profile is stored, loadUserData fills userInfo later, in the background. Until
        // it arrives, share builds topic titles without a nickname.
        userInfo = (MyUserInfo) MyUserInfo.getFromSDB(MyUserInfo.class.getSimpleName() + AccountHelper.getUserId());
        if (userInfo == null)
            loadUserData();


        posts = new ArrayList<>();


        adapter = new MyPostAdapter(this.context, this, posts, null);
        lvPullListview.setAdapter(adapter);
        lvPullListview.setOnRefreshListener(this);

        lvPullListview.setRefreshing();

        reloadFirstPage();
    }

    private void reloadFirstPage() {
        pageIndex = 1;
        requestPosts(pageSize, pageIndex);
    }

    private String lastDateText = "";

    /**
     * Callers clear posts before page 1, so an empty list here means a fresh load, and
     * lastDateText is reset so the first post gets a header.
     */
    private void appendPosts(List<PostItem> data) {

        //第一次加载,或者刷新
        if (posts.size() == 0)
            lastDateText = "";

        List<PostItem> moreItems = new ArrayList<>();
        // An empty or null page adds nothing, but lastDateText keeps the day from earlier pages.
        if (data == null || data.size() <= 0)
            return;

        //如果lastDateText，为空，也就是说刚才前面的列表中没有贴子显示
        if (TextUtils.isEmpty(lastDateText)) {
            //说明最新的一条贴子的日期
            lastDateText = DateUtil.format("yyyy-MM-dd", data.get(0).getTime() * 1000L);
            //那就需要创建一个分割item
            PostItem dateItem = new PostItem();
            // Pairs with setting lastDateText above: the loop then finds the first post on the
            // same day and adds it without a second header.
            dateItem.date = DateUtil.format("", data.get(0).getTime() * 1000L);
            moreItems.add(dateItem);
        }
        for (int i = 0; i < data.size(); i++) {
            // Times are in seconds; multiplying by 1000L gives milliseconds as a long. Example:
            // posts on day A, day A, then day B become header, A1, A2, header, B1.
            String dateText = DateUtil.format("yyyy-MM-dd", data.get(i).getTime() * 1000L);
            //如果是同一天的，就直接添加
            if (lastDateText.equals(dateText)) {
                moreItems.add(data.get(i));
            } else {
                //如果不是同一天就新加一条日期记录
                lastDateText = dateText;
                PostItem dateItem = new PostItem();
                dateItem.date = DateUtil.format("", data.get(i).getTime() * 1000L);
                moreItems.add(dateItem);
                moreItems.add(data.get(i));
            }
        }
        // Appends in one step after all headers are placed; the caller then calls
        // notifyDataSetChanged.
        posts.addAll(moreItems);
    }

    private void requestPosts(final int pageSize, final int pageIndex) {

        // Always asks for the signed-in user's posts.
        new UserPostListTask(this.context, AccountHelper.getUserId(), pageSize, pageIndex, hasMore)
                .execute(new RequestExecutor.EventListener<MyPosts>() {
                    @Override
                    public void onEvent(ResJSON res, MyPosts data) {
                        if (res.isOk()) {
                            hasMore = data.hasMore();
                            // Uses the requested page, which is the captured parameter, so only a
                            // page 1 reply clears the list and resets the date grouping.
                            if (pageIndex == 1)
                                posts.clear();
                            if (data.getPosts() != null) {
                                appendPosts(data.getPosts());
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // Takes back the pull-up increment, with a floor of 1: a failed page 2
                            // returns the field to 1.
                            UserPostFragment.this.pageIndex = Math.max(1, UserPostFragment.this.pageIndex - 1);
                        }
                        lvPullListview.onRefreshComplete();
                    }
                });
    }

    public void loadUserData() {
        new UserDataTask(this.context)
                .execute(new RequestExecutor.EventListener<MyUserInfo>() {
                    @Override
                    public void onEvent(ResJSON res, MyUserInfo data) {
                        if (res.isOk()) {
                            // Only a successful reply replaces userInfo; a failure leaves it null.
                            userInfo = data;
                        }
                    }
                });
    }


    public void share(PostItem item) {
        PvLog.getInstance().log(new PvEvent(context, "", UserPostFragment.class));
        Map<Integer, String> shareContents = new HashMap<Integer, String>();
        ShareBuilder sharepyqBuilder = null;
        // Type 0 posts share the titled page with a chosen image. For these posts, the
        // ShortMessage text is the title joined directly to the link.
        if (item.getPostType() == 0) {

            String weiboTitle = "", pengyouquanTitle, pengyouquanContent, wxTitle;
            pengyouquanTitle = item.getTitle();
            pengyouquanContent = "http://share.example/newapp/pgc.html?postid=" + item.getPostId();
            wxTitle = !TextUtils.isEmpty(item.getBrief()) ? item.getBrief() : "品质生活，美物搜罗，示例带你飞";


            sharepyqBuilder = new ShareBuilder(pengyouquanTitle, wxTitle, pengyouquanContent);
            if (item.getImage() != null && item.getImage().size() > 1) {
                sharepyqBuilder.setImageUrl(item.getImage().get(1));
            } else if (item.getImage() != null && item.getImage().size() > 0) {
                sharepyqBuilder.setImageUrl(item.getImage().get(0));
            }
            weiboTitle = "我在#示例#发现了" + item.getTitle() + " " + pengyouquanContent;

            shareContents.put(SharePlatform.SinaWeibo, weiboTitle);
            shareContents.put(SharePlatform.ShortMessage, pengyouquanTitle + pengyouquanContent);
            sharepyqBuilder.setPlatformContents(shareContents);

        } else {
            // 标题
            String weidaoTitle = "" + (userInfo != null ? userInfo.getNickName() : "") + "" + item.getTopicName() + "";
            // A non-empty brief overrides the nickname and topic title, and is cut to 40
            // characters: a 60-character brief keeps its first 40.
            if (!TextUtils.isEmpty(item.getBrief()))
                if (item.getBrief().length() > 40)
                    weidaoTitle = item.getBrief().substring(0, 40);
                else
                    weidaoTitle = item.getBrief();


            String urlUGC = "http://share.example/newapp/ugc.html?postid=" + item.getPostId();

            Map<Integer, String> map3 = new HashMap<Integer, String>();
            map3.put(SharePlatform.SinaWeibo, "" + weidaoTitle + " " + urlUGC + " ");


            sharepyqBuilder = new ShareBuilder(weidaoTitle.toString(), "品质生活，美物搜罗，示例带你飞", urlUGC).setPlatformContents(map3);

            if (item.getImage() != null && item.getImage().size() > 0) {
                sharepyqBuilder.setImageUrl(item.getImage().get(0));
            }


        }
        sharepyqBuilder.setDialogTitle("炼成社交达人第一步：把帖子分享出去吧！");
        ShareManager.show(context, sharepyqBuilder.build());
    }

    public void showItemMenu(final PostItem item) {

        View deleteView = DialogUtil.createItemView(context, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        View shareView = DialogUtil.createItemView(context, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                share(item);
            }
        });
        // The dialog field is set here, before either item can be tapped, so both handlers can
        // dismiss it.
        dialog = DialogUtil.showDialog(context, deleteView, shareView);


    }


    @Override
    protected View createContentView() {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        reloadFirstPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The field is incremented before the request; a failed reply steps it back.
        pageIndex++;
        requestPosts(pageSize, pageIndex);
    }
}
