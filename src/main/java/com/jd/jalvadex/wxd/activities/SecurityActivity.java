/*
 * Shows whether the seller has joined the guarantee plan, using a boolean passed through launch.
 * The text and the image are both chosen from that one flag, and each resume reports a page view.
 */
package com.jd.jalvadex.wxd.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;

public class SecurityActivity extends BaseActivity {
    public static void launch(Context context, boolean isPassedSecurity) {
        Intent intent = new Intent(context, SecurityActivity.class);
        intent.putExtra("isPassedSecurity", isPassedSecurity);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);

        // If the extra is missing this defaults to false, so the screen shows the "not joined"
        // text and image.
        boolean isPassedSecurity = getIntent().getBooleanExtra("isPassedSecurity", false);

        TextView tv_security_state_text = (TextView) findViewById(R.id.tv_security_state_text);
        tv_security_state_text.setText(isPassedSecurity ? "您已加入诚信保证计划" : "您未加入诚信保证计划");

        ImageView iv_security_state_img = (ImageView) findViewById(R.id.iv_security_state_img);
        iv_security_state_img.setImageResource(
                isPassedSecurity ? R.drawable.wxd_security_yes : R.drawable.wxd_security_no);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume builds a new PVClick carrying this page's URL and launchType.
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPageURL("app.jalvadex.com/safeguard.htm");
        String nameValuePairs = "launchType=" + launchType;
        pvClick.setPageParams(nameValuePairs);
        PVClickAgent.onPageLoad(pvClick);
    }
}
