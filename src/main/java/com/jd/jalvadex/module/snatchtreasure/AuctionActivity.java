/*
 * Runs the auction screen: a two-page ViewPager of auction lists, a toolbar radio group kept in
 * step with the pages, and a RapidSiftFragment filter panel added to a frame layout. Each page has
 * its own SelectIdEntity filter state, idEntity for page 0 and idEntity2 for page 1. The activity
 * posts these states on EventBus when the page changes or the screen returns from a pause, and
 * takes back events flagged isBack while it is shown. onCreate must bind views before initData,
 * and initData must run before initView, because the page fragments and the filter panel are built
 * from currentSelect and the two entities.
 */
package com.jd.jalvadex.module.snatchtreasure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jd.jalvadex.R;
import com.jd.jalvadex.app.BaseActivity;
import com.jd.jalvadex.module.search.SearchActivity;
import com.jd.jalvadex.module.snatchtreasure.entity.SelectIdEntity;
import com.jd.jalvadex.module.snatchtreasure.entity.ShowGridEntity;
import com.jd.jalvadex.module.snatchtreasure.fragment.AuctionImpendingFragment;
import com.jd.jalvadex.module.snatchtreasure.fragment.AuctionProceeFragment;
import com.jd.jalvadex.module.snatchtreasure.fragment.RapidSiftFragment;
import com.jd.jalvadex.utils.StatisticsUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 竞拍
 */
public class AuctionActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    @Bind(R.id.mViewPager_auction_activity)
    ViewPager mViewPager_auction_activity;
    @Bind(R.id.lly_addRapidSiftFagment_activity)
    FrameLayout lly_addRapidSiftFagment_activity;
    RadioGroup rg_aution_head;
    RadioButton rb_procee, rb_impending;
    ImageView iv_search, iv_message;
    RapidSiftFragment mRapidSiftFragment;
    SelectIdEntity idEntity = new SelectIdEntity(); //竞拍 即时
    SelectIdEntity idEntity2 = new SelectIdEntity(); //竞拍预告
    /**
     * True from onCreate until onPause and again after each onResume; it gates incoming filter
     * events and tells onResume whether the screen came back from a pause.
     */
    private boolean isShow;
    AuctionProceeFragment mAuctionProceeFragment;
    AuctionImpendingFragment mAuctionImpendingFragment;
    /**
     * Page index requested by the launcher, 0 when the extra is absent.
     */
    private int currentSelect;
    View titlebarAuction;

    /**
     * The extra names "mPagerSelect" and "mSelectId" must match those read in initData; mSelectId
     * may be null.
     */
    public static void launch(Activity mContext, int mPagerSelect, SelectIdEntity mSelectId) {
        Intent mIntent = new Intent(mContext, AuctionActivity.class);
        mIntent.putExtra("mPagerSelect", mPagerSelect);
        mIntent.putExtra("mSelectId", mSelectId);
        mContext.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar view is inflated and passed to setCustomView before setContentView; initView
        // later looks up the radio buttons and icons inside this view rather than in the content
        // layout.
        titlebarAuction = LayoutInflater.from(this).inflate(R.layout.auction_toobar, null);
        setCustomView(titlebarAuction);
        setContentView(R.layout.activity_auction);
        // Fills the two @Bind fields; initData uses the ViewPager right after.
        ButterKnife.bind(this);
        initData();
        isShow = true;
        initView(titlebarAuction);
    }

    private void initView(View titleView) {
        rg_aution_head = (RadioGroup) titleView.findViewById(R.id.rg_aution_head);
        rb_procee = (RadioButton) titleView.findViewById(R.id.rb_procee);
        rb_impending = (RadioButton) titleView.findViewById(R.id.rb_impending);
        iv_message = (ImageView) titleView.findViewById(R.id.iv_message);
        iv_message.setImageResource(R.mipmap.icon_arrow_lefts);
        iv_search = (ImageView) titleView.findViewById(R.id.iv_search);

        setupViewPager(mViewPager_auction_activity);
        mViewPager_auction_activity.setOnPageChangeListener(this);
        addViewPagerListener();
        iv_message.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        EventBus.getDefault().register(this);
        addRapidSiftFragment();
    }

    /**
     * A passed SelectIdEntity goes to the page chosen by mPagerSelect, and the other page keeps
     * its own starting state. For example, launch(ctx, 1, sel) makes idEntity2 sel and leaves
     * idEntity as a new empty entity. launch(ctx, 0, sel) makes idEntity sel and gives idEntity2
     * the default name, all and sort values set below.
     */
    private void initData() {
        currentSelect = getIntent().getIntExtra("mPagerSelect", 0);
        if (currentSelect != 0) {
            mViewPager_auction_activity.setCurrentItem(currentSelect);
        }
        if (getIntent().getSerializableExtra("mSelectId") != null) {
            if (currentSelect == 0) {
                idEntity = (SelectIdEntity) getIntent().getSerializableExtra("mSelectId");
                idEntity2.setCurrentAllName("喊价");
                idEntity2.setCurrentAll("0");
                idEntity2.setCurrentSynthesize("all");
                idEntity2.setCurrentSynthesizeName("综合排序");
            } else {
                idEntity2 = (SelectIdEntity) getIntent().getSerializableExtra("mSelectId");
            }
        } else {
            idEntity2.setCurrentAllName("喊价");
            idEntity2.setCurrentAll("0");
            idEntity2.setCurrentSynthesize("all");
            idEntity2.setCurrentSynthesizeName("综合排序");

        }
    }

    /**
     * The filter panel starts with the state of whichever page is current, so this must run after
     * setupViewPager sets the starting page; it sends the same click statistic that onPageSelected
     * sends for that page.
     */
    private void addRapidSiftFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        if (mViewPager_auction_activity.getCurrentItem() == 0) {
            mRapidSiftFragment = RapidSiftFragment.newInstance(idEntity);
            StatisticsUtils.sendClickData("JDdbd_201601195|27");
            tx.add(R.id.lly_addRapidSiftFagment_activity, mRapidSiftFragment);
        } else {
            StatisticsUtils.sendClickData("JDdbd_201601195|28");
            mRapidSiftFragment = RapidSiftFragment.newInstance(idEntity2);
            tx.add(R.id.lly_addRapidSiftFagment_activity, mRapidSiftFragment);
        }
        tx.commit();
    }

    /**
     * The left arrow placed in iv_message closes the screen; the search icon logs a click and
     * opens SearchActivity.
     */
    @Override
    public void onClick(View mView) {
        switch (mView.getId()) {
            case R.id.iv_message:
                finish();
                break;
            case R.id.iv_search:
                StatisticsUtils.sendClickData("JDdbd_201601195|26");
                SearchActivity.launch(this, null);


                break;
        }
    }

    private void addViewPagerListener() {
        // The radio group and the pager drive each other: a checked button selects its page, and
        // changeRapidSift checks the button of a newly selected page. The second call then finds
        // each side already in the requested state.
        rg_aution_head.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_procee) {
                    mViewPager_auction_activity.setCurrentItem(0);
                } else {
                    mViewPager_auction_activity.setCurrentItem(1);
                }
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int currentPagerPosition) {
        if (currentPagerPosition == 0) {
            StatisticsUtils.sendClickData("JDdbd_201601195|27");
        } else {
            StatisticsUtils.sendClickData("JDdbd_201601195|28");
        }
        // A page switch posts only the new page's filter state and asks for no refresh.
        changeRapidSift(currentPagerPosition, false);

    }

    /**
     * Sets isBack to false on each posted entity, so this activity, itself subscribed to
     * SelectIdEntity, ignores its own posts in onEventMainThread. Position 0 or 1 posts the
     * matching entity with type 0 or 1, and any other value posts both. For example, onResume
     * passes 3 while page 1 is current, so idEntity goes out with type -1 and idEntity2 with type
     * 1.
     */
    private void changeRapidSift(int currentPagerPosition, boolean Refresh) {
        if (currentPagerPosition == 0) {
            rb_procee.setChecked(true);
            idEntity.setIsBack(false);
            idEntity.setRefresh(Refresh);
            idEntity.setType(0);
            EventBus.getDefault().post(idEntity);
        } else if (currentPagerPosition == 1) {
            rb_impending.setChecked(true);
            idEntity2.setIsBack(false);
            idEntity2.setRefresh(Refresh);
            idEntity2.setType(1);
            EventBus.getDefault().post(idEntity2);
        } else {
            // any other position: notify both pages, only the current one keeps its type
            if (mViewPager_auction_activity.getCurrentItem() == 0) {
                idEntity.setType(0);
                idEntity2.setType(-1);
            } else {
                idEntity.setType(-1);
                idEntity2.setType(1);
            }
            idEntity.setIsBack(false);
            idEntity.setRefresh(Refresh);
            EventBus.getDefault().post(idEntity);
            idEntity2.setIsBack(false);
            idEntity2.setRefresh(Refresh);
            EventBus.getDefault().post(idEntity2);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Builds each page fragment from its entity as it stands after initData; add order fixes
     * AuctionProceeFragment at page 0 and AuctionImpendingFragment at page 1.
     */
    private void setupViewPager(ViewPager viewPager) {
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        mAuctionProceeFragment = AuctionProceeFragment.newInstance(idEntity);
        mAuctionImpendingFragment = AuctionImpendingFragment.newInstance(idEntity2);
        adapter.addFragment(mAuctionProceeFragment);
        adapter.addFragment(mAuctionImpendingFragment);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentSelect);
    }

    /**
     * Only events flagged isBack that arrive while the screen is shown replace the stored state,
     * with type 0 going to idEntity and type 1 to idEntity2; any other type is dropped.
     */
    public void onEventMainThread(SelectIdEntity event) {
        if (event != null) {
            if (event != null && event.getIsBack() && isShow) {
                if (event.getType() == 0) {
                    idEntity = event;
                } else if (event.getType() == 1) {
                    idEntity2 = event;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault() != null) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped on the first resume because onCreate already set isShow. After a pause it
        // reposts both filter states through the catch-all branch of changeRapidSift and posts a
        // ShowGridEntity with true.
        if (!isShow) {
            changeRapidSift(3, false);
            EventBus.getDefault().post(new ShowGridEntity(true));
        }
        isShow = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShow = false;
    }

    /**
     * Tapping the toolbar scrolls the current page's list back to the top through its fragment's
     * backTop.
     */
    @Override
    public void onClickToolbar(View view) {
        super.onClickToolbar(view);
        if (mViewPager_auction_activity != null) {
            if (mViewPager_auction_activity.getCurrentItem() == 0 && mAuctionProceeFragment != null) {
                mAuctionProceeFragment.backTop();
            } else if (mViewPager_auction_activity.getCurrentItem() == 1 && mAuctionImpendingFragment != null) {
                mAuctionImpendingFragment.backTop();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first hides an open filter list and clears its selected button with -1; only when
        // the list is already hidden does it close the screen.
        if (mRapidSiftFragment != null) {
            if (mRapidSiftFragment.rv_list.getVisibility() == View.VISIBLE) {
                mRapidSiftFragment.hideRapidSift();
                mRapidSiftFragment.selectBtn(-1);
            }else {
                finish();
            }
        }
    }

    /**
     * ViewPager's Adapter
     */
    static class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Pages in the order they were added; getItem and getCount read this list directly.
         */
        private final List<Fragment> mFragments = new ArrayList<Fragment>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment) {
            mFragments.add(fragment);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        /**
         * Left empty, so pages that leave the pager are not detached as FragmentPagerAdapter does
         * by default and keep their views.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }
}
