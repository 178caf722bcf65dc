/*
 * Shows the banners of the latest sticky HomeBannerAction in a ViewPager that moves on one page
 * every SCROLL_INTERVAL milliseconds, under a row of dots marking the current banner. onStart
 * registers for events and starts the timer, and onStop undoes both, so banners arrive and pages
 * turn only while the fragment is started. A single Handler runnable does the turning;
 * startScroll, the touch listener and each new banner list cancel it and post it again, so only
 * one copy waits at a time. Pager positions are reduced modulo the banner count to pick a dot,
 * since in loop mode they run far past it.
 */
package com.jd.jalvadex.module.home.view;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jd.jalvadex.R;
import com.jd.jalvadex.entities.HomeBannerEntity;
import com.jd.jalvadex.module.home.action.HomeBannerAction;
import com.jd.jalvadex.module.home.adapter.ADViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The home page's top banners: the banners of the last home reply (a sticky HomeBannerAction) in
 * a pager that turns to the next banner every four seconds, with one dot per banner. Touching the
 * pager holds the turning until the finger is lifted.
 */
public class AutoScrollVpFragment extends Fragment {

    private static final long SCROLL_INTERVAL = 4000;
    private static final String ARG_INFINITE_LOOP = "infiniteLoop";

    private ViewPager viewPager;
    private LinearLayout dotLayout;
    private final List<HomeBannerEntity> banners = new ArrayList<>();
    private ADViewPagerAdapter adapter;
    private final Handler handler = new Handler();

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // With no views, no adapter or fewer than two pages nothing turns, but the task still
            // posts itself again, so turning begins once banners arrive.
            if (viewPager != null && adapter != null && adapter.getCount() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                // Past the last page it jumps back to 0 without animation, and otherwise it slides
                // one page; for example with a count of 3 and page 2 showing, next is 3, which is
                // not below 3, so setCurrentItem(0, false).
                viewPager.setCurrentItem(next < adapter.getCount() ? next : 0, next < adapter.getCount());
            }
            handler.postDelayed(this, SCROLL_INTERVAL);
        }
    };

    /**
     * Puts the banner fragment into the container view, replacing what it held. With
     * infiniteLoop the pager scrolls on endlessly; otherwise it jumps back to the first banner
     * after the last.
     */
    public static void showAtLocation(FragmentManager fragmentManager, int containerId, boolean infiniteLoop) {
        AutoScrollVpFragment fragment = new AutoScrollVpFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_INFINITE_LOOP, infiniteLoop);
        fragment.setArguments(args);
        // commitAllowingStateLoss lets this run even after the host has saved its state; the
        // change is then lost if the host is restored.
        fragmentManager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.module_fragment_auto_scroll_vp, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.vp_module_banner);
        dotLayout = (LinearLayout) view.findViewById(R.id.ll_module_banner_dots);
        // With no arguments bundle the pager does not loop.
        boolean infiniteLoop = getArguments() != null && getArguments().getBoolean(ARG_INFINITE_LOOP);
        adapter = new ADViewPagerAdapter(getActivity(), banners).setInfiniteLoop(infiniteLoop);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(banners.isEmpty() ? 0 : position % banners.size());
            }
        });
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    // Holding a finger on the pager stops the timer; lifting it or a cancel starts
                    // a full new interval. Returning false leaves the event to the pager, so
                    // swiping still works.
                    handler.removeCallbacks(scrollTask);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    startScroll();
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A sticky registration delivers the last HomeBannerAction posted at once, so banners
        // posted before this fragment started are still shown.
        EventBus.getDefault().registerSticky(this);
        startScroll();
    }

    @Override
    public void onStop() {
        handler.removeCallbacks(scrollTask);
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** New banners replace the shown ones and restart from the first. */
    public void onEventMainThread(HomeBannerAction action) {
        List<HomeBannerEntity> list = action.getEntityList();
        boolean isEmpty = list == null || list.isEmpty();
        // The callback learns whether the reply had no banners, a null list counting as empty,
        // before the pager changes.
        if (action.getCallback() != null) {
            action.getCallback().onDataEmpty(isEmpty);
        }
        banners.clear();
        if (!isEmpty) {
            banners.addAll(list);
        }
        adapter.notifyDataSetChanged();
        // In loop mode the pager starts near the middle of the int range on a multiple of the
        // banner count, so the first banner shows; for example with 4 banners, 1073741823 % 4 is
        // 3, giving 1073741820. Otherwise, or with no banners, it starts at 0.
        int start = adapter.isInfiniteLoop() && !banners.isEmpty()
                ? Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % banners.size() : 0;
        viewPager.setCurrentItem(start, false);
        buildDots();
        startScroll();
    }

    private void startScroll() {
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, SCROLL_INTERVAL);
    }

    private void buildDots() {
        dotLayout.removeAllViews();
        // Zero banners or a single banner get no dots.
        if (banners.size() < 2) {
            return;
        }
        // Each dot is 6 dp square with half that as margin on each side; at density 2 that is 12
        // px with 6 px margins.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < banners.size(); i++) {
            ImageView dot = new ImageView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            dotLayout.addView(dot, lp);
        }
        selectDot(viewPager.getCurrentItem() % banners.size());
    }

    private void selectDot(int index) {
        // An index with no matching child, as when there are no dots, marks nothing.
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            ((ImageView) dotLayout.getChildAt(i)).setImageResource(
                    i == index ? R.drawable.module_dot_selected : R.drawable.module_dot_normal);
        }
    }
}
