/*
 * Hosts the shop screens in R.id.root_layout, starting with WxdFragment and switching to
 * WxdHomeFragment when that fragment reports an existing shop. Each screen is created once and
 * kept in a field. showFragment swaps them in a single fragment transaction and tracks the visible
 * one in mCurrentFragment.
 */
package com.jd.jalvadex.wxd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.base.BaseFragmentActivity;
import com.jd.jalvadex.home.HomeFragment;

import net.tsz.afinal.annotation.view.ViewInject;

import org.jetbrains.annotations.NotNull;

public class WxdHomeActivity extends BaseFragmentActivity {
    @ViewInject(id = R.id.root_layout)
    private LinearLayout root_layout;

    private WxdFragment wxdFragment;
    private WxdHomeFragment wxdHomeFragment;

    private Fragment mCurrentFragment = null;


    public static void launch (@NotNull Context context) {
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", new Object[]{"context", "com/jd/jalvadex/wxd/WxdHomeActivity", "launch"}));
        }
        Intent intent = new Intent(context,WxdHomeActivity.class);
        context.startActivity(intent);
    }

    /**
     * The context must be a BaseActivity so the result returns to it; a null context throws
     * IllegalArgumentException.
     */
    public static void launch(@NotNull Context context, int requestCode) {
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", new Object[]{"context", "com/jd/jalvadex/wxd/WxdHomeActivity", "launch"}));
        }
        Intent intent = new Intent(context,WxdHomeActivity.class);
        ((BaseActivity)context).startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxd_home);
        initView();
    }

    private void initView() {
        showWxd();
    }

    public void showWxd() {
        if (wxdFragment == null) {
            wxdFragment = new WxdFragment();
        }
        showFragment(wxdFragment);
    }

    public void showExistWxd() {
        if (wxdHomeFragment == null) {
            wxdHomeFragment = new WxdHomeFragment();
        }
        showFragment(wxdHomeFragment);
    }


    /**
     * The outgoing fragment is hidden if it is a HomeFragment and detached otherwise, which tears
     * down its view but keeps the instance. The incoming fragment is reattached if detached, or
     * added if new. If it is already added and not detached, the method returns before commit, so
     * the transaction is dropped and mCurrentFragment stays as is. Example: showExistWxd after the
     * first screen detaches WxdFragment and adds WxdHomeFragment; a later showWxd detaches that
     * fragment and reattaches WxdFragment.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentFragment != null && mCurrentFragment.isAdded()) {
            if (mCurrentFragment instanceof HomeFragment) {
                transaction.hide(mCurrentFragment);
            } else {
                transaction.detach(mCurrentFragment);
            }
        }
        if (fragment.isDetached()) {
            transaction.attach(fragment);
        } else {
            if (fragment.isAdded()) {
                return;
            }
            transaction.add(R.id.root_layout, fragment);
        }
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
        mCurrentFragment = fragment;
    }
}
