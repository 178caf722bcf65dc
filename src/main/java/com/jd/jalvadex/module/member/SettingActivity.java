/*
 * Settings screen that shows the app version and cache size and shows the logout button only when
 * the login SDK reports a session. A single onClick switch handles every clickable row, and each
 * row first sends a statistics event. The rows open the platform rules page, the feedback screen,
 * a version check, a cache-cleaning confirmation dialog, and logout. Logout asks the SDK to end
 * the session, and every outcome of that call runs the same local cleanup of login state, cookies
 * and stored user info.
 */
package com.jd.jalvadex.module.member;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.androidso.lib.net.utils.CookieUtils;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.BaseActivity;
import com.jd.jalvadex.module.launch.CheckVersionHelper;
import com.jd.jalvadex.module.launch.HtmlActivity;
import com.jd.jalvadex.module.member.util.ClientUtils;
import com.jd.jalvadex.module.member.util.UserUtils;
import com.jd.jalvadex.utils.AndroidUtils;
import com.jd.jalvadex.utils.DataCleanManager;
import com.jd.jalvadex.utils.StatisticsUtils;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.model.FailResult;

/**
 * desc : 设置
 **/
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The generated SettingActivity$$ViewBinder assigns these fields when ButterKnife.bind(this)
     * runs.
     */
    @Bind(R.id.tv_platformrule)
    TextView tvPlatformrule;
    @Bind(R.id.tv_feedback)
    TextView tvFeedback;
    @Bind(R.id.tv_version_name)
    TextView tvVersionName;
    @Bind(R.id.rl_current_version)
    RelativeLayout rlCurrentVersion;
    @Bind(R.id.tv_clean_cache)
    TextView tvCleanCache;
    @Bind(R.id.rl_clean_cache)
    RelativeLayout rlCleanCache;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_logout)
    TextView tvLogout;

    public static void launch(Activity activity, int requestCode) {
        final Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Binding has to come before initView and addListener, because both of them use the bound
        // fields.
        ButterKnife.bind(this);
        initView();
        addListener();
    }

    private void initView() {
        setTitle("设置");
        tvVersionName.setText(getVersionName());
        tvCleanCache.setText(getCacheSize());
        // 设置登出btn显示隐藏
        WJLoginHelper wjLoginHelper = ClientUtils.getWJLoginHelper(this);
        // The button is shown only when the helper exists and holds both user info and an A2
        // value; INVISIBLE hides it but keeps its space in the layout.
        if (wjLoginHelper != null &&
                wjLoginHelper.isExistsUserInfo() && wjLoginHelper.isExistsA2()) {
            tvLogout.setVisibility(View.VISIBLE);
        } else {
            tvLogout.setVisibility(View.INVISIBLE);
        }
    }

    private void loadData() {

    }

    private void refreshView() {

    }

    private void addListener() {
        tvPlatformrule.setOnClickListener(this);
        tvFeedback.setOnClickListener(this);
        rlCurrentVersion.setOnClickListener(this);
        rlCleanCache.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Each case sends its own statistics event before acting.
        switch (v.getId()) {
            case R.id.tv_platformrule:
                StatisticsUtils.sendClickData("JDdbd_201601197|7");
                HtmlActivity.launch(this, "http://rules.example/help/platformrule/infoList.html", "京东夺宝平台规则", -1);
                break;
            case R.id.tv_feedback:
                StatisticsUtils.sendClickData("JDdbd_201601197|8");
                FeedBackActivity.launch(this, -1);
                break;
            case R.id.rl_current_version:
                StatisticsUtils.sendClickData("JDdbd_201601197|9");
                CheckVersionHelper.newInstance(this, true);
                break;
            case R.id.rl_clean_cache:
                // Only 确定, the dialog's cancel button, clears the cache. Each button sends a
                // different click event.
                showAlertDialog("", "清理缓存", "取消", "确定", true, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsUtils.sendClickData("JDdbd_201601197|10");
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The clearing itself runs on a background task, so this returns at once.
                        cleanCache();
                        StatisticsUtils.sendClickData("JDdbd_201601197|11");
                    }
                });
                break;
            // 退出登录
            case R.id.tv_logout:
                StatisticsUtils.sendClickData("JDdbd_201601197|12");
                WJLoginHelper wjLoginHelper = ClientUtils.getWJLoginHelper(this);
                // When no helper is available the tap only sends the event, and no local cleanup
                // runs.
                if (wjLoginHelper != null) {
                    // All three callbacks call logout(), so local state is cleared whether the
                    // server call succeeds, errors or fails; only the toast text differs.
                    wjLoginHelper.exitLogin(new OnCommonCallback() {
                        @Override
                        public void onSuccess() {
                            showToast("退出登录成功");
                            logout();
                        }

                        @Override
                        public void onError(String s) {
                            showToast("退出登陆出错");
                            logout();
                        }

                        @Override
                        public void onFail(FailResult failResult) {
                            showToast("退出登陆失败");
                            logout();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Clears, in order, the SDK's online state, the logout button, the stored cookie string
     * (overwritten with empty text), the WebView cookies, and the saved user info. None of this
     * runs when the helper is null.
     */
    private void logout() {
        WJLoginHelper wjLoginHelper = ClientUtils.getWJLoginHelper(this);
        if (wjLoginHelper != null) {
            wjLoginHelper.clearLocalOnlineState();
            tvLogout.setVisibility(View.INVISIBLE);

            CookieUtils.saveCookies(this, "");
            clearCookies(this);

            UserUtils.clearUserInfo(this);
        }
    }

    /**
     * Static, so it can be called without a SettingActivity instance.
     */
    @SuppressWarnings("deprecation")
    public static void clearCookies(Context context) {
        int cookieApiVersion = Build.VERSION_CODES.LOLLIPOP_MR1;
        // API 22 and above removes cookies asynchronously (a null callback skips the result) and
        // flush persists the change. Older versions must create CookieSyncManager before using
        // CookieManager, and call sync to write the removal out.
        if (Build.VERSION.SDK_INT >= cookieApiVersion) {
            Log.d("SettingActivity", "Using ClearCookies code for API >=" + cookieApiVersion);
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            Log.d("SettingActivity", "Using ClearCookies code for API <" + cookieApiVersion);
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    private String getVersionName() {
        // Concatenating with "" turns whatever getVersion returns into text for the label.
        return "" + AndroidUtils.getVersion(this);
    }

    private String getCacheSize() {
        // Both "0.0Byte" and "0.00M" are shown as "0.00M", and any exception while measuring falls
        // back to that value too; a result such as "1.25M" is shown unchanged.
        String result = "0.00M";
        try {
            String cache = DataCleanManager.getTotalCacheSize(this);
            if (!"0.0Byte".equals(cache) && !"0.00M".equals(cache)) {
                result = cache;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void cleanCache() {
        new AsyncTask<Integer, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Integer... params) {
                // Runs off the main thread; the null return value is only passed to onPostExecute,
                // which does not read it.
                DataCleanManager.cleanApplicationData(getApplicationContext());
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                try {
                    // onPostExecute runs on the main thread, so this 300 ms pause comes before the
                    // label update and the toast.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The label is set to the same zero text that getCacheSize uses, rather than
                // measuring the cache again.
                tvCleanCache.setText("0.00M");
                showToast("清理完成");
            }
        }.execute(0);


    }

    /**
     * The toolbar's left button keeps the base behaviour and also sends its own statistics event.
     */
    @Override
    public void onClickLeft(View v) {
        super.onClickLeft(v);
        StatisticsUtils.sendClickData("JDdbd_201601197|6");
    }
}
