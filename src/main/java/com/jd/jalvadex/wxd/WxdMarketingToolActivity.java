/*
 * Shows one link that opens marketing tools in another installed app and falls back to a web page
 * when that app cannot be started. onResume reports a page view each time the screen comes to the
 * front. The click handler reports the tap after the chosen screen has been started.
 */
package com.jd.jalvadex.wxd;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;

/**
 * Entry page that opens the marketing tools of the separate com.jalvadex.wxd app, or its web page
 * when the app cannot be started.
 */
public class WxdMarketingToolActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 跳转链接
     * @param context
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context,WxdMarketingToolActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxd_marketing_tool);
        findViewById(R.id.tv_goto_wd_marketing_tool).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPageURL("app.shop.example/marketingtool.htm");
        pvClick.setPageParams("launchType=" + launchType);
        PVClickAgent.onPageLoad(pvClick);
    }

    @Override
    public void onClick(View view) {
        pvClick = null;
        pvClick = new PVClick();
        switch (view.getId()){
            case R.id.tv_goto_wd_marketing_tool:
                pvClick.setPtag("20381.81.1");
                // An explicit component names the other app's launcher activity directly, and
                // startActivity throws when no such component can be started.
                ComponentName componetName = new ComponentName("com.jalvadex.wxd", "com.jalvadex.wxd.ui.launcher.LauncherActivity");
                try {
                    Intent intent = new Intent();
                    intent.setComponent(componetName);
                    startActivity(intent);
                }catch (Exception e){
                    // app not installed: open the web version instead
                    Intent intent = new Intent("android.intent.action.VIEW",
                            Uri.parse("http://wd.shop.example/static/wxd/h5.html?chid=36"));
                    startActivity(intent);
                }
                break;
        }

        // Reported after navigation; a tap on any view without a case leaves the ptag empty and
        // sends nothing.
        if(!TextUtils.isEmpty(pvClick.getPtag())){
            PVClickAgent.onEvent(pvClick);
        }
    }

}
