/*
 * Shows the red package rules layout with a HeaderView whose left button closes the screen; both
 * right-button callbacks do nothing. launch passes no extras.
 */
package com.jd.jalvadex.member.redpackage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.view.HeaderView;

import net.tsz.afinal.annotation.view.ViewInject;

public class RedPackageLicenseActivity extends BaseActivity {
    /**
     * Injected by ViewInject; init uses it after setContentView, by which point it must be bound.
     */
    @ViewInject(id = R.id.red_package_license_header_bar)
    private HeaderView red_package_license_header_bar;

    public static void launch(Context context) {
        Intent intent = new Intent(context, RedPackageLicenseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_red_package_license);

        init();
    }

    private void init() {
        // Only the left header tap has an action, which finishes the activity.
        red_package_license_header_bar.setOnHeaderNormalListener(new HeaderView.OnHeaderNormalListener() {
            @Override
            public void onLeftClick(View headerView, View headerLeft) {
                finish();
            }

            @Override
            public void onRightClick(View headerView, View headerLeft) {

            }

            @Override
            public void onRight_2_Click(View headerView, View headerLeft) {

            }
        });
    }
}
