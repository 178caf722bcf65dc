/*
 * Shows a red package total passed in the launch intent. Its buttons open the received-package
 * list, the rules screen and a web page for using packages, and each tap logs a click event with
 * its own ptag. The back button finishes the screen, and a page-load event is sent on each resume.
 */
package com.jd.jalvadex.member.redpackage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.home.HtmlActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

import org.jetbrains.annotations.NotNull;

/**
 *红包详情
 */
public class RedPackageActivity extends BaseActivity {

    /**
     * Bound by the ViewInject annotation rather than findViewById; it must be bound by the time
     * onCreate writes to it.
     */
    @ViewInject(id = R.id.red_package_money)
    private TextView red_package_money;

    public static void launch(@NotNull Context context,long totalRedPackage) {
        Intent intent = new Intent(context, RedPackageActivity.class);
        intent.putExtra("red_package",totalRedPackage);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_package);
        long totalRedPackage = getIntent().getLongExtra("red_package",0);
        // A missing extra shows 0, formatted as a price.
        red_package_money.setText("¥"+ FormatConversionTool.jalvadexPriceFormat(totalRedPackage));
    }

    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.red_package_detail:
                // true opens MyRedPackageActivity on the received tab.
                MyRedPackageActivity.launch(this,true);
                pvClick = null;
                pvClick = new PVClick();
                pvClick.setPtag("20381.95.1");
                PVClickAgent.onEvent(pvClick);
                break;
            case R.id.question_btn:
                RedPackageLicenseActivity.launch(this);
                pvClick = null;
                pvClick = new PVClick();
                pvClick.setPtag("20381.95.2");
                PVClickAgent.onEvent(pvClick);
                break;
            case R.id.use_red_package:
                HtmlActivity.launch(this,"https://m.market.example/hongbao/index.html?from=app","红包抵扣专区");
                pvClick = null;
                pvClick = new PVClick();
                pvClick.setPtag("20381.95.3");
                PVClickAgent.onEvent(pvClick);
                break;
        }
    }

    @Override
    protected void onResume() {

        // The page-load event is sent before super.onResume and reports launchType from the base
        // class.
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPageURL("app.market.example/myRedPackage.htm");
        pvClick.setPageParams("launchType=" + launchType);
        PVClickAgent.onPageLoad(pvClick);

        super.onResume();
    }
}
