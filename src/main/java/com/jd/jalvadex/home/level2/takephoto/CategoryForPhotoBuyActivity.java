/*
 * Shows four category tiles for photo shopping and opens the camera screen for the one tapped.
 * Each tile carries its index 0 to 3 as a view tag. onClick reads that tag back, logs a click
 * event with the matching category label, and passes the same index to TakePhotoActivity. A page
 * view is logged each time the screen resumes.
 */
package com.jd.jalvadex.home.level2.takephoto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;

/**
 * 拍照购类别
 */
public class CategoryForPhotoBuyActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_category_0;
    private RelativeLayout rl_category_1;
    private RelativeLayout rl_category_2;
    private RelativeLayout rl_category_3;

    public static void launch(Context context) {
        Intent intent = new Intent(context, CategoryForPhotoBuyActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_for_photo_buy);

        rl_category_0 = (RelativeLayout) findViewById(R.id.rl_category_0);
        rl_category_1 = (RelativeLayout) findViewById(R.id.rl_category_1);
        rl_category_2 = (RelativeLayout) findViewById(R.id.rl_category_2);
        rl_category_3 = (RelativeLayout) findViewById(R.id.rl_category_3);

        // The tags are boxed Integers that onClick unboxes with a cast. The index serves both as
        // the switch key and as the category handed to the next screen.
        rl_category_0.setTag(0);
        rl_category_1.setTag(1);
        rl_category_2.setTag(2);
        rl_category_3.setTag(3);

        rl_category_0.setOnClickListener(this);
        rl_category_1.setOnClickListener(this);
        rl_category_2.setOnClickListener(this);
        rl_category_3.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // pvClick and launchType are not declared here, so they are inherited from BaseActivity. A
        // fresh PVClick is built for every resume, so each return to this screen logs its own page
        // view.
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPageURL("app.jalvadex.com/photoBuy.htm");
        pvClick.setPageParams("launchType=" + launchType);
        PVClickAgent.onPageLoad(pvClick);
    }

    @Override
    public void onClick(View v) {
        // type stays empty for any tag outside 0 to 3, which skips the click event. The launch
        // below still runs in that case.
        String type = "";
        switch ((Integer) v.getTag()) {
            case 0://全部商品
                type = "全部商品";
                break;
            case 1://包
                type = "包";
                break;
            case 2://服装
                type = "服装";
                break;
            case 3:// 鞋
                type = "鞋";
                break;
        }
        if (!TextUtils.isEmpty(type)) {
            pvClick = null;
            pvClick = new PVClick();
            pvClick.setPtag("20381.97.1");// 拍照购主页按钮
            pvClick.setClickParams("type=" + type);
            PVClickAgent.onEvent(pvClick);
        }

        // For example, tapping rl_category_2 logs "type=服装" and launches with category 2.
        TakePhotoActivity.launch(this, (Integer) v.getTag());
    }
}
