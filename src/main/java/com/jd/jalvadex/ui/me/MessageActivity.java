/*
 * Shows the user's messages in one pull-to-refresh list that switches between two tabs, comment
 * replies and system notices. Each tab has its own list, adapter, page counter and more-data flag.
 * The "flag" extra picks the starting tab, and checking a radio button swaps the adapter and
 * reloads page one of that tab. Pulling down reloads page one and pulling up asks for the page
 * after the last loaded item. Each task callback clears the list on page one, appends the results,
 * notifies the adapter and ends the refresh animation.
 */
package com.jd.jalvadex.ui.me;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.task.DefaultCallback;
import com.jd.jalvadex.base.task.me.NoticeNoticeTask;
import com.jd.jalvadex.base.task.me.RepliesNoticeTask;
import com.jd.jalvadex.base.task.me.model.SystemMsgItem;
import com.jd.jalvadex.base.task.me.model.UserMsgItem;
import com.jd.jalvadex.ui.common.BaseActivity;
import com.jd.jalvadex.ui.me.adapter.CommentAdapter;
import com.jd.jalvadex.ui.me.adapter.NoticeAdapter;
import com.jalvadex.base.ui.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public class MessageActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    @Bind(R.id.rb_comment)
    RadioButton rbComment;
    @Bind(R.id.iv_comment)
    ImageView ivComment;
    @Bind(R.id.rb_notice)
    RadioButton rbNotice;
    @Bind(R.id.iv_notice)
    ImageView ivNotice;
    @Bind(R.id.rg_message)
    RadioGroup rgMessage;
    @Bind(R.id.pull_to_refresh_listview)
    PullToRefreshListView pullToRefreshListview;

	/**
	 * Backing list of the notice tab; noticeAdapter wraps this same object, so it is cleared and
	 * refilled in place, never replaced.
	 */
	List<SystemMsgItem> systemMsgs = null;
    NoticeAdapter noticeAdapter = null;

    CommentAdapter commentAdapter = null;
    List<UserMsgItem> userMsgs = null;
    /**
     * Page counters start at 1, and the callbacks treat page 1 as a refresh that replaces the list
     * instead of appending to it.
     */
    int commentPage = 1;
    int noticePage = 1;
    private final int pageSize = 10;
    /**
     * Fallback version sent with notice requests; initData replaces it with the installed
     * package's versionName.
     */
    private String versionName = "3.0.0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        initData();
        initListeners();
        // initListeners must run first: in the notice branch it is the rbNotice listener that
        // installs noticeAdapter on the list.
        initTab();
    }

    private void initData() {
        // false opens on the comment tab, true on the notice tab.
        openNotice = getIntent().getBooleanExtra("flag", false);
        versionName = getVersionName();
        systemMsgs = new ArrayList<SystemMsgItem>();
        noticeAdapter = new NoticeAdapter(context, systemMsgs);
        userMsgs = new ArrayList<UserMsgItem>();
        commentAdapter = new CommentAdapter(context, userMsgs);
    }

    private boolean openNotice = false;

    private void initTab() {
        if (!openNotice) {
            pullToRefreshListview.setAdapter(commentAdapter);
            rbComment.setChecked(true);
            loadCommentFirstPage();
        } else {
            rbNotice.setChecked(true);
            loadNoticeFirstPage();
        }
    }


    public String getVersionName() {
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // Returned when the package lookup throws, the same as the field's initial value.
            return "3.0.0";
        }
    }

    long lastCommentTime = 0;

    final void loadCommentFirstPage() {
        // The newest loaded comment sits at index 0, and its time goes with the refresh, or 0 when
        // nothing is loaded; loadMoreComments reuses this value.
        if (userMsgs.size() > 0) {
            lastCommentTime = userMsgs.get(0).getTime();
        } else {
            lastCommentTime = 0;
        }
        commentPage = 1;
        requestComments("0", lastCommentTime);
    }

    private void loadMoreComments() {
        if (userMsgs != null && userMsgs.size() > 0) {
            // The last item's id is the cursor, e.g. with 10 comments loaded, the tenth one's id
            // asks for what follows it.
            String feedID = userMsgs.get(userMsgs.size() - 1).getMyId();
            // Raised before the request so the callback sees a page above 1 and appends instead of
            // clearing.
            commentPage++;
            requestComments(feedID, lastCommentTime);
        } else {
            // With no items there is no cursor to page from, so the pull-up is only ended.
            loadMoreDelayed();
        }
    }

    /**
     * Both start true and, after each success, become true only when the server flag is -1; the
     * current value goes with the next request.
     */
    boolean commentFlag = true;
    boolean noticeFlag = true;

    private void requestComments(String feedID, long time) {
        // The timestamp is sent as a decimal string, e.g. 0 becomes "0".
        RepliesNoticeTask task = new RepliesNoticeTask(context, 0, 0, feedID, time + "", pageSize, commentFlag);
        task.execute(new DefaultCallback<RepliesNoticeTask.LastSyncUserInfoEntity>() {
            @Override
            public void onSuccess(RepliesNoticeTask.LastSyncUserInfoEntity lsui, String tip) {
                commentFlag = lsui.getFlag() == -1;
                if (commentPage == 1) {
                    userMsgs.clear();
                }
                userMsgs.addAll(lsui.getReplies());
                commentAdapter.notifyDataSetChanged();
                // onRefreshComplete runs on both success and failure, so the pull indicator resets
                // either way.
                pullToRefreshListview.onRefreshComplete();
            }

            @Override
            public void onFailure(String code, String msg) {
                ToastUtil.getInstance().show(context, msg);
                pullToRefreshListview.onRefreshComplete();
            }
        });
    }


    final void loadNoticeFirstPage() {
        noticePage = 1;
        // Unlike comments, a notice refresh always sends time 0, and loading more uses the last
        // notice's own last time.
        requestNotices("0", 0L);
    }

    private void loadMoreNotices() {
        if (systemMsgs != null && systemMsgs.size() > 0) {
            String feedID = systemMsgs.get(systemMsgs.size() - 1).id;
            long t = systemMsgs.get(systemMsgs.size() - 1).getLast_time();
            noticePage++;
            requestNotices(feedID, t);
        } else {
            loadMoreDelayed();
        }
    }


    private void requestNotices(String feedID, long time) {
        NoticeNoticeTask task = new NoticeNoticeTask(context, 0, 0, feedID, time + "", pageSize, versionName, noticeFlag);
        task.execute(new DefaultCallback<NoticeNoticeTask.LastSyncSystemInfoEntity>() {
            @Override
            public void onSuccess(NoticeNoticeTask.LastSyncSystemInfoEntity in, String tip) {
                noticeFlag = (in.getFlag() == -1);
                if (noticePage == 1) {
                    systemMsgs.clear();
                }
                systemMsgs.addAll(in.getNodes());
                noticeAdapter.notifyDataSetChanged();
                pullToRefreshListview.onRefreshComplete();
            }

            @Override
            public void onFailure(String code, String msg) {
                ToastUtil.getInstance().show(context, msg);
                pullToRefreshListview.onRefreshComplete();
            }
        });
    }

    private void loadMoreDelayed() {
        // Ends the pull-up without any request, 200 ms later, on the thread that created this
        // Handler.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshListview.onRefreshComplete();
            }
        }, 200L);
    }

    private void initListeners() {
        rbComment.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The check guard matters because a button losing its check also fires this; only
                // the newly checked tab loads.
                if (isChecked) {
                    pullToRefreshListview.setAdapter(commentAdapter);
                    loadCommentFirstPage();
                }
            }
        });

        rbNotice.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pullToRefreshListview.setAdapter(noticeAdapter);
                    loadNoticeFirstPage();
                }
            }
        });
        pullToRefreshListview.setOnRefreshListener(this);
        getTitleBar().setTitle("消息");
        // BOTH enables pull-down, which calls onPullDownToRefresh, and pull-up, which calls
        // onPullUpToRefresh.
        pullToRefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListview.setOnRefreshListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 下拉刷新
        if (rbComment.isChecked()) {
            // A checked rbComment means the comment tab; any other state means the notice tab.
            loadCommentFirstPage();
        } else {
            loadNoticeFirstPage();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 加载更多
        if (rbComment.isChecked()) {
            loadMoreComments();
        } else {
            loadMoreNotices();
        }
    }


    // 跳转页面
    public static void start(Context context, boolean flag) {
        // Pass flag true to open on the notice tab; initData reads it back under the same key.
        Intent intent = new Intent();
        intent.putExtra("flag", flag);
        intent.setClass(context, MessageActivity.class);
        context.startActivity(intent);
    }
}
