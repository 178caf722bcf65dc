/*
 * Help center screen with one button that opens the help address in HtmlActivity under the help
 * center title. onResume reports a page view each time the screen returns to the front, and
 * onDestroy sets RESULT_OK as the result.
 */
package com.jd.jalvadex.member.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.common.URLConstant;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;

public class HelpCenterActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPageURL("app.jalvadex.com/helpCenter.htm");
        pvClick.setPageParams("launchType=" + launchType);
        PVClickAgent.onPageLoad(pvClick);
    }

    private void initView() {
        // One shared listener dispatches by view id, and only the help button is wired to it.
        findViewById(R.id.load_help_page_btn).setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.load_help_page_btn:
                    showWebPage();
                    break;
            }
        }
    };

    /**
     * Opens the same help address outside this activity by sending a view intent to whatever app
     * handles the link.
     */
    private void showHelpPage() {
        Uri helpPage_uri = Uri.parse(URLConstant.HELP_ADDR);
        Intent it = new Intent(Intent.ACTION_VIEW, helpPage_uri);
        startActivity(it);
    }

    /**
     * Passes the "html" and "title" extras that HtmlActivity reads in onCreate.
     */
    private void showWebPage() {
        Intent intent = new Intent(this, HtmlActivity.class);
        intent.putExtra("html", URLConstant.HELP_ADDR);
        intent.putExtra("title", "帮助中心");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setResult(RESULT_OK);
    }
}
