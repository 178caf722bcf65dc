package com.jd.jalvadex.module.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jd.jalvadex.R;
import com.jd.jalvadex.app.BaseActivity;
import com.jd.jalvadex.module.member.fragement.MyGoodsFragement;

/**
 * My goods (the auctions I have won): the title bar over MyGoodsFragement, which logs the user in
 * when needed and hands on to the my-bids web page.
 */
public class MyGoodsActivity extends BaseActivity {

    private MyGoodsFragement myGoodsFragement;

    public static void launch(Activity from, int requestCode) {
        Intent intent = new Intent(from, MyGoodsActivity.class);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_activity_my_goods);
        setTitle(getString(R.string.module_my_goods_title));
        myGoodsFragement = (MyGoodsFragement) getSupportFragmentManager().findFragmentById(R.id.fl_module_my_goods_content);
        if (myGoodsFragement == null) {
            myGoodsFragement = new MyGoodsFragement();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_module_my_goods_content, myGoodsFragement).commit();
        }
    }

    public MyGoodsFragement getMyGoodsFragement() {
        return myGoodsFragement;
    }
}
