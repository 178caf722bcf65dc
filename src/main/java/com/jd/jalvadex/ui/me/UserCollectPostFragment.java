/*
 * Shows a paged, pull-to-refresh list of collected posts for userId and lets each post be shared.
 * requestPosts asks CollectPostListTask for pages of 10. On success it clears the list when page 1
 * was requested and appends to the posts list held by the adapter; on failure it steps pageIndex
 * back. showItemMenu opens a share dialog whose action calls share. share builds a ShareBuilder
 * for one of two post kinds, using the stored userInfo for the topic-post title, and hands it to
 * ShareManager.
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
import com.jd.jalvadex.base.task.me.CollectPostListTask;
import com.jd.jalvadex.base.task.me.model.CollectPostItem;
import com.jd.jalvadex.base.task.me.model.MyPostCollects;
import com.jd.jalvadex.base.task.me.model.MyUserInfo;
import com.jd.jalvadex.ui.common.BaseFragment;
import com.jd.jalvadex.ui.common.pv.PvEvent;
import com.jd.jalvadex.ui.common.pv.PvLog;
import com.jd.jalvadex.ui.common.share.ShareManager;
import com.jd.jalvadex.ui.common.share.content.ShareBuilder;
import com.jd.jalvadex.ui.common.share.content.SharePlatform;
import com.jd.jalvadex.ui.me.adapter.MyCollectPostAdapter;
import com.jd.jalvadex.ui.util.dialog.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCollectPostFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {

    AlertDialog dialog;

    @Bind(R.id.lv_pull_listview)
    PullToRefreshListView lvPullListview;

    MyUserInfo userInfo;

    List<CollectPostItem> posts;

    final int pageSize = 10;
    int pageIndex = 1;

    MyCollectPostAdapter adapter = null;

    boolean hasMore = true;

    // Whose collections: the signed-in user's unless init names another.
    String userId = AccountHelper.getUserId();

    /**
     * Replaces the default signed-in user id; only the uin argument is used.
     */
    public void init(String uin, String nickName, int from, int type) {
        userId = uin;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_collect_post_fragment;
    }

    @Override
    protected CharSequence getTitle() {
        return "";
    }

    @Override
    protected void initViews() {
        // Reads the signed-in user's stored profile once; it may be null, and share then leaves
        // the nickname part of the title empty.
        userInfo =  (MyUserInfo)MyUserInfo.getFromSDB(MyUserInfo.class.getSimpleName()+ AccountHelper.getUserId());

        posts = new ArrayList<>();

        adapter = new MyCollectPostAdapter(this.context, this, posts);
        lvPullListview.setAdapter(adapter);
        lvPullListview.setOnRefreshListener(this);

        lvPullListview.setRefreshing();

        reloadFirstPage();
    }

    private void reloadFirstPage() {
        pageIndex = 1;
        requestPosts(pageSize,pageIndex);
    }

    /**
     * The final parameters shadow the fields. The callback therefore tests the page that was
     * actually requested, while the failure branch writes the field through
     * UserCollectPostFragment.this.
     */
    private void requestPosts(final int pageSize, final int pageIndex) {

        new CollectPostListTask(this.context, userId, pageSize, pageIndex,hasMore)
                .execute(new RequestExecutor.EventListener<MyPostCollects>() {
                    @Override
                    public void onEvent(ResJSON res, MyPostCollects data) {
                        if (res.isOk()) {
                            hasMore = data.hasMore();
                            // Page 1 replaces the list, so a pull-down refresh does not duplicate
                            // items. A null posts list in the reply leaves the items as they were
                            // but still stores hasMore.
                            if(pageIndex==1)
                                posts.clear();
                            if (data.getPosts()!=null) {
                                posts.addAll(data.getPosts());
                            }
                            adapter.notifyDataSetChanged();
                        }else{
                            // Steps back from the increment in onPullUpToRefresh: a failed page 4
                            // sets the field to 3, and the floor keeps it at least 1.
                            UserCollectPostFragment.this.pageIndex = Math.max(1, UserCollectPostFragment.this.pageIndex - 1);
                        }
                        lvPullListview.onRefreshComplete();
                    }
                });
    }

    public void share( CollectPostItem item){
        PvLog.getInstance().log(new PvEvent(context,"", UserCollectPostFragment.class));
        Map<Integer, String> shareContents = new HashMap<Integer, String>();
        ShareBuilder sharepyqBuilder = null;
        // Post type 0 takes the titled-post branch with its own share page; any other type takes
        // the topic-post branch with the nickname and topic title.
        if(item.getPostType()==0){

            String weiboTitle ="",pengyouquanTitle,pengyouquanContent,wxTitle;
            pengyouquanTitle = item.getTitle();
            pengyouquanContent = "http://share.example/newapp/pgc.html?postid="+item.getPostId();
            // An empty or null brief is replaced by the fixed slogan text.
            wxTitle = !TextUtils.isEmpty(item.getBrief())?item.getBrief():"品质生活，美物搜罗，示例带你飞";


            sharepyqBuilder = new ShareBuilder(pengyouquanTitle,wxTitle,pengyouquanContent);
            // With two or more images, the second one (index 1) is shared; with exactly one, the
            // first; with none or a null list, no image is set.
            if(item.getImage()!=null&&item.getImage().size()>1){
                sharepyqBuilder.setImageUrl(item.getImage().get(1));
            }else if(item.getImage()!=null&&item.getImage().size()>0){
                sharepyqBuilder.setImageUrl(item.getImage().get(0));
            }
            weiboTitle="我在#示例#发现了"+item.getTitle()+" "+pengyouquanContent;

            // Only the SinaWeibo entry gets its own text, which is the post title followed by the
            // share link.
            shareContents.put(SharePlatform.SinaWeibo, weiboTitle);
            sharepyqBuilder.setPlatformContents(shareContents);

        }else{
            // 标题
            String weidaoTitle = "" + (userInfo != null ? userInfo.getNickName() : "") + "" + item.getTopicName() + "";
            // A non-empty brief replaces the nickname and topic title. A 55-character brief is cut
            // to its first 40 characters, and a 30-character brief is used whole.
            if (!TextUtils.isEmpty(item.getBrief()))
                if (item.getBrief().length() > 40)
                    weidaoTitle = item.getBrief().substring(0, 40);
                else
                    weidaoTitle = item.getBrief();


            String urlUGC = "http://share.example/newapp/ugc.html?postid=" + item.getPostId();

            Map<Integer, String> map3 = new HashMap<Integer, String>();
            map3.put(SharePlatform.SinaWeibo, ""+weidaoTitle+" " + urlUGC+" ");


            // The builder's setPlatformContents returns the builder here, so the chained result
            // can be stored and used further.
            sharepyqBuilder = new ShareBuilder(weidaoTitle.toString(), "品质生活，美物搜罗，示例带你飞", urlUGC).setPlatformContents(map3);

            if(item.getImage()!=null&&item.getImage().size()>0){
                // Unlike the other branch, this one always takes the first image.
                sharepyqBuilder.setImageUrl(item.getImage().get(0));
            }



        }
        sharepyqBuilder.setDialogTitle("炼成社交达人第一步：把帖子分享出去吧！");
        ShareManager.show(context,sharepyqBuilder.build());
    }

    public void showItemMenu(final CollectPostItem item) {

        View shareView = DialogUtil.createItemView(context,"", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dismisses first, then opens the share UI built by share for this item.
                share(item);
            }
        });

        dialog = DialogUtil.showDialog(context,shareView);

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
        // Advances the field, then passes its new value, so the callback sees the requested page
        // number.
        pageIndex++;
        requestPosts(pageSize,pageIndex);
    }
}
