/*
 * Shows a user's collected items in a two-page pager whose tabs are radio buttons. onCreate
 * inflates the layout and calls initViews. initViews builds the two collect fragments, attaches
 * the adapter as both pager adapter and page listener, links each radio button to a page, and
 * passes the uin and nickname from the launching intent to both fragments.
 */
package com.jd.jalvadex.ui.personalprofile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;

import com.jd.jalvadex.R;
import com.jd.jalvadex.ui.common.BaseActivity;
import com.jd.jalvadex.ui.me.UserCollectBabyFragment;
import com.jd.jalvadex.ui.me.UserCollectPostFragment;

import java.util.ArrayList;

public class ProfileCollectActivity extends BaseActivity  {
    @Bind(R.id.home_tab_container_viewPager)
    ViewPager home_tab_container_viewPager;

    @Bind(R.id.radiogroup)
    RadioGroup radiogroup;

    @Bind(R.id.home_tab_one_radioButton)
    RadioButton home_tab_one_radioButton;

    @Bind(R.id.home_tab_me_radioButton)
    RadioButton home_tab_me_radioButton;

    /**
     * List order is postFragment then babyFragment, and the radio buttons select pages 0 and 1.
     */
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    UserCollectBabyFragment babyFragment;

    UserCollectPostFragment postFragment;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_profile_collect);
        initViews();
    }

    //初始化ui
    protected void initViews() {
        getTitleBar().setTitle("Ta的收藏");
        //数据
        CollectPagerAdapter adapter = new CollectPagerAdapter(this, this.getSupportFragmentManager());
        // Cleared first so that running initViews again does not add a second pair of fragments.
        fragments.clear();

        babyFragment = new UserCollectBabyFragment();
        postFragment = new UserCollectPostFragment();

        fragments.add(postFragment);
        fragments.add(babyFragment);

        home_tab_container_viewPager.setAdapter(adapter);
        home_tab_container_viewPager.setOnPageChangeListener(adapter);
        // With two pages, a limit of 2 keeps both fragments alive while switching.
        home_tab_container_viewPager.setOffscreenPageLimit(2);

        home_tab_one_radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only the newly checked button acts; the unchecked one also gets a callback with
                // b false, which is ignored. Passing false to setCurrentItem switches pages
                // without the scroll animation.
                if (b) {
                    home_tab_container_viewPager.setCurrentItem(0,false);
                }
            }
        });

        home_tab_me_radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    home_tab_container_viewPager.setCurrentItem(1,false);
                }
            }
        });

        String uin = getIntent().getStringExtra("uin");
        String nickName = getIntent().getStringExtra("nickName");

        // Both fragments get the same uin and nickname and differ only in the last argument: 2 for
        // babyFragment, 1 for postFragment.
        babyFragment.init(uin,nickName,1,2);
        postFragment.init(uin,nickName,1,1);
    }

    /**
     * Puts the two extras that initViews reads; either may be null and is passed on as given.
     */
    public static void start(Context context, String uin,String nickName) {
        Intent intent = new Intent();
        intent.putExtra("uin", uin);
        intent.putExtra("nickName", nickName);
        intent.setClass(context, ProfileCollectActivity.class);
        context.startActivity(intent);
    }
}
