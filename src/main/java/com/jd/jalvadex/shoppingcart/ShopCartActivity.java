/*
 * Hosts the shopping cart when it is opened on its own page, with one ShoppingCartFragment placed
 * in the activity's content container.
 */
package com.jd.jalvadex.shoppingcart;

import android.os.Bundle;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;

/**
 * 说明：单独打开的购物车页面（不在首页的标签里）。
 * ShoppingCartFragment 认出这个宿主后，显示自己的返回键并隐藏“编辑全部”。
 */
public class ShopCartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the transaction, so that the shop_cart_content container exists for the
        // fragment.
        setContentView(R.layout.activity_shop_cart);
        // 重建时 fragment 由系统恢复，不再添加
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.shop_cart_content, new ShoppingCartFragment()).commit();
        }
    }
}
