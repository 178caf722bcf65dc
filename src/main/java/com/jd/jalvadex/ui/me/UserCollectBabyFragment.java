/*
 * Shows a paged, pull-to-refresh list of collected babies for userId, with pages of 10 requested
 * through CollectBabyListTask. reloadFirstPage and loadNextPage set pageIndex and then call
 * requestPage. The callback clears the list for page 1, appends the returned items to the shared
 * babyItems list that the adapter renders, and stores hasMore. A failed page moves pageIndex back
 * one step. showItemMenu opens a one-item dialog that is kept in the dialog field.
 */
package com.jd.jalvadex.ui.me;

import android.app.AlertDialog;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.account.AccountHelper;
import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.ResJSON;
import com.jd.jalvadex.base.task.me.CollectBabyListTask;
import com.jd.jalvadex.base.task.me.model.BabyItem;
import com.jd.jalvadex.base.task.me.model.MyBaby;
import com.jd.jalvadex.ui.common.BaseFragment;
import com.jd.jalvadex.ui.me.adapter.MyBabyAdapter;
import com.jd.jalvadex.ui.util.dialog.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class UserCollectBabyFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {

    AlertDialog dialog;

    @Bind(R.id.lv_pull_listview)
    PullToRefreshListView lvPullListview;

    List<BabyItem> babyItems;

    int count;

    final int pageSize = 10;
    int pageIndex = 1;

    MyBabyAdapter adapter = null;

    boolean hasMore = true;

    // Whose collections: the signed-in user's unless init names another.
    String userId = AccountHelper.getUserId();

    /**
     * Only the uin is used; it replaces the signed-in user's id for every later request.
     */
    public void init(String uin, String nickName, int from, int type) {
        userId = uin;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_baby_fragment;
    }

    @Override
    protected CharSequence getTitle() {
        return "";
    }

    @Override
    protected void initViews() {
        // The adapter is given this same list, so it must be filled in place and followed by
        // notifyDataSetChanged rather than replaced.
        babyItems = new ArrayList<>();


        adapter = new MyBabyAdapter(this.context,this,babyItems);
        lvPullListview.setAdapter(adapter);
        lvPullListview.setOnRefreshListener(this);

        // Puts the list into its refreshing state; the callback's onRefreshComplete ends it
        // whether or not the request succeeded.
        lvPullListview.setRefreshing();

        reloadFirstPage();
    }

    private void reloadFirstPage() {
        pageIndex = 1;
        requestPage();
    }


    private void loadNextPage() {
        // The page number is advanced before the request, so a failure has to undo it; the
        // callback does this.
        pageIndex++;
        requestPage();
    }

    private void requestPage() {

        new CollectBabyListTask(this.context, pageSize, pageIndex, userId,hasMore)
                .execute(new RequestExecutor.EventListener<MyBaby>() {
                    @Override
                    public void onEvent(ResJSON res, MyBaby data) {
                        if (res.isOk()) {
                            hasMore = data.hasMore();
                            // Reads the pageIndex field when the reply arrives. Page 1 replaces
                            // the current items, and any later page appends to them.
                            if(pageIndex==1)
                                babyItems.clear();
                            if(data.getBabys()!=null)
                                babyItems.addAll(data.getBabys());
                            adapter.notifyDataSetChanged();
                        }else{
                            // Undoes the increment from loadNextPage: a failed page 3 leaves
                            // pageIndex at 2, so the next pull-up asks for 3 again. The floor
                            // keeps a failed page 1 at 1.
                            pageIndex = Math.max(1, pageIndex - 1);
                        }
                        lvPullListview.onRefreshComplete();
                    }
                });

    }


    public void showItemMenu(final BabyItem item) {

        View unCollectView = DialogUtil.createItemView(context,"", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Assigned before any item can be tapped, so the handler's dialog.dismiss sees this
        // dialog.
        dialog = DialogUtil.showDialog(context,unCollectView);

    }


    @Override
    protected View createContentView() {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound list view through the binder's unbind once the base class has torn
        // down the view.
        ButterKnife.unbind(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        reloadFirstPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadNextPage();
    }
}
