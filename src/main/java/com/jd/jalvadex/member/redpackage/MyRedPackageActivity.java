/*
 * Hosts two tabs that share one content frame, received red packages (GetRedPackageFragment) and
 * sent ones (SendRedPackageFragment), and swaps them with fragment replace transactions.
 * currentFragment, 0 for received and 1 for sent, sets the tab styling in updateButtonStatus and
 * decides whether back may leave the screen. The 'default' intent extra picks the starting tab.
 * onResume sends the user to login when no appToken is set, and finishes instead if login already
 * returned without one. Activity results are passed on to both fragments.
 */
package com.jd.jalvadex.member.redpackage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;

/**
 *
 * 领取红包、 发出去的红包
 */
public class MyRedPackageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * from true opens the received tab and false the sent tab; onCreate reads the extra with a
     * default of true.
     */
    public static void launch(Context context, boolean from) {
        Intent intent = new Intent(context, MyRedPackageActivity.class);
        intent.putExtra("default", from);
        context.startActivity(intent);
    }

    private TextView btn_red_package_get;
    private TextView btn_red_package_send;
    private boolean from;
    /**
     * Set in onActivityResult after login returns. true means login still left no appToken, so the
     * next onResume closes the screen instead of asking again.
     */
    private boolean finishActivity = false;

    /**
     * 0 selects the received tab and 1 the sent tab; it starts at 0, the int default.
     */
    private int currentFragment;
    private GetRedPackageFragment getRedPackageFragment;
    private SendRedPackageFragment sendRedPackageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_redpackage);
        btn_red_package_get = (TextView) findViewById(R.id.btn_red_package_get);
        btn_red_package_send = (TextView) findViewById(R.id.btn_red_package_send);
        btn_red_package_get.setOnClickListener(this);
        btn_red_package_send.setOnClickListener(this);
        from = getIntent().getBooleanExtra("default", true);
        findViewById(R.id.btn_back2).setOnClickListener(this);

        // updateButtonStatus is called only for the sent tab here; for the received tab the
        // buttons keep their styling as inflated.
        if (!from) {
            currentFragment = 1;
            showSendRedPackage();
            updateButtonStatus();
        } else {
            showGetRedPackage();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPageURL("app.market.example/myRedPackageDetail.htm");
        pvClick.setPageParams("launchType=" + launchType);
        PVClickAgent.onPageLoad(pvClick);
        // Checked on every resume: returning without a token starts login (request 1013) once, and
        // if login still leaves no token, the screen finishes.
        if (TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"))) {
            if (finishActivity) {
                finish();
            } else {
                BaseLoginActivity.startLoginActivityForResult(this, 1013, null, true);
            }
        }
    }

    /**
     * replace removes whatever fragment is in content_frame. Showing a cached fragment again
     * re-runs its onCreateView, so the received list is rebuilt and reloaded from page 1.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().
                beginTransaction().
                replace(R.id.content_frame, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).
                commit();
    }

    private void showGetRedPackage() {

        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPtag("20381.36.1");
        PVClickAgent.onEvent(pvClick);

        if (getRedPackageFragment == null) {
            getRedPackageFragment = new GetRedPackageFragment();
        }
        showFragment(getRedPackageFragment);
    }

    private void showSendRedPackage() {

        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPtag("20381.35.1");
        PVClickAgent.onEvent(pvClick);

        if (sendRedPackageFragment == null) {
            sendRedPackageFragment = new SendRedPackageFragment();
        }
        showFragment(sendRedPackageFragment);
    }

    private void updateButtonStatus() {
        switch (currentFragment) {
            case 0: {//领取
                btn_red_package_get.setTextColor(Color.parseColor("#E11F26"));
                btn_red_package_get.setBackgroundResource(R.drawable.bg_favorite_tab_left_selected);

                btn_red_package_send.setTextColor(Color.parseColor("#FFFFFF"));
                btn_red_package_send.setBackgroundResource(R.drawable.bg_favorite_tab_right_normal);
                break;
            }
            case 1: {
                btn_red_package_get.setTextColor(Color.parseColor("#FFFFFF"));
                btn_red_package_get.setBackgroundResource(R.drawable.bg_favorite_tab_left_normal);

                btn_red_package_send.setTextColor(Color.parseColor("#E11F26"));
                btn_red_package_send.setBackgroundResource(R.drawable.bg_favorite_tab_right_selected);
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_red_package_get: {
                // Tapping the tab that is already selected returns early, which skips the swap,
                // the click event and the restyle.
                if (currentFragment != 0) {
                    currentFragment = 0;
                    showGetRedPackage();

                    pvClick = null;
                    pvClick = new PVClick();
                    pvClick.setPtag("20381.96.1");
                    PVClickAgent.onEvent(pvClick);
                } else {
                    return;
                }
                break;
            }
            case R.id.btn_red_package_send: {
                if (currentFragment != 1) {
                    currentFragment = 1;
                    showSendRedPackage();

                    pvClick = null;
                    pvClick = new PVClick();
                    pvClick.setPtag("20381.96.2");
                    PVClickAgent.onEvent(pvClick);
                } else {
                    return;
                }
                break;
            }
            case R.id.btn_back2: {
                onBackPressed();
                break;
            }
        }
        // Reached after a tab change or a back tap; restyles both buttons from currentFragment.
        updateButtonStatus();
    }

    @Override
    public void onBackPressed() {
        // On the sent tab, back leaves only when SendRedPackageFragment.isFinish() returns true;
        // otherwise the press is ignored. On the received tab, back always leaves.
        if (currentFragment == 1 && sendRedPackageFragment != null && sendRedPackageFragment.isFinish()) {
            super.onBackPressed();
        } else if (currentFragment == 0) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        launchType = "back";
        switch (requestCode) {
            case 1013:
                // After login, finishActivity becomes true when there is still no appToken, and
                // onResume then closes the screen rather than opening login again.
                finishActivity = TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"));
                break;
        }
        // Results are passed on to both cached fragments, whether or not they are shown, so the
        // received fragment also sets its launchType.
        if (sendRedPackageFragment != null) {
            sendRedPackageFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (getRedPackageFragment != null) {
            getRedPackageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
