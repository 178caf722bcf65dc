package com.jd.jalvadex.ui.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.account.AccountHelper;
import com.jd.jalvadex.base.task.DefaultCallback;
import com.jd.jalvadex.base.task.homepage.model.MediaItem;
import com.jd.jalvadex.base.task.me.CollectPostsTask;
import com.jd.jalvadex.base.task.me.CollectProductsTask;
import com.jd.jalvadex.base.task.me.MyPostsTask;
import com.jd.jalvadex.base.task.me.UnreadCountTask;
import com.jd.jalvadex.base.task.me.UserInfoTask;
import com.jd.jalvadex.base.task.me.model.MyUserInfo;
import com.jd.jalvadex.base.task.me.model.ProductItem;
import com.jd.jalvadex.base.task.me.model.UnreadCountI;
import com.jd.jalvadex.base.task.user.model.User;
import com.jd.jalvadex.ui.common.pv.PvEvent;
import com.jd.jalvadex.ui.common.pv.PvLog;
import com.jd.jalvadex.ui.common.share.ShareManager;
import com.jd.jalvadex.ui.common.share.builder.ShareBuilder;
import com.jd.jalvadex.ui.common.web.WebActivity;
import com.jd.jalvadex.ui.home.BaseFragment;
import com.jd.jalvadex.ui.login.LoginActivity;
import com.jd.jalvadex.ui.settings.SettingsActivity;
import com.jd.jalvadex.ui.widget.ItemView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.jalvadex.base.ui.image.ImageLoader;

import java.util.List;

/**
 * "Me" tab. On every resume it first shows the cached profile, then refreshes the profile, the
 * counters and the unread badge from the server.
 */
public class MeFragment extends BaseFragment {

    @Bind(R.id.ib_message)
    ImageButton ibMessage;
    @Bind(R.id.ib_setting)
    ImageButton ibSetting;
    @Bind(R.id.riv_header)
    RoundedImageView rivHeader;
    @Bind(R.id.item_posted)
    ItemView itemPosted;
    @Bind(R.id.item_collect_post)
    ItemView itemCollectPost;
    @Bind(R.id.item_collect_baby)
    ItemView itemCollectBaby;
    @Bind(R.id.item_jalvadex)
    ItemView itemJalvadex;
    @Bind(R.id.item_share_app)
    ItemView itemShareApp;
    @Bind(R.id.tv_unread)
    TextView tvUnread;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_sign)
    TextView tvSign;
    @Bind(R.id.rl_top)
    RelativeLayout rlTop;
    @Bind(R.id.iv_sex)
    ImageView ivSex;
    @Bind(R.id.v_bottom_line)
    View vBottomLine;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // 布局资源
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }


    @Override
    protected void initialize() {
        // Registered on the host activity here and unregistered in onDestroy. Both calls must use
        // the same activity and receiver.
        msgReceiver = new MsgReceiver(this);

        IntentFilter intentFilter = new IntentFilter();
        // 信鸽推送广播
        intentFilter.addAction("XGPushBaseReceiver.UPDATE_LISTVIEW");
        activity.registerReceiver(msgReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset so that a tap on the message button before the unread request returns sees zero
        // for both counts.
        unreadCount = 0;
        unreadCommentCount = 0;
        // 从本地获取用户数据，并显示
        MyUserInfo userInfo = (MyUserInfo) MyUserInfo.getFromSDB(MyUserInfo.class.getSimpleName() + AccountHelper.getUserId());
        if (userInfo != null) {
            showUserInfo(userInfo);
        }
        refreshData();
    }


    /**
     * Sex code 1 and code 2 each pick their own icon. Any other value hides the icon.
     */
    final void showUserInfo(MyUserInfo userInfo) {
        ImageLoader.display(activity, userInfo.getHeadUrl(), rivHeader, R.drawable.icon_head_default);
        tvName.setText(userInfo.getNickName());
        if (userInfo.getSex() == 1) {
            ivSex.setImageResource(R.drawable.iv_sex_famale);
            ivSex.setVisibility(View.VISIBLE);
        } else if (userInfo.getSex() == 2) {
            ivSex.setImageResource(R.drawable.iv_sex_male);
            ivSex.setVisibility(View.VISIBLE);
        } else {
            ivSex.setVisibility(View.GONE);
        }
    }

    private void refreshData() {
        if (User.isLogin()) {
            loadUnreadCount();

            // 加载最新用户信息
            new UserInfoTask(activity, AccountHelper.getUserId()).execute(new DefaultCallback<MyUserInfo>() {
                @Override
                public void onSuccess(MyUserInfo userInfo, String tip) {
                    showUserInfo(userInfo);
                }
            });

            // 加载帖子数量
            new MyPostsTask(activity, 1, 1, AccountHelper.getUserKey(), false).execute(new DefaultCallback<List<MediaItem>>() {
                @Override
                public void onSuccess(List<MediaItem> datas, String tip) {
                    // The label shows the size of the returned list. An empty list shows "0".
                    itemPosted.getViewHolder().getValueView().setText(datas.size() > 0 ? datas.size() + "" : "0");
                }
            });

            // 加载帖子收藏数量
            new CollectPostsTask(activity, AccountHelper.getUserId(), 1, 1, false).execute(new DefaultCallback<List<MediaItem>>() {
                @Override
                public void onSuccess(List<MediaItem> datas, String tip) {
                    itemCollectPost.getViewHolder().getValueView().setText(datas.size() > 0 ? datas.size() + "" : "0");
                }
            });

            // 加载宝贝收藏数量
            new CollectProductsTask(activity, AccountHelper.getUserId(), 1, 1, false).execute(new DefaultCallback<List<ProductItem>>() {
                @Override
                public void onSuccess(List<ProductItem> datas, String tip) {
                    itemCollectBaby.getViewHolder().getValueView().setText(datas.size() > 0 ? datas.size() + "" : "0");
                }
            });

        } else {
            // Logged out: every user-specific view is cleared, so nothing from a previous account
            // stays on screen.
            tvUnread.setVisibility(View.GONE);
            tvName.setText("");
            rivHeader.setImageResource(R.drawable.ic_avatar_user_def);
            ivSex.setVisibility(View.GONE);
            itemCollectBaby.getViewHolder().getValueView().setText("");
            itemCollectPost.getViewHolder().getValueView().setText("");
            itemPosted.getViewHolder().getValueView().setText("");

        }
    }

    // 消息广播
    private MsgReceiver msgReceiver;

    /**
     * Filled by loadUnreadCount. clickMessage reads both to choose the tab MessageActivity opens
     * with.
     */
    int unreadCount = 0;
    int unreadCommentCount = 0;

    // 加载未读消息数量
    protected void loadUnreadCount() {
        UnreadCountTask task = new UnreadCountTask(activity);
        task.execute(new DefaultCallback<UnreadCountI>() {
            @Override
            public void onSuccess(UnreadCountI unreadCount, String msg) {
                MeFragment.this.unreadCount = unreadCount.getSystem();
                unreadCommentCount = unreadCount.getAboutme();

                // Both branches show the same badge. It is visible when either count is above zero
                // and hidden only when both are zero.
                if (unreadCount.getSystem() > 0 && unreadCount.getAboutme() > 0) {
                    tvUnread.setVisibility(View.VISIBLE);
                } else if (unreadCount.getSystem() > 0 || unreadCount.getAboutme() > 0) {
                    tvUnread.setVisibility(View.VISIBLE);
                } else {
                    tvUnread.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
            }
        });
    }

    // 消息
    @OnClick(R.id.ib_message)
    public void clickMessage() {
        if (User.isLogin()) {
            // True only when there are unread system notices and no unread comments.
            // MessageActivity then opens on the notice tab.
            boolean hasRead = (unreadCommentCount == 0 && unreadCount > 0);
            MessageActivity.start(activity, hasRead);
        } else {
            startActivity(new Intent(activity, LoginActivity.class));
        }
        PvLog.getInstance().log(new PvEvent(activity, "12556.1.3", MeFragment.class));

    }

    // 设置
    @OnClick(R.id.ib_setting)
    public void clickSetting() {
        startActivityForResult(new Intent(activity, SettingsActivity.class), 987);
        PvLog.getInstance().log(new PvEvent(activity, "12556.1.4", MeFragment.class));

    }

    // 头像
    @OnClick(R.id.riv_header)
    public void clickHeader() {
        if (User.isLogin()) {
            startActivity(new Intent(activity, MyInfoActivity.class));
        } else {
            startActivity(new Intent(activity, LoginActivity.class));
        }
        PvLog.getInstance().log(new PvEvent(activity, "12556.1.2", MeFragment.class));
    }

    @OnClick(R.id.item_posted)
    public void clickPosted() {
        if (User.isLogin()) {
            // The entries pass 0 for posts, 1 for collected posts and 2 for collected products.
            MyListActivity.start(activity, 0);
        } else {
            startActivity(new Intent(activity, LoginActivity.class));
        }
        PvLog.getInstance().log(new PvEvent(activity, "12556.1.5", MeFragment.class));

    }

    // 帖子收藏
    @OnClick(R.id.item_collect_post)
    public void clickCollectPost() {
        if (User.isLogin()) {
            MyListActivity.start(activity, 1);
        } else {
            startActivity(new Intent(activity, LoginActivity.class));
        }
        PvLog.getInstance().log(new PvEvent(activity, "12556.1.13", MeFragment.class));
    }

    // 宝贝收藏
    @OnClick(R.id.item_collect_baby)
    public void clickCollectBaby() {
        if (User.isLogin()) {
            MyListActivity.start(activity, 2);
        } else {
            startActivity(new Intent(activity, LoginActivity.class));
        }
        PvLog.getInstance().log(new PvEvent(activity, "12556.1.14", MeFragment.class));

    }

    @OnClick(R.id.item_jalvadex)
    public void clickJalvadex() {
        if (User.isLogin()) {
            String url = "http://m2.market.example/my/index.shtml";
            WebActivity.start(activity, "我的集市", url, true);
        } else {
            startActivity(new Intent(activity, LoginActivity.class));
        }
        PvLog.getInstance().log(new PvEvent(activity, "12556.1.6", MeFragment.class));

    }

    // 分享应用
    @OnClick(R.id.item_share_app)
    public void clickShare() {
        shareApp();
    }

    protected void shareApp() {
        ShareBuilder builder = new ShareBuilder("推荐下载集市-我喜欢的就是最好", "品质生活，美物搜罗，集市带你飞",
                "http://wd.market.example/newapp/ppsnsh5.html?chid=24&isjump=1&isrun=1");
        builder.setSubTitle("邀请高逼格的好友玩转集市");
        ShareManager.share(getActivity(), builder.build());
        PvLog.getInstance().log(new PvEvent(activity, " 12556.1.25", MeFragment.class));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Bound view fields stay null from here until onCreateView binds them again.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        // The receiver stays registered until the fragment itself is destroyed, which is later
        // than the end of the view's lifetime.
        activity.unregisterReceiver(msgReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds against the view returned by the base class, so that view must contain every id
        // bound below.
        ButterKnife.bind(this, view);
        return view;
    }

    View loadingTask = null;

    // 消息广播
    public static class MsgReceiver extends BroadcastReceiver {
        /**
         * Holds a strong reference to the fragment for as long as the receiver stays registered.
         */
        final MeFragment fragment;

        /** The instance the manifest declares; its broadcasts come to MeFragment's own instance. */
        public MsgReceiver() {
            this(null);
        }

        public MsgReceiver(MeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Every matching broadcast starts a new unread-count request. The intent content is not
            // read.
            fragment.loadUnreadCount();
        }
    }
}
