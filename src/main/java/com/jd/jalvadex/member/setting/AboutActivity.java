/*
 * Shows the about screen with the installed app version and entries that open fixed document pages
 * in HtmlActivity. onCreate inflates the layout, finds the version text, wires the click handlers
 * and then fills in the version, in that order. onResume reports a page view each time the screen
 * comes to the front.
 */
package com.jd.jalvadex.member.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned in initUI, which must run before load writes into it.
     */
    private TextView versionTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        initUI();
        addListeners();
        load();
    }

    @Override
    protected void onResume() {
        super.onResume();
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPageURL("app.jalvadex.com/about.htm");
        // launchType comes from the base activity and tells whether the screen was opened fresh or
        // returned to.
        pvClick.setPageParams("launchType=" + launchType);
        PVClickAgent.onPageLoad(pvClick);
    }

    private void initUI() {
        versionTxt = (TextView) findViewById(R.id.about_version_txt);
    }

    private void addListeners() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.about_scoring_txt).setOnClickListener(this);
        findViewById(R.id.about_service_agreement_txt).setOnClickListener(this);
        findViewById(R.id.about_privacy_statement_txt).setOnClickListener(this);
        findViewById(R.id.about_special_note).setOnClickListener(this);
    }

    /**
     * Reads the versionName of this app's own package. If the lookup fails, the stack trace is
     * printed and the text keeps its value from the layout.
     */
    private void load() {
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionTxt.setText("版本：  " + pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.about_service_agreement_txt:
                intent = new Intent(this, HtmlActivity.class);
                intent.putExtra("html", "http://www.jalvadex.com/promote/2014/2542/index.shtml");
                intent.putExtra("title", "服务协议");
                startActivity(intent);
                break;
            case R.id.about_privacy_statement_txt:
                intent = new Intent(this, HtmlActivity.class);
                intent.putExtra("html", "http://www.jalvadex.com/promote/2014/2556/index.shtml");
                intent.putExtra("title", "隐私声明");
                startActivity(intent);
                break;
            case R.id.about_special_note:
                intent = new Intent(this, HtmlActivity.class);
                intent.putExtra("html", "http://www.jalvadex.com/promote/2014/2558/index.shtml");
                intent.putExtra("title", "特别说明");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets RESULT_OK as the result for whoever started this screen for a result.
        setResult(RESULT_OK);
    }
}
