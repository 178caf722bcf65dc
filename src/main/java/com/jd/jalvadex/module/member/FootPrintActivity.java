/*
 * Shows the user's locally stored footprints grouped by day, with a clear-all action and a
 * back-to-top button. onCreate binds views, then checks login. If login is needed it opens the
 * login screen and resumes in onActivityResult, or finishes when login is not completed.
 * initFootView builds the lists, loads records from FootPrintDao for the user's pin, and groups
 * adjacent records with the same date into FootPrintView entries. It then gives those entries to
 * FootPrintAdapter and adds the click and scroll listeners. The scroll listener and toolbar tap
 * use an estimated scroll offset from getScrollY.
 */
package com.jd.jalvadex.module.member;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jd.jalvadex.R;
import com.jd.jalvadex.app.BaseActivity;
import com.jd.jalvadex.entities.FootPrint;
import com.jd.jalvadex.entities.FootPrintView;
import com.jd.jalvadex.entities.UserInfo;
import com.jd.jalvadex.module.member.adapter.FootPrintAdapter;
import com.jd.jalvadex.module.member.dao.FootPrintDao;
import com.jd.jalvadex.module.member.util.ClientUtils;
import com.jd.jalvadex.module.member.util.UserUtils;
import com.jd.jalvadex.utils.AndroidUtils;
import com.jd.jalvadex.utils.DateUtils;
import com.jd.jalvadex.utils.StatisticsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * des: 足迹
 */

public class FootPrintActivity extends BaseActivity implements
        View.OnClickListener {

    @Bind(R.id.btn_titlebar_right)
    Button btnTitlebarRight;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.lv_footprint)
    ListView lvFootprint;
    @Bind(R.id.iv_common_tip)
    ImageView ivCommonTip;
    @Bind(R.id.tv_common_tip)
    TextView tvCommonTip;
    @Bind(R.id.rl_nodata)
    RelativeLayout rlNodata;
    @Bind(R.id.btn_backtop)
    Button btnBacktop;

    private FootPrintAdapter footPrintAdapter;
    /**
     * initData runs before addAdapter, so the adapter is built on whatever list this field holds
     * after grouping.
     */
    private List<FootPrintView> mFootPrintViews = null;

    /**
     * Raw records from FootPrintDao; the clear action empties it before reloading.
     */
    private List<FootPrint> mlist;

    private View footView;
    /**
     * Request code for the login screen, matched in onActivityResult.
     */
    private final int RESULT_LOG = 2001;
    private FootPrintDao fd;
    /**
     * The user's pin, or "-1" when no user info exists; both the query and the delete use it.
     */
    private String uin;

    public static void launch(Activity from, int requestCode) {
        Intent intent = new Intent(from, FootPrintActivity.class);
        from.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_footprint);
        ButterKnife.bind(this);
        createView();
    }

    private void createView() {
        // When login is needed, setup waits for the login result instead of running now.
        if (ClientUtils.isNeedLogin(this)) {
            JDLoginActivity.launch(this, RESULT_LOG, null);
            return;
        }
        Log.d(TAG, "init: 用户登录成功");
        initFootView();
    }

    private void initFootView() {
        init();
        initView();
        initData();
        addAdapter();
        addListener();
    }

    /**
     * footView is a 20dp spacer with a #f2f2f2 background, added as a list footer only when
     * records exist.
     */
    private void init() {
        mlist = new ArrayList<FootPrint>();
        mFootPrintViews = new ArrayList<FootPrintView>();
        fd = new FootPrintDao(this);
        footView = new View(this);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AndroidUtils.dip2px(this, 20));
        footView.setLayoutParams(lp);
        footView.setBackgroundColor(Color.parseColor("#f2f2f2"));
    }


    private void addAdapter() {
        footPrintAdapter = new FootPrintAdapter(this, mFootPrintViews);
        lvFootprint.setAdapter(footPrintAdapter);
    }

    private void initView() {
        setTitle(getString(R.string.me_fp_title));
        tvCommonTip.setText(R.string.me_fp_tip);
        setRightText("清空");
        btnTitlebarRight.setBackgroundResource(R.color.colorPrimary);

    }

    private void addListener() {
        btnTitlebarRight.setOnClickListener(this);
        btnBacktop.setOnClickListener(this);

        lvFootprint.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int scrollY = getScrollY();
                // The back-to-top button shows once the estimated offset passes the
                // home_viewpager_height dimension.
                if (scrollY > getResources().getDimensionPixelOffset(R.dimen.home_viewpager_height)) {
                    btnBacktop.setVisibility(View.VISIBLE);
                } else {
                    btnBacktop.setVisibility(View.INVISIBLE);
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_LOG:
                // Setup runs only after a successful login; any other result closes the screen.
                if (resultCode == Activity.RESULT_OK) {
                    initFootView();
                } else {
                    finish();
                }
                break;
        }
    }

    private void initData() {
        UserInfo userinfo = UserUtils
                .getUserInfo(this);
        if (userinfo != null) {
            uin = userinfo.pin;
        } else {
            uin = "-1";
        }
        mlist.addAll(fd.queryAll(uin));
        if (mlist.size() > 0) {
            mFootPrintViews = new ArrayList<FootPrintView>();
            List<FootPrint> tempFootPrintList = new ArrayList<FootPrint>();
            String lasttime = "";
            // Only adjacent records with equal dates are merged, in queryAll order. For dates D1,
            // D1, D2: r0 starts group D1, and r1 joins it. At r2 the date changes, so group D1
            // [r0, r1] is added and [r2] begins. At the last index group D2 [r2] is added, giving
            // two groups. lasttime starts as "", so the first record never flushes an empty group.
            for (int i = 0; i < mlist.size(); i++) {
                FootPrint footPrint = mlist.get(i);
                if (lasttime.equals(DateUtils.getDate(footPrint.getInsertDate(), 1))) {
                    tempFootPrintList.add(footPrint);
                } else {
                    if (tempFootPrintList.size() > 0) {
                        FootPrintView footPrintView = new FootPrintView();
                        footPrintView.setDate(lasttime);
                        footPrintView.setMfootPrintList(tempFootPrintList);
                        mFootPrintViews.add(footPrintView);
                    }
                    tempFootPrintList = new ArrayList<FootPrint>();
                    lasttime = DateUtils.getDate(footPrint.getInsertDate(), 1);
                    tempFootPrintList.add(footPrint);
                }

                //最后一个元素
                if (i == mlist.size() - 1) {
                    FootPrintView footPrintView = new FootPrintView();
                    footPrintView.setDate(lasttime);
                    footPrintView.setMfootPrintList(tempFootPrintList);
                    mFootPrintViews.add(footPrintView);
                }
            }
            rlNodata.setVisibility(View.GONE);
            lvFootprint.setVisibility(View.VISIBLE);
            // The footer is added on every call to initData that finds records.
            lvFootprint.addFooterView(footView);
        } else {
            rlNodata.setVisibility(View.VISIBLE);
            lvFootprint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_titlebar_right:
                StatisticsUtils.sendClickData("JDdbd_201601197|3");

                showAlertDialog("", "确定要清空我的足迹吗？", "不，我再想想", "确定清空", true, true
                        , new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                StatisticsUtils.sendClickData("JDdbd_201601197|4");
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 清空本地数据库
                                fd.deleteAll(uin);
                                mlist.clear();
                                initData();
                                showToast("清除完成");
                                StatisticsUtils.sendClickData("JDdbd_201601197|5");
                            }
                        });
                break;
            case R.id.btn_backtop:
                if (lvFootprint != null) {
                    lvFootprint.smoothScrollToPosition(0);
                }
                break;
        }
    }

    @Override
    public void onClickRight(View view) {
        onClick(view);
    }

    @Override
    public void onClickToolbar(View view) {
        super.onClickToolbar(view);
        if (lvFootprint != null) {
            // Scrolls to the top only when the list is past the same threshold that shows the
            // back-to-top button.
            if (getScrollY() > getResources().getDimensionPixelOffset(R.dimen.home_viewpager_height)) {
                lvFootprint.smoothScrollToPosition(0);
            }
        }
    }

    /**
     * Estimates the offset by assuming every row is as tall as the first visible child. For
     * example, first visible position 3, child height 100 and top -40 give 40 + 300 = 340. It
     * returns 0 when the list has no children.
     */
    public int getScrollY() {
        int scrollY = 0;
        View c = lvFootprint.getChildAt(0);
        if (c != null) {
            int firstVisiblePosition = lvFootprint.getFirstVisiblePosition();
            int top = c.getTop();
            scrollY = -top + firstVisiblePosition * c.getHeight();
        }
        return scrollY;
    }
}
