/*
 * Decides at creation whether to show the distribution web page directly or route to an
 * introduction screen. A user with no appToken, or whose stored platform is "JD", is sent to
 * DistributionIntroductionActivity and this activity finishes. Otherwise the URL and title are
 * injected into this activity's own intent and the inherited HtmlActivity setup loads the page.
 */
package com.jd.jalvadex.wxd.distribution;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.common.URLConstant;
import com.jd.jalvadex.home.HtmlActivity;

public class DistributionActivity extends HtmlActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A missing "current_platform" preference reads as "QQ", so only an explicit "JD" counts.
        boolean isJD = "JD".equals(PreferenceManager.getDefaultSharedPreferences(this).getString("current_platform", "QQ"));
        if (TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken")) || isJD) {

            // super.onCreate still runs before finish, as Android requires it for every created
            // Activity.
            super.onCreate(savedInstanceState);
            Intent intent = new Intent(this, DistributionIntroductionActivity.class);
            intent.putExtra("title", "我要分销");
            intent.putExtra("url", URLConstant.URL_DISTRIBUTION);
            startActivity(intent);
            finish();
        } else {
            // The extras are written into this activity's intent before super.onCreate, so they
            // are already there while the parent's setup runs.
            Intent intent = getIntent();
            intent.putExtra("url", URLConstant.URL_DISTRIBUTION);
            intent.putExtra("title", "我要分销");
            super.onCreate(savedInstanceState);
            findViewById(R.id.close_txt).setOnClickListener(this);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_txt:
                onBackPressedOrg();
                break;
        }
    }
}
